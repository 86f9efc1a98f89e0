package com.qiniu.droid.rtc.signal2;

import androidx.annotation.NonNull;

import com.qiniu.droid.rtc.engine.ErrorInfo;

import org.json.JSONObject;

public interface SignalCallback {
    /**
     * On timeout, error has code 21004 and message is null.
     */
    void onResponse(@NonNull SignalEvent type, @NonNull ErrorInfo error, JSONObject message);

    /**
     * Called when a response arrives for a request that has already timed out.
     */
    void onTimeoutResponse(@NonNull SignalEvent type, @NonNull ErrorInfo error, JSONObject message);
}
