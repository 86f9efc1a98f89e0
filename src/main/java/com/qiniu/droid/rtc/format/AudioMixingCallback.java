/*
 * Listener for mixing state; AudioMixingManager calls onPreparing then onPlaying on start, and
 * onStopped, onPaused or onResumed on the matching calls.
 */
package com.qiniu.droid.rtc.format;

/** Progress of the music mixed into the microphone. */
public interface AudioMixingCallback {
    void onPreparing();

    void onResumed();

    void onPlaying(long sampleTimeUs, long durationUs);

    void onStopped();

    void onPaused();

    void onCompleted();

    void onError(int errorCode);
}
