/*
 * A microphone audio track that can also make an audio mixer for a music file.
 */
package com.qiniu.droid.rtc;

public interface QNMicrophoneAudioTrack extends QNLocalAudioTrack {
    QNAudioMixer createAudioMixer(String musicPath, QNAudioMixerListener listener);
}
