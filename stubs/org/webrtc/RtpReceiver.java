// Stand-in for native WebRTC (Qiniu fork, about M72-M80; the served builds need native libraries the host cannot load): plain Java, no media.
package org.webrtc;

public class RtpReceiver {
    private final MediaStreamTrack track;

    public RtpReceiver(MediaStreamTrack track) {
        this.track = track;
    }

    public MediaStreamTrack track() {
        return track;
    }

    /**
     * Ignored; WebRTC attaches it to incoming frames.
     */
    public void setFrameDecryptor(FrameDecryptorImpl decryptor) {
    }
}
