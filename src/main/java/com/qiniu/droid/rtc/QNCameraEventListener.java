/*
 * Callbacks from the camera: when it opens, when capture starts and stops, and on errors with a
 * code and message.
 */
package com.qiniu.droid.rtc;

import org.webrtc.Size;

import java.util.List;

public interface QNCameraEventListener {
    /** May pick the preview size and fps: returns {width, height, fps} or null to keep the defaults. */
    int[] onCameraOpened(List<Size> sizes, List<Integer> frameRates);

    void onCaptureStarted();

    void onCaptureStopped();

    void onError(int errorCode, String errorMessage);
}
