/*
 * Lets the application feed its own video frames: each pushed frame goes to the engine together
 * with this track's ID, so the engine receives the target track along with the frame.
 */
package com.qiniu.droid.rtc.track;

import androidx.annotation.NonNull;

import com.qiniu.droid.rtc.QNCustomVideoTrack;
import com.qiniu.droid.rtc.QNVideoFrame;
import com.qiniu.droid.rtc.engine.RtcEngine;
import com.qiniu.droid.rtc.capture.TrackSource;

import org.webrtc.MediaStreamTrack;

/**
 * 此类为 QNCustomVideoTrack 的实现类
 */
public class CustomVideoTrack extends LocalVideoTrack implements QNCustomVideoTrack {

    public CustomVideoTrack(String id, @NonNull MediaStreamTrack coreTrack, @NonNull TrackSource source, @NonNull RtcEngine manager) {
        super(id, coreTrack, source, manager);
    }

    @Override
    public void pushVideoFrame(QNVideoFrame frame) {
        manager.pushVideoFrame(getTrackID(), frame);
    }

}
