/*
 * Both lifecycle hooks default to no-ops, so an implementer need only write onFrame.
 */
package com.qiniu.droid.rtc.engine;

import org.webrtc.VideoSink;

/** Gets the camera's frames (onFrame) and its start and stop. */
public interface CaptureListener extends VideoSink {
    default void onStarted() {
    }

    default void onStopped() {
    }
}
