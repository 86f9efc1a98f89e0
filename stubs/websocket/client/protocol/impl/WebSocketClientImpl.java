// Stand-in for Qiniu's internal websocket client (websocket.client.protocol.impl, not served): hands on to the served Java-WebSocket 1.4.0.
package websocket.client.protocol.impl;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.concurrent.TimeUnit;

public class WebSocketClientImpl implements WebSocket.Client {
    private static final long CONNECT_TIMEOUT_MS = 10000;
    private volatile WebSocketClient client;

    @Override
    public void connect(String url, final WebSocketObserver observer, boolean allowRepeat)
            throws WebSocketErrors.ConnectionException {
        URI uri;
        try {
            uri = new URI(url);
        } catch (Exception e) {
            throw new WebSocketErrors.ConnectionException("bad url " + url);
        }
        WebSocketClient next = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                observer.onOpen();
            }

            @Override
            public void onMessage(String message) {
                observer.onMessage(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                if (client == this) {
                    observer.onClose(code, reason);
                }
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        client = next;
        boolean open;
        try {
            open = next.connectBlocking(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            open = false;
        }
        if (!open) {
            client = null;
            next.close();
            throw new WebSocketErrors.ConnectionException("can't connect to " + url);
        }
    }

    @Override
    public void send(String message) {
        WebSocketClient c = client;
        if (c != null && c.isOpen()) {
            c.send(message);
        }
    }

    @Override
    public void close() {
        WebSocketClient c = client;
        if (c != null) {
            c.close();
        }
    }
}
