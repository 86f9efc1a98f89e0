// Stand-in for native WebRTC (Qiniu fork, about M72-M80; the served builds need native libraries the host cannot load): plain Java, no media.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    private double volume = 1;

    public AudioTrack(String id) {
        super(id, AUDIO_TRACK_KIND);
    }

    public void setVolume(double volume) {
        // Only stored; WebRTC applies it to playback.
        this.volume = volume;
    }

    /** The fork's raw-audio tap; nothing flows in the stand-in. */
    public void addSink(Object sink) {
    }
}
