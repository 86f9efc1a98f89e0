package com.qiniu.droid.rtc.signal2;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import java.util.Set;

/**
 * The signalling client as the room sees it. SignalClient2 implements the abstract methods; the
 * defaults are the same operations under the names RoomImpl calls them by.
 */
public interface SignalClient {
    void connect2(String accessToken);

    boolean isAuthorized();

    void disconnect2();

    /** Closes; with notify false no onSignalClosed follows. Blocks until closed. */
    void disconnect3(boolean notify);

    void sendMessage(@NonNull SignalEvent type, @NonNull JSONObject data, SignalCallback callback);

    void sendMessage(@NonNull SignalEvent type, @NonNull JSONObject data, SignalCallback callback, long timeoutMs);

    void sendNotify(@NonNull SignalEvent type, @NonNull JSONObject data);

    /** Registers a listener for notifications of these types. */
    void broadcast(Set<SignalEvent> types, Transport listener);

    /** Unregisters a listener. */
    void send(Transport listener);

    default void connect(String accessToken) {
        connect2(accessToken);
    }

    default void disconnect() {
        disconnect2();
    }

    default void addCallback(Set<SignalEvent> types, Transport listener) {
        broadcast(types, listener);
    }

    default void removeCallback(Transport listener) {
        send(listener);
    }

    default void send(SignalEvent type, JSONObject data, SignalCallback callback, long timeoutMs) {
        sendMessage(type, data, callback, timeoutMs);
    }

    default void send(SignalEvent type, JSONObject data, SignalCallback callback) {
        sendMessage(type, data, callback);
    }

    default void send(SignalEvent type, JSONObject data) {
        sendNotify(type, data);
    }

    /**
     * Turning retry off drops the connection without notice, so no automatic reconnect follows;
     * the room reconnects itself with a fresh access token.
     */
    default void setRetryEnabled(boolean enabled) {
        if (!enabled) {
            disconnect3(false);
        }
    }
}
