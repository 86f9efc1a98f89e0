/*
 * Controls background-music mixing of one file and reports playback events to a listener on the
 * main thread. Each public control call is forwarded to the manager obtained in the constructor,
 * and does nothing when that manager is null. The manager calls back through the
 * AudioMixingCallback methods. Those post to the main Looper, update mCurrentMixerState and notify
 * the listener, so listener code runs on the UI thread.
 */
package com.qiniu.droid.rtc;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.droid.rtc.util.AudioFileUtil;
import com.qiniu.droid.rtc.engine.QNRTCCore;
import com.qiniu.droid.rtc.format.AudioMixingCallback;
import com.qiniu.droid.rtc.renderer.audio.AudioMixingManager;

public class QNAudioMixer implements AudioMixingCallback {
    /**
     * Written only inside main-thread posts. It starts null, so the first onPlaying always reports
     * MIXING.
     */
    private volatile QNAudioMixerState mCurrentMixerState;
    /**
     * Cache for getDuration, where 0 means not yet resolved.
     */
    private long mDurationUs;
    private Handler mMainHandler;
    private final QNAudioMixerListener mAudioMixerListener;
    private final AudioMixingManager mAudioMixingManager;
    private final String mMusicPath;

    /**
     * Preparing and resumed events change no state and are not forwarded. After a resume, the next
     * onPlaying moves the state from PAUSED back to MIXING.
     */
    @Override
    public void onPreparing() {
    }

    @Override
    public void onResumed() {
    }

    /**
     * Registers this mixer as the manager's callback; without this, no state or progress events
     * reach the listener.
     */
    protected QNAudioMixer(String musicPath, QNAudioMixerListener listener) {
        this.mMusicPath = musicPath;
        this.mAudioMixerListener = listener;
        this.mAudioMixingManager = AudioMixingManager.getInstance();
        this.mMainHandler = new Handler(Looper.getMainLooper());
        if (this.mAudioMixingManager != null) {
            this.mAudioMixingManager.setCallback(this);
        }
    }

    public void start() {
        // Plays the file once.
        start(1);
    }

    public void start(int loopTimes) {
        if (this.mAudioMixingManager != null) {
            this.mAudioMixingManager.start(this.mMusicPath, loopTimes);
        }
    }

    public void stop() {
        if (this.mAudioMixingManager != null) {
            this.mAudioMixingManager.stop();
        }
    }

    public void resume() {
        if (this.mAudioMixingManager != null) {
            this.mAudioMixingManager.resume();
        }
    }

    public void pause() {
        if (this.mAudioMixingManager != null) {
            this.mAudioMixingManager.pause();
        }
    }

    /**
     * Prefers the manager's duration and falls back to the file when the manager is null or
     * reports 0. For example, a 3000 ms file caches 3,000,000 us. A result of 0 is not kept as
     * cached, so the lookup repeats on the next call.
     */
    public long getDuration() {
        if (this.mDurationUs == 0) {
            if (this.mAudioMixingManager == null || this.mAudioMixingManager.getDuration() == 0) {
                // fall back to reading the file's duration (ms) and convert to us
                this.mDurationUs = AudioFileUtil.getDuration(this.mMusicPath) * 1000;
            } else {
                this.mDurationUs = this.mAudioMixingManager.getDuration();
            }
        }
        return this.mDurationUs;
    }

    public long getCurrentPosition() {
        if (this.mAudioMixingManager == null) {
            return 0L;
        }
        return this.mAudioMixingManager.getPosition();
    }

    public void seekTo(long timeUs) {
        if (this.mAudioMixingManager != null) {
            this.mAudioMixingManager.seekTo(timeUs);
        }
    }

    public void setMixingVolume(float microphoneVolume, float musicVolume) {
        if (this.mAudioMixingManager != null) {
            this.mAudioMixingManager.setVolumes(microphoneVolume, musicVolume);
        }
    }

    public void setPlayingVolume(float volume) {
        if (this.mAudioMixingManager != null) {
            this.mAudioMixingManager.setVolume(volume);
        }
    }

    @Override
    public void onPlaying(long sampleTimeUs, long durationUs) {
        // The state change is sent only on the transition into MIXING, while onMixing fires on
        // every progress callback with the current sample time.
        this.mMainHandler.post(() -> {
            if (this.mCurrentMixerState != QNAudioMixerState.MIXING) {
                this.mCurrentMixerState = QNAudioMixerState.MIXING;
                if (this.mAudioMixerListener != null) {
                    this.mAudioMixerListener.onStateChanged(this.mCurrentMixerState);
                }
            }
            if (this.mAudioMixerListener != null) {
                this.mAudioMixerListener.onMixing(sampleTimeUs);
            }
        });
    }

    @Override
    public void onStopped() {
        // Unlike onPlaying, this and the paused and completed handlers notify the listener every
        // time, even when the state is unchanged.
        this.mMainHandler.post(() -> {
            this.mCurrentMixerState = QNAudioMixerState.STOPPED;
            if (this.mAudioMixerListener != null) {
                this.mAudioMixerListener.onStateChanged(this.mCurrentMixerState);
            }
        });
    }

    @Override
    public void onPaused() {
        this.mMainHandler.post(() -> {
            this.mCurrentMixerState = QNAudioMixerState.PAUSED;
            if (this.mAudioMixerListener != null) {
                this.mAudioMixerListener.onStateChanged(this.mCurrentMixerState);
            }
        });
    }

    @Override
    public void onCompleted() {
        this.mMainHandler.post(() -> {
            this.mCurrentMixerState = QNAudioMixerState.COMPLETED;
            if (this.mAudioMixerListener != null) {
                this.mAudioMixerListener.onStateChanged(this.mCurrentMixerState);
            }
        });
    }

    @Override
    public void onError(final int errorCode) {
        // Errors are forwarded without changing mCurrentMixerState.
        this.mMainHandler.post(() -> {
            if (this.mAudioMixerListener != null) {
                this.mAudioMixerListener.onError(errorCode);
            }
        });
    }
}
