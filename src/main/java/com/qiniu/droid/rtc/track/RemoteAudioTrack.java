/*
 * Remote audio track. Volume is set on the engine by this track's ID, while the level and the
 * frame listener come from the inherited remote consumer base.
 */
package com.qiniu.droid.rtc.track;

import com.qiniu.droid.rtc.QNAudioFrameListener;
import com.qiniu.droid.rtc.QNRemoteAudioTrack;
import com.qiniu.droid.rtc.engine.RtcEngine;

/**
 * 此类为 QNRemoteAudioTrack 的实现类

 */
public class RemoteAudioTrack extends RemoteTrackBase implements QNRemoteAudioTrack {

    public RemoteAudioTrack(RtcEngine manager) {
        super(manager);
    }

    @Override
    public void setVolume(double volume) {
        manager.setRemoteAudioVolume(getTrackID(), volume);
    }

    @Override
    public float getVolumeLevel() {
        return getAudioLevel();
    }

    @Override
    public void setAudioFrameListener(QNAudioFrameListener listener) {
        getAudioRenderer().setFrameListener(listener);
    }

}
