// Stand-in for Qiniu's internal websocket client (websocket.client.protocol.impl, not served): hands on to the served Java-WebSocket 1.4.0.
package websocket.client.protocol.impl;

/** Socket events, on the socket's own thread. */
public abstract class WebSocketObserver {
    public abstract void onOpen();

    public abstract void onClose(int code, String reason);

    public abstract void onMessage(String message);
}
