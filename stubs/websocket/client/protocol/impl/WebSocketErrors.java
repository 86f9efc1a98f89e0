// Stand-in for Qiniu's internal websocket client (websocket.client.protocol.impl, not served): hands on to the served Java-WebSocket 1.4.0.
package websocket.client.protocol.impl;

public class WebSocketErrors {
    public static class ConnectionException extends Exception {
        public ConnectionException(String message) {
            super(message);
        }
    }
}
