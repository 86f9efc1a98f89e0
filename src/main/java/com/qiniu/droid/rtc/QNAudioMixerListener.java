/*
 * Reports from a mixer made by QNMicrophoneAudioTrack.createAudioMixer: state changes, mixing
 * progress and error codes.
 */
package com.qiniu.droid.rtc;

public interface QNAudioMixerListener {
    void onStateChanged(QNAudioMixerState state);

    void onMixing(long currentTimeUs);

    void onError(int errorCode);
}
