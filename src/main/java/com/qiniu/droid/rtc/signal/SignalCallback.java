package com.qiniu.droid.rtc.signal;

import androidx.annotation.NonNull;

import com.qiniu.droid.rtc.common.OpResult;
import com.qiniu.droid.rtc.signal2.SignalEvent;

import org.json.JSONObject;

/** Answer to a request sent with SignalClient.sendRequest. */
public interface SignalCallback {
    /** The response (code 0 = success), or code 21004 with a null message on timeout. */
    void onResponse(@NonNull SignalEvent event, @NonNull OpResult result, JSONObject message);

    /** A response that came after the timeout was reported. */
    default void onTimeout(@NonNull SignalEvent event, @NonNull OpResult result, JSONObject message) {
    }
}
