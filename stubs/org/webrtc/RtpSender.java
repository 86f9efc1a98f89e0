// Stand-in for native WebRTC (Qiniu fork, about M72-M80; the served builds need native libraries the host cannot load): plain Java, no media.
package org.webrtc;

public class RtpSender {
    private final MediaStreamTrack track;
    private RtpParameters parameters = new RtpParameters();

    RtpSender(MediaStreamTrack track, long ssrc) {
        this.track = track;
        RtpParameters.Encoding encoding = new RtpParameters.Encoding();
        encoding.ssrc = ssrc;
        parameters.encodings.add(encoding);
    }

    public String id() {
        return track.id();
    }

    public MediaStreamTrack track() {
        return track;
    }

    public RtpParameters getParameters() {
        return parameters;
    }

    /**
     * Stores any parameters and always reports success; WebRTC checks them and may return false.
     */
    public boolean setParameters(RtpParameters parameters) {
        this.parameters = parameters;
        return true;
    }

    public void setFrameEncryptor(FrameEncryptorImpl encryptor) {
    }
}
