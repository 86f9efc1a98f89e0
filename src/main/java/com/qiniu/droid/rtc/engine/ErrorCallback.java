/*
 * Receives media-side errors as a non-null RtcError.
 */
package com.qiniu.droid.rtc.engine;

import androidx.annotation.NonNull;

/** Errors of the media side (capture, devices). */
public interface ErrorCallback {
    void onError(@NonNull RtcError error);
}
