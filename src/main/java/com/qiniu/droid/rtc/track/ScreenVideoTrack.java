/*
 * Local video track type behind the screen track interface. It adds nothing of its own, so
 * rendering, SEI, frame listeners, muting and destruction all come from LocalVideoTrack and
 * LocalTrackBase.
 */
package com.qiniu.droid.rtc.track;

import androidx.annotation.NonNull;

import com.qiniu.droid.rtc.QNScreenVideoTrack;
import com.qiniu.droid.rtc.engine.RtcEngine;
import com.qiniu.droid.rtc.capture.TrackSource;

import org.webrtc.MediaStreamTrack;

/**
 * 此类为 QNScreenVideoTrack 的实现类
 */
public class ScreenVideoTrack extends LocalVideoTrack implements QNScreenVideoTrack {

    public ScreenVideoTrack(String id, @NonNull MediaStreamTrack coreTrack, @NonNull TrackSource source, @NonNull RtcEngine manager) {
        super(id, coreTrack, source, manager);
    }

}
