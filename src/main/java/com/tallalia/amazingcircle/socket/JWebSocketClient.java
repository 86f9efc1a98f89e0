/*
 * JWebSocketClient uses the java-websocket library. Each callback logs and then forwards to the
 * listener. onOpen reports success, onClose and onError both report closed, and onMessage passes
 * the text on. The close code, reason and remote flag are only logged; they never reach the
 * listener.
 */
package com.tallalia.amazingcircle.socket;

import android.util.Log;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

/**
 * WebSocket client using the RFC 6455 draft that forwards open, message, close and error events to
 * a JWebSocketListener.
 */
public class JWebSocketClient extends WebSocketClient {

    /** Address of the chat websocket server (ChatActivity, MixAudioActivity); tests point it elsewhere. */
    public static String chatUrl = "wss://im.example/chat";

    /**
     * Only the two-argument constructor assigns the listener.
     */
    private JWebSocketListener listener;

    /**
     * This constructor leaves listener null, so any incoming event would throw a
     * NullPointerException in the callbacks below.
     */
    public JWebSocketClient(URI serverUri) {
        super(serverUri, new Draft_6455());
    }

    public JWebSocketClient(URI serverUri, JWebSocketListener listener) {
        super(serverUri, new Draft_6455());
        this.listener = listener;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.e("JWebSocketClient2", "onOpen()");
        listener.onServiceStatusConnectChanged(JWebSocketListener.STATUS_CONNECT_SUCCESS);
    }

    @Override
    public void onMessage(String message) {
        Log.e("JWebSocketClient2", "onMessage()");
        // The raw message text is passed unchanged.
        listener.onMessageResponse(message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.e("JWebSocketClient2", "onClose: code=" + code + "; reason: " + reason);
        listener.onServiceStatusConnectChanged(JWebSocketListener.STATUS_CONNECT_CLOSED);
    }

    /**
     * Errors are reported to the listener as STATUS_CONNECT_CLOSED, the same code sent by onClose.
     */
    @Override
    public void onError(Exception ex) {
        Log.e("JWebSocketClient2", "onError: " + ex.toString());
        listener.onServiceStatusConnectChanged(JWebSocketListener.STATUS_CONNECT_CLOSED);
    }
}
