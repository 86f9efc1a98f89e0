// Stand-in for Qiniu's internal websocket client (websocket.client.protocol.impl, not served): hands on to the served Java-WebSocket 1.4.0.
package websocket.client.protocol.impl;

public interface WebSocket {
    interface Client {
        /** Opens the socket; events go to the observer. Throws when it can't be opened. */
        void connect(String url, WebSocketObserver observer, boolean allowRepeat) throws WebSocketErrors.ConnectionException;

        void send(String message);

        void close();
    }
}
