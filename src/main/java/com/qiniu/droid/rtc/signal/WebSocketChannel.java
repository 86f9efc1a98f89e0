/*
 * Drives a websocket client through the states NEW, CONNECTED, AUTHORIZED, CLOSED and ERROR, and
 * relays its events to a SocketObserver. connect, disconnect, disconnectNow and send must run on
 * the handler's looper thread. Socket callbacks post their state changes and observer calls to
 * that same handler, so state is written there. Messages sent before authorization are queued and
 * flushed in order by onAuthorized. closeFlag, guarded by lock, lets disconnect wait briefly for
 * onClose and makes repeated close callbacks a no-op.
 */
package com.qiniu.droid.rtc.signal;

import websocket.client.protocol.impl.WebSocket;
import websocket.client.protocol.impl.WebSocketClientImpl;
import websocket.client.protocol.impl.WebSocketErrors;
import websocket.client.protocol.impl.WebSocketObserver;

import android.os.Handler;

import com.qiniu.droid.rtc.util.Logger;

import java.util.LinkedList;

public class WebSocketChannel extends WebSocketObserver {
    private final Handler handler;
    private SocketObserver observer;
    private WebSocket.Client socket;
    private final Object lock = new Object();
    /**
     * Cleared by connect and set by the first onClose; read and written only under lock.
     */
    private boolean closeFlag;

    public enum ConnectionState { NEW, CONNECTED, AUTHORIZED, CLOSED, ERROR }

    private ConnectionState state;

    /**
     * FIFO queue of messages sent in NEW or CONNECTED state, drained only by onAuthorized.
     */
    private final LinkedList<String> pendingMessages;
    private String serverUrl;


    public WebSocketChannel(Handler handler, SocketObserver observer) {
        this.handler = handler;
        this.observer = observer;
        this.socket = new WebSocketClientImpl();
        this.pendingMessages = new LinkedList<String>();
        state = ConnectionState.NEW;
    }

    public ConnectionState getState() {
        return state;
    }

    /**
     * Only allowed from NEW or CLOSED, so a channel can reconnect after closing. A connection
     * exception is reported asynchronously through reportError instead of being thrown.
     */
    public void connect(String wsUrl, boolean allowRepeat) {
        checkThread();
        if (state != ConnectionState.NEW && state != ConnectionState.CLOSED) {
            Logger.error("WebSocketChannel", "WebSocket is already connected.");
            return;
        }

        serverUrl = wsUrl;
        synchronized (lock){
            closeFlag = false;
        }
        Logger.info("WebSocketChannel", "Connecting WebSocket" );
        try {
            socket.connect(serverUrl, this, allowRepeat);
        } catch (WebSocketErrors.ConnectionException e) {
            reportError("WebSocket connection error: " + e.getMessage());
        }
    }

    public void onAuthorized() {
        // State moves to AUTHORIZED before the flush, so sends that follow also go straight out;
        // queued messages leave in the order they were added.
        state = ConnectionState.AUTHORIZED;
        for (String msg : pendingMessages) {
            sendRaw(msg);
        }
        pendingMessages.clear();
    }

    public void disconnect(String closeMessage, boolean waitForComplete) {
        checkThread();
        Logger.debug("WebSocketChannel", "Disconnect WebSocket. State: " + state);
        // While authorized, the close message goes out immediately; dropping to CONNECTED lets the
        // next check close the socket.
        if( state == ConnectionState.AUTHORIZED) {
            send(closeMessage);
            state = ConnectionState.CONNECTED;
        }
        if (state == ConnectionState.CONNECTED || state == ConnectionState.ERROR) {
            socket.close();
            state = ConnectionState.CLOSED;

            // The wait lasts at most 500 ms and ends after one wait whether or not onClose has
            // arrived; an interrupt is logged and the loop waits again.
            if (waitForComplete) {
                synchronized (lock) {
                    while (!closeFlag) {
                        try {
                            lock.wait(500);
                            break;
                        } catch (InterruptedException e) {
                            Logger.error("WebSocketChannel", "Wait error: " + e.toString());
                        }
                    }
                }
            }
        }
        Logger.debug("WebSocketChannel", "Disconnecting WebSocket done." );
    }

    /**
     * Closes without sending a close message and without waiting for onClose; NEW, AUTHORIZED and
     * CLOSED states are left unchanged.
     */
    public void disconnectNow() {
        checkThread();
        Logger.debug("WebSocketChannel", "Disconnect WebSocket. State: " + state);
        if (state == ConnectionState.CONNECTED || state == ConnectionState.ERROR) {
            socket.close();
            state = ConnectionState.CLOSED;
        }
        Logger.debug("WebSocketChannel", "Disconnecting WebSocket done.");
    }

    public void send(String message) {
        checkThread();
        switch (state) {
            // NEW and CONNECTED queue the message, ERROR and CLOSED drop it with a log, and only
            // AUTHORIZED sends it.
            case NEW:
            case CONNECTED:
                // Store outgoing messages and send them once the channel
                // is authorized.
                pendingMessages.add(message);
                return;
            case ERROR:
            case CLOSED:
                Logger.error("WebSocketChannel", "WebSocket send() in error or closed. state : " + state);
                return;
            case AUTHORIZED:
                break;
        }
        sendRaw(message);
    }

    /**
     * Bypasses both the state check and the thread check, so callers must know the socket is
     * usable.
     */
    public void sendRaw(String message) {
        socket.send(message);
    }

    private void reportError(final String errorMessage) {
        Logger.error("WebSocketChannel", errorMessage);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the handler thread, so only the first error moves to ERROR and
                // notifies the observer; later errors are only logged.
                if (state != ConnectionState.ERROR) {
                    state = ConnectionState.ERROR;
                    observer.onError(errorMessage);
                }
            }
        });
    }

    private void checkThread() {
        // Throws IllegalStateException off the handler thread, which keeps state and
        // pendingMessages single-threaded for the checked methods.
        if (Thread.currentThread() != handler.getLooper().getThread()) {
            throw new IllegalStateException("WebSocket method is not called on valid thread");
        }
    }

    @Override
    public void onOpen() {
        Logger.info("WebSocketChannel", "WebSocket connection opened" );
        // The state change and observer call run later on the handler thread, not inside the
        // socket callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                state = ConnectionState.CONNECTED;
                observer.onOpen();
            }
        });
    }

    @Override
    public void onClose( final int code, final String reason ) {
        Logger.info("WebSocketChannel", "WebSocket connection closed. Code: " + code + ". Reason: " + reason + ". State: " + state );
        // The first close sets closeFlag and wakes a disconnect waiting on lock; later close
        // callbacks are dropped until connect clears the flag.
        synchronized (lock) {
            if (closeFlag) {
                Logger.info("WebSocketChannel", "WebSocket connection has closed, so discarded it");
                return;
            }
            closeFlag = true;
            lock.notify();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                state = ConnectionState.CLOSED;
                observer.onClose(code, reason);
            }
        });
    }

    @Override
    public void onMessage(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Messages are dropped unless the channel is CONNECTED or AUTHORIZED at the time
                // the posted runnable runs, so a message queued before a close or error is
                // discarded.
                if (state == ConnectionState.CONNECTED || state == ConnectionState.AUTHORIZED) {
                    observer.onMessage(message);
                }
            }
        });
    }
    
}
