// Stand-in for native WebRTC (Qiniu fork, about M72-M80; the served builds need native libraries the host cannot load): plain Java, no media.
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
