/*
 * Process-wide mixing controller that records the chosen file, position and volume, and turns
 * start, stop, pause and resume directly into callback calls. With no callback set, those calls
 * have no visible effect. Duration is read from the file on every request; the position changes
 * only through start and seekTo.
 */
package com.qiniu.droid.rtc.renderer.audio;

import com.qiniu.droid.rtc.format.AudioMixingCallback;
import com.qiniu.droid.rtc.util.AudioFileUtil;

/**
 * Music mixed into the microphone. The stand-in WebRTC has no audio path to mix into, so this
 * keeps the play state and reports it to the callback.
 */
public class AudioMixingManager {
    private static final AudioMixingManager INSTANCE = new AudioMixingManager();
    private AudioMixingCallback callback;
    private String path;
    private long positionUs;
    private float volume = 1;

    public static AudioMixingManager getInstance() {
        return INSTANCE;
    }

    public void setCallback(AudioMixingCallback callback) {
        this.callback = callback;
    }

    public void start(String path, int loopTimes) {
        this.path = path;
        // A new start always rewinds to 0, even after an earlier seekTo.
        positionUs = 0;
        if (callback != null) {
            callback.onPreparing();
            // Reported as playing at once at position 0; this class makes no further progress
            // calls.
            callback.onPlaying(0, getDuration());
        }
    }

    public void stop() {
        if (callback != null) {
            callback.onStopped();
        }
    }

    public void pause() {
        if (callback != null) {
            callback.onPaused();
        }
    }

    public void resume() {
        if (callback != null) {
            callback.onResumed();
        }
    }

    /** Duration in µs, 0 when unknown. */
    public long getDuration() {
        // The file utility's figure is multiplied by 1000 to give µs, e.g. 2500 becomes 2500000.
        return path == null ? 0 : AudioFileUtil.getDuration(path) * 1000;
    }

    public long getPosition() {
        return positionUs;
    }

    public void seekTo(long timeUs) {
        positionUs = timeUs;
    }

    public void setVolumes(float microphoneVolume, float musicVolume) {
        // setVolume and setVolumes write the same field, so whichever runs later wins.
        this.volume = musicVolume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
