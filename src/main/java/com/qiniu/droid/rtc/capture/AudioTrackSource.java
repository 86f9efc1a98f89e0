/*
 * Wraps one WebRTC audio source for publishing and forwards per-track controls to an optional
 * audio renderer. Mute, processing, quality and frame-listener calls go straight to the renderer.
 * createTrack builds the WebRTC AudioSource on first use and reuses it for later tracks. dispose
 * detaches the listener and releases that source.
 */
package com.qiniu.droid.rtc.capture;

import android.content.Context;

import com.qiniu.droid.rtc.util.Logger;
import com.qiniu.droid.rtc.QNAudioFrameListener;
import com.qiniu.droid.rtc.QNAudioQuality;
import com.qiniu.droid.rtc.QNSourceType;
import com.qiniu.droid.rtc.renderer.audio.AudioRenderer;

import org.webrtc.AudioSource;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnectionFactory;

public class AudioTrackSource extends TrackSource {
    /**
     * May be null. The mute, processing and quality setters skip it when it is null, so without a
     * renderer they do nothing.
     */
    AudioRenderer audioRenderer;
    QNSourceType sourceType;
    private AudioSource audioSource;
    private QNAudioFrameListener frameListener;

    public AudioTrackSource(Context context, PeerConnectionFactory factory,
                            AudioRenderer audioRenderer, QNSourceType sourceType) {
        super("RTCAudioTrackSource", context, factory);
        this.audioRenderer = audioRenderer;
        this.sourceType = sourceType;
    }

    public void setMuted(boolean muted) {
        if (audioRenderer != null) {
            audioRenderer.setMuted(muted);
        }
    }

    public void setProcessingEnabled(boolean enabled) {
        if (audioRenderer != null) {
            audioRenderer.setProcessingEnabled(enabled);
        }
    }

    public void setAudioQuality(QNAudioQuality audioQuality) {
        if (audioRenderer != null) {
            // Only the sample rate and channel count are taken from the quality: a 48000 Hz stereo
            // quality becomes setAudioFormat(48000, 2).
            audioRenderer.setAudioFormat(audioQuality.getSampleRate(), audioQuality.getChannelCount());
        }
    }

    @Override
    public QNSourceType getSourceType() {
        return sourceType;
    }

    /**
     * Keeps at most one listener on the renderer. Any previous listener is removed before a new
     * one is added, and passing null removes the current one.
     */
    public void setFrameListener(QNAudioFrameListener frameListener) {
        if (frameListener == null) {
            audioRenderer.removeFrameListener(this.frameListener);
            this.frameListener = null;
        } else {
            if (this.frameListener != null) {
                audioRenderer.removeFrameListener(this.frameListener);
            }
            this.frameListener = frameListener;
            audioRenderer.addFrameListener(this.frameListener);
        }
    }

    @Override
    public MediaStreamTrack createTrack(String id) {
        Logger.info(tag, "createMediaStreamTrack()");
        // The source is built once and shared by every track this object creates, so a second
        // createTrack call reuses it under a new id.
        if (audioSource == null) {
            MediaConstraints audioConstraints = new MediaConstraints();
            audioSource = factory.createAudioSource(audioConstraints);
        }
        // Covers the factory returning no source; the caller then gets null instead of a track.
        if (audioSource == null) {
            Logger.warn(tag, "fail to create audio track. audio source null!!");
            return null;
        }

        return factory.createAudioTrack(id, audioSource);
    }

    @Override
    public void dispose(TrackSource.DisposeListener reason) {
        // The dispose reason is not consulted here. Both fields are nulled after release, so a
        // second dispose does nothing.
        if (audioRenderer != null && frameListener != null) {
            audioRenderer.detachFrameListener(frameListener);
            frameListener = null;
        }
        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }
    }
}
