/*
 * The client's contract: connect with an access token, send requests with callbacks or notifies
 * without one, register notification listeners by type, and disconnect with or without a close
 * callback.
 */
package com.qiniu.droid.rtc.signal2;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import java.util.Set;

/** The signalling client as the room sees it; SignalClientImpl implements it. */
public interface SignalClient {
    void connect(String accessToken);

    boolean isAuthorized();

    void disconnect();

    /** Closes; with notify false no onSignalClosed follows. Blocks until closed. */
    void disconnect(boolean notify);

    /**
     * The three-argument form leaves the timeout to the implementation; SignalClientImpl uses 5000
     * ms.
     */
    void sendMessage(@NonNull SignalEvent type, @NonNull JSONObject data, SignalCallback callback);

    void sendMessage(@NonNull SignalEvent type, @NonNull JSONObject data, SignalCallback callback, long timeoutMs);

    void sendNotify(@NonNull SignalEvent type, @NonNull JSONObject data);

    /** Registers a listener for notifications of these types. */
    void addListener(Set<SignalEvent> types, NotifyListener listener);

    /** Unregisters a listener. */
    void removeListener(NotifyListener listener);

    /**
     * Turning retry off drops the connection without notice, so no automatic reconnect follows;
     * the room reconnects itself with a fresh access token.
     */
    default void setRetryEnabled(boolean enabled) {
        // Passing true does nothing here.
        if (!enabled) {
            disconnect(false);
        }
    }
}
