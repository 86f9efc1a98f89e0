/*
 * Serves the RTC engine's two endpoints on loopback, each on a free port the system picks. An HTTP
 * endpoint answers any path with an access token, and a websocket replies to signalling frames.
 * Every HTTP path and websocket frame is logged into the public lists, which tests read from their
 * own thread while server threads append. The access token carries the websocket's port, so the
 * constructor waits for the websocket to bind before starting HTTP.
 */
package com.qiniu.droid.rtc;

import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The RTC server as the engine's messages imply it, on 127.0.0.1: an HTTP access-token endpoint
 * and the signalling websocket ("type=json" frames, answers carry the request's rpcid).
 */
public class FakeRtcServer {
    /**
     * Raw frames in arrival order, e.g. "auth={...}". It is a copy-on-write list because server
     * threads append while tests iterate it.
     */
    public final List<String> received = new CopyOnWriteArrayList<>();
    public final List<String> httpRequests = new CopyOnWriteArrayList<>();
    private final HttpServer http;
    private final WebSocketServer ws;
    /**
     * The most recently opened connection; a server thread writes it and dropClient reads it on
     * the test thread.
     */
    private volatile WebSocket client;

    public FakeRtcServer() throws Exception {
        ws = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                // Each new connection replaces the last one, so after a reconnect dropClient acts
                // on the new connection.
                client = conn;
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                received.add(message);
                try {
                    // Every frame is logged before it is answered, so receivedType also sees
                    // frames that get no reply.
                    answer(conn, message);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
            }
        };
        ws.setReuseAddr(true);
        ws.start();
        // getPort() reads 0 until the server has bound; this waits up to 100 × 20 ms = 2 s for a
        // real port.
        for (int i = 0; i < 100 && ws.getPort() == 0; i++) {
            Thread.sleep(20);
        }
        // A backlog of 0 leaves the system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every path, so the engine's auth request is answered whatever
        // its path. The URI is logged with its query so tests can check both.
        http.createContext("/", exchange -> {
            httpRequests.add(exchange.getRequestURI().toString());
            byte[] body;
            try {
                body = new JSONObject()
                        .put("accessToken", accessToken("ws://127.0.0.1:" + ws.getPort() + "/"))
                        .put("sessionId", "session-1").toString().getBytes(Charset.forName("UTF-8"));
            } catch (Exception e) {
                throw new java.io.IOException(e);
            }
            // The content length is the byte count of the UTF-8 body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The access token the engine reads the signalling url from (middle part: Base64 JSON). */
    public static String accessToken(String signalingUrl) throws Exception {
        String json = new JSONObject().put("signalingurl2", signalingUrl).toString();
        // Only the middle part carries data, as standard Base64 without line breaks; the head and
        // sign parts are fixed text.
        return "head." + Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP) + ".sign";
    }

    /** A room token: "ak:sign:" + URL-safe Base64 of {appId, roomName, userId}. */
    public static String roomToken(String appId, String roomName, String userId) throws Exception {
        String json = new JSONObject().put("appId", appId).put("roomName", roomName).put("userId", userId).toString();
        // Unlike accessToken, this uses the URL-safe Base64 alphabet, still without line breaks.
        return "ak:sign:" + Base64.encodeToString(json.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public boolean receivedType(String type) {
        for (String m : received) {
            // Matching "type=" rather than the bare type keeps, say, "pub" from matching a
            // "pubpc=" frame.
            if (m.startsWith(type + "=")) {
                return true;
            }
        }
        return false;
    }

    /** Drops the signalling connection without a DISCONNECT. */
    public void dropClient() {
        WebSocket c = client;
        if (c != null) {
            // closeConnection ends the socket with code 1006 and no closing handshake, so the
            // engine sees an abnormal close.
            c.closeConnection(1006, "dropped");
        }
    }

    public void stop() throws Exception {
        // A delay of 0 stops HTTP at once; the websocket waits up to 1000 ms for its connections
        // to close.
        http.stop(0);
        ws.stop(1000);
    }

    private static void send(WebSocket conn, String type, JSONObject body) {
        // Frames due after the connection has closed, such as a delayed event following
        // dropClient, are skipped.
        if (conn.isOpen()) {
            conn.send(type + "=" + body);
        }
    }

    /**
     * Wraps the checked JSONException so this can be called inside the lambdas passed to later().
     */
    private static JSONObject json(String key, String value) {
        try {
            return new JSONObject().put(key, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sleeps 300 ms on a new thread before running, so a pushed event arrives after the reply to
     * the request that caused it.
     */
    private void later(Runnable r) {
        new Thread(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException ignored) {
            }
            r.run();
        }).start();
    }

    private void answer(WebSocket conn, String raw) throws Exception {
        // Splits at the first '=' only, because the JSON body may contain '='. A frame with no '='
        // makes substring throw, and onMessage rethrows that unchecked.
        int split = raw.indexOf('=');
        String type = raw.substring(0, split);
        JSONObject msg = new JSONObject(raw.substring(split + 1));
        // Every reply echoes the request's rpcid, or an empty string if it had none, along with
        // code 0.
        JSONObject res = new JSONObject().put("rpcid", msg.optString("rpcid")).put("code", 0);
        switch (type) {
            case "auth":
                // rtpcaps is a string that holds JSON, not a nested object. Players and tracks are
                // empty.
                send(conn, "auth-res", res.put("rtpcaps", "{\"codecs\":[\"opus\",\"H264\"]}")
                        .put("players", new JSONArray()).put("tracks", new JSONArray()));
                break;
            case "pubpc":
                send(conn, "pubpc-res", res.put("pcid", "pc-1")
                        .put("iceParameters", new JSONObject().put("usernameFragment", "u").put("password", "p")));
                // The pushed event names the same peer connection id as the reply.
                later(() -> send(conn, "on-pubpc-connected", json("pcid", "pc-1")));
                break;
            case "pub-tracks":
                JSONArray tracks = new JSONArray();
                JSONArray asked = msg.optJSONArray("tracks");
                // Each requested localid gets trackid "track-" + localid, e.g. "a" becomes
                // "track-a"; a request without tracks gets an empty list.
                for (int i = 0; asked != null && i < asked.length(); i++) {
                    String localId = asked.getJSONObject(i).getString("localid");
                    tracks.put(new JSONObject().put("localid", localId).put("trackid", "track-" + localId).put("status", true));
                }
                send(conn, "pub-tracks-res", res.put("tracks", tracks));
                break;
            case "create-forward-job":
                String id = msg.optString("id");
                send(conn, "create-forward-job-res", res);
                // The connected event carries back the id sent in the request.
                later(() -> send(conn, "on-job-connected", json("id", id)));
                break;
            // Other frame types are logged but get no reply.
            default:
                break;
        }
    }
}
