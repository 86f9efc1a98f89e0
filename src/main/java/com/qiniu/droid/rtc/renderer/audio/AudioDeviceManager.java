/*
 * Wraps the system AudioManager for speaker routing and passes pushed PCM through one
 * AudioRenderer, which measures the level and fans frames out to listeners. The device format is
 * fixed at mono, 48 kHz, 16-bit. The listener hears the device on start and, while started, after
 * each setSpeakerphoneOn; stop only suppresses the latter. Turning capture off makes pushAudio
 * drop frames.
 */
package com.qiniu.droid.rtc.renderer.audio;

import android.content.Context;
import android.media.AudioManager;

import com.qiniu.droid.rtc.QNAudioFormat;
import com.qiniu.droid.rtc.QNAudioFrameListener;
import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.model.QNAudioDevice;

import java.nio.ByteBuffer;

/**
 * The audio device side: speaker routing, capture switch and gain, pushed PCM, and the audio
 * module handed to the peer connection factory.
 */
public class AudioDeviceManager {
    private final AudioManager audioManager;
    private final AudioRenderer captureRenderer;
    private final QNAudioFormat format = new QNAudioFormat(1, 48000, 16);
    private AudioDeviceListener listener;
    private boolean captureEnabled = true;
    private double gain = 1;
    private boolean started;

    private AudioDeviceManager(Context context) {
        // getSystemService can return null, which is why every use of audioManager is
        // null-checked.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        captureRenderer = new AudioRenderer(format, this);
    }

    public static AudioDeviceManager create(Context context, QNRTCSetting setting) {
        // The only way to get an instance, since the constructor is private.
        return new AudioDeviceManager(context);
    }

    public void setAudioDeviceListener(AudioDeviceListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Set before notifying, so speaker changes made from inside the listener are reported as
        // well.
        started = true;
        if (listener != null) {
            listener.onAudioDeviceChanged(currentDevice());
        }
    }

    public void stop() {
        started = false;
    }

    private QNAudioDevice currentDevice() {
        if (audioManager == null) {
            return QNAudioDevice.NONE;
        }
        // Only two outcomes are told apart: speakerphone on is SPEAKER_PHONE, anything else counts
        // as EARPIECE, even with a headset or Bluetooth.
        return audioManager.isSpeakerphoneOn() ? QNAudioDevice.SPEAKER_PHONE : QNAudioDevice.EARPIECE;
    }

    /** The module the factory plays and records through (none in the stand-in WebRTC). */
    public Object getAudioDeviceModule() {
        return null;
    }

    public QNAudioFormat getAudioFormat() {
        return format;
    }

    public float getAudioLevel() {
        // Level of the last pushed frame as RMS over full scale, 0 to 1; it keeps its last value
        // while nothing is pushed.
        return captureRenderer.getVolume();
    }

    public void setSpeakerphoneOn(boolean on) {
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(on);
        }
        // Before start, or after stop, routing still changes but the listener is not told.
        if (listener != null && started) {
            listener.onAudioDeviceChanged(currentDevice());
        }
    }

    public void setAudioGain(double gain) {
        this.gain = gain;
    }

    public void setAudioCaptureEnabled(boolean enabled) {
        this.captureEnabled = enabled;
    }

    /** PCM from a custom audio track, in the device format. */
    public void pushAudio(byte[] data) {
        // Frames pushed while capture is off are dropped, not queued, and do not change the level.
        if (!captureEnabled || data == null) {
            return;
        }
        // ByteBuffer.wrap shares the caller's array, so listeners see the caller's bytes; they
        // must be 16-bit little-endian samples for the level to be right.
        captureRenderer.onData(ByteBuffer.wrap(data), data.length);
    }

    public void addAudioFrameListener(QNAudioFrameListener listener) {
        captureRenderer.addFrameListener(listener);
    }

    public void removeAudioFrameListener(QNAudioFrameListener listener) {
        captureRenderer.removeFrameListener(listener);
    }
}
