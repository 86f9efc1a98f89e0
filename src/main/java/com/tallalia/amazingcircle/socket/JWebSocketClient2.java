package com.tallalia.amazingcircle.socket;

import android.util.Log;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

/**
 * WebSocket client using the RFC 6455 draft that forwards open, message, close and error events to
 * a NettyImpl2 listener.
 */
public class JWebSocketClient2 extends WebSocketClient {

    /** Address of the chat websocket server (ChatActivity, MixAudioActivity); tests point it elsewhere. */
    public static String chatUrl = "wss://im.example/chat";

    private NettyImpl2 listener2;

    /**
     * This constructor leaves listener2 null, so any incoming event would throw a
     * NullPointerException in the callbacks below.
     */
    public JWebSocketClient2(URI serverUri) {
        super(serverUri, new Draft_6455());
    }

    public JWebSocketClient2(URI serverUri, NettyImpl2 listener2) {
        super(serverUri, new Draft_6455());
        this.listener2 = listener2;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.e("JWebSocketClient2", "onOpen()");
        listener2.onServiceStatusConnectChanged2(NettyImpl2.STATUS_CONNECT_SUCCESS);
    }

    @Override
    public void onMessage(String message) {
        Log.e("JWebSocketClient2", "onMessage()");
        listener2.onMessageResponse2(message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.e("JWebSocketClient2", "onClose: code=" + code + "; reason: " + reason);
        listener2.onServiceStatusConnectChanged2(NettyImpl2.STATUS_CONNECT_CLOSED);
    }

    /**
     * Errors are reported to the listener as STATUS_CONNECT_CLOSED, the same code sent by onClose.
     */
    @Override
    public void onError(Exception ex) {
        Log.e("JWebSocketClient2", "onError: " + ex.toString());
        listener2.onServiceStatusConnectChanged2(NettyImpl2.STATUS_CONNECT_CLOSED);
    }
}
