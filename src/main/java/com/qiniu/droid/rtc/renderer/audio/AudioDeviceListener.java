/*
 * Callback that receives the current playout device whenever AudioDeviceManager reports one.
 */
package com.qiniu.droid.rtc.renderer.audio;

import com.qiniu.droid.rtc.model.QNAudioDevice;

public interface AudioDeviceListener {
    void onAudioDeviceChanged(QNAudioDevice device);
}
