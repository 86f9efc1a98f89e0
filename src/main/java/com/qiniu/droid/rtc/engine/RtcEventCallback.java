/*
 * Receives a non-null ErrorInfo reported by engine code.
 */
package com.qiniu.droid.rtc.engine;

import androidx.annotation.NonNull;

public interface RtcEventCallback {
    void onError(@NonNull ErrorInfo error);
}
