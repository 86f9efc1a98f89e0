/*
 * Adapts SignalClientImpl to this package's callback types. ConnectionEvents turns a failed
 * connect into an RtcError, an open socket into onResumed, a drop into onReconnecting and a close
 * into onDisconnected. sendRequest wraps a SignalCallback in the implementation's own callback and
 * converts each ErrorInfo to an OpResult, so callers never handle the implementation's error type.
 */
package com.qiniu.droid.rtc.signal;

import androidx.annotation.NonNull;

import com.qiniu.droid.rtc.common.OpResult;
import com.qiniu.droid.rtc.engine.ErrorInfo;
import com.qiniu.droid.rtc.engine.ParseResult;
import com.qiniu.droid.rtc.engine.RtcError;
import com.qiniu.droid.rtc.signal2.SignalClientImpl;
import com.qiniu.droid.rtc.signal2.SignalEvent;
import com.qiniu.droid.rtc.signal2.SignalConnectionListener;

import org.json.JSONObject;

/**
 * The engine's signalling client: SignalClientImpl with requests answered through this package's
 * SignalCallback, and its connection events turned into ConnectionCallback.
 */
public class SignalClient extends SignalClientImpl {

    public SignalClient(@NonNull ConnectionCallback callback) {
        super(new ConnectionEvents(callback));
    }

    private static class ConnectionEvents implements SignalConnectionListener {
        private final ConnectionCallback callback;

        ConnectionEvents(ConnectionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onConnectResult(ParseResult result) {
            // A result with code 0 is ignored here; the open socket is reported separately through
            // onSignalOpen.
            if (result.getCode() != 0) {
                callback.onError(new RtcError(result.getCode(), result.getMessage()));
            }
        }

        @Override
        public void onSignalOpen() {
            callback.onResumed();
        }

        @Override
        public void onSignalDisconnect(int code, String reason) {
            callback.onReconnecting(code, reason);
        }

        @Override
        public void onSignalClosed(int code, String reason) {
            // The socket's close code is replaced by 1, and only the reason is passed on.
            callback.onDisconnected(1, reason);
        }
    }

    public void sendRequest(SignalEvent type, JSONObject data, SignalCallback callback) {
        sendMessage(type, data, new com.qiniu.droid.rtc.signal2.SignalCallback() {
            @Override
            public void onResponse(@NonNull SignalEvent event, @NonNull ErrorInfo error, JSONObject message) {
                // With a null callback the response is still received but dropped, making the
                // request fire-and-forget.
                if (callback != null) {
                    callback.onResponse(event, toResult(error), message);
                }
            }

            @Override
            public void onTimeoutResponse(@NonNull SignalEvent event, @NonNull ErrorInfo error, JSONObject message) {
                if (callback != null) {
                    callback.onTimeout(event, toResult(error), message);
                }
            }
        });
    }

    private static OpResult toResult(ErrorInfo error) {
        // Reuses the ErrorInfo when it already is an OpResult; otherwise copies its code and
        // message into a new one.
        return error instanceof OpResult ? (OpResult) error : new OpResult(error.getCode(), error.getMessage());
    }
}
