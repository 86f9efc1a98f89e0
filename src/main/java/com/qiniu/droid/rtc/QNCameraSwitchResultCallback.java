/*
 * Result of QNCameraVideoTrack.switchCamera: the new facing, or an error message.
 */
package com.qiniu.droid.rtc;

public interface QNCameraSwitchResultCallback {
    void onSwitched(boolean isFrontCamera);

    void onError(String errorMessage);
}
