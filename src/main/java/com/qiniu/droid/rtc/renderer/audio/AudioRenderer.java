/*
 * onData measures the RMS level of 16-bit little-endian samples, stores it as volume and reports
 * it to the volume callback, then, unless muted, hands the same buffer with the current format to
 * the single frame listener and to every added listener. Muting only stops delivery; the level is
 * still measured. stop halts all of it for good, and release also drops every listener.
 */
package com.qiniu.droid.rtc.renderer.audio;

import com.qiniu.droid.rtc.QNAudioFormat;
import com.qiniu.droid.rtc.QNAudioFrameListener;
import com.qiniu.droid.rtc.QNAudioVolumeCallback;
import com.qiniu.droid.rtc.QNTrack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The PCM path of one track (or of the mixed playout): hands frames to the app's listeners and
 * keeps the last volume level.
 */
public class AudioRenderer {
    /**
     * Copy-on-write lets listeners be added or removed from another thread while onData iterates.
     */
    private final List<QNAudioFrameListener> frameListeners = new CopyOnWriteArrayList<>();
    private QNAudioFrameListener frameListener;
    private QNAudioVolumeCallback volumeCallback;
    private QNAudioFormat format;
    private String userId;
    private QNTrack track;
    /**
     * volatile so a reader on another thread sees the latest level written by onData.
     */
    private volatile float volume;
    private boolean muted;
    private boolean processingEnabled = true;
    private boolean stopped;

    public AudioRenderer() {
        // Defaults to mono, 48 kHz, 16-bit, the same format AudioDeviceManager uses.
        this(new QNAudioFormat(1, 48000, 16), null);
    }

    public AudioRenderer(QNAudioFormat format, AudioDeviceManager deviceManager) {
        this.format = format;
    }

    public void setUserID(String userId) {
        this.userId = userId;
    }

    public void setTrack(QNTrack track) {
        this.track = track;
    }

    public void setAudioFormat(int sampleRate, int channels) {
        // Keeps the bit depth; only rate and channels change, and listeners get the new format
        // from the next frame.
        format = new QNAudioFormat(channels, sampleRate, format.getBitsPerSample());
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setProcessingEnabled(boolean enabled) {
        this.processingEnabled = enabled;
    }

    public float getVolume() {
        return volume;
    }

    public void setAudioVolumeCallback(QNAudioVolumeCallback callback) {
        this.volumeCallback = callback;
    }

    public void setAudioFrameListener(QNAudioFrameListener listener) {
        this.frameListener = listener;
    }

    public void setFrameListener(QNAudioFrameListener listener) {
        // Fills the single listener slot, separate from the add/remove list; passing null clears
        // it.
        setAudioFrameListener(listener);
    }

    public void addFrameListener(QNAudioFrameListener listener) {
        // null is ignored; a listener added twice is called twice per frame, and one remove takes
        // out only one copy.
        if (listener != null) {
            frameListeners.add(listener);
        }
    }

    public void removeFrameListener(QNAudioFrameListener listener) {
        frameListeners.remove(listener);
    }

    public void detachFrameListener(QNAudioFrameListener listener) {
        removeFrameListener(listener);
    }

    /** One frame of 16-bit PCM: to the listeners, and its level to the volume callback. */
    public void onData(ByteBuffer data, int size) {
        if (stopped) {
            return;
        }
        long sum = 0;
        int samples = size / 2;
        // The duplicate carries its own byte order and position, so the caller's buffer is not
        // changed; the absolute reads start at index 0, not at the buffer's position.
        ByteBuffer pcm = data.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < samples; i++) {
            short s = pcm.getShort(i * 2);
            // Squares are summed in long: 480 full-scale samples total about 5.2e11, far within
            // range.
            sum += (long) s * s;
        }
        // RMS over full scale: a constant 16384 gives about 0.5; an empty frame gives 0 instead of
        // dividing by zero.
        volume = samples == 0 ? 0 : (float) (Math.sqrt((double) sum / samples) / Short.MAX_VALUE);
        if (volumeCallback != null) {
            volumeCallback.onVolumeChanged(volume);
        }
        // Muted frames still update the level above but reach no listener.
        if (muted) {
            return;
        }
        if (frameListener != null) {
            frameListener.onAudioFrameAvailable(data, size, format.getBitsPerSample(), format.getSampleRate(), format.getChannels());
        }
        // Every listener gets the same buffer object, so one that moves its position changes what
        // the next one sees.
        for (QNAudioFrameListener l : frameListeners) {
            l.onAudioFrameAvailable(data, size, format.getBitsPerSample(), format.getSampleRate(), format.getChannels());
        }
    }

    public void stop() {
        stopped = true;
    }

    public void release() {
        // Unlike stop, also drops every listener and the volume callback so they are no longer
        // referenced.
        stopped = true;
        frameListeners.clear();
        frameListener = null;
        volumeCallback = null;
    }
}
