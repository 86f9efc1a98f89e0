/*
 * A single callback that receives a volume reading as a float.
 */
package com.qiniu.droid.rtc;

public interface QNAudioVolumeCallback {
    void onVolumeChanged(float volume);
}
