// Stand-in for native WebRTC (Qiniu fork, about M72-M80; the served builds need native libraries the host cannot load): plain Java, no media.
package org.webrtc;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    /** The fork's call once the capturer thread has stopped. */
    default void onCapturerStoppedInCapturerThread() {
    }

    void onFrameCaptured(VideoFrame frame);
}
