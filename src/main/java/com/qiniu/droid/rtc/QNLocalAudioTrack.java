/*
 * Local audio with volume control, a level reading and a PCM frame listener.
 */
package com.qiniu.droid.rtc;

public interface QNLocalAudioTrack extends QNLocalTrack {
    void setVolume(double volume);

    float getVolumeLevel();

    void setAudioFrameListener(QNAudioFrameListener listener);
}
