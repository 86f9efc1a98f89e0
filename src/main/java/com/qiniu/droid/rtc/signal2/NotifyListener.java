/*
 * Receives signal messages that answer no pending request, with their event type.
 */
package com.qiniu.droid.rtc.signal2;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public interface NotifyListener {

    /**
     * Notify to target type.
     */
    void onNotify(@NonNull SignalEvent type, JSONObject message);

}
