/*
 * Common base for local tracks. It keeps the engine reference and turns destroy and mute changes
 * into engine calls that pass this track.
 */
package com.qiniu.droid.rtc.track;

import androidx.annotation.NonNull;

import com.qiniu.droid.rtc.QNLocalTrack;
import com.qiniu.droid.rtc.engine.RtcEngine;
import com.qiniu.droid.rtc.capture.TrackSource;

import java.util.ArrayList;
import java.util.Arrays;

import org.webrtc.MediaStreamTrack;

/**
 * 此类为 QNLocalTrack 的实现基类
 */
public class LocalTrackBase extends com.qiniu.droid.rtc.signal.TrackProducer implements QNLocalTrack {

    protected RtcEngine manager;

    public LocalTrackBase(String trackID, @NonNull MediaStreamTrack coreTrack, @NonNull TrackSource source, @NonNull RtcEngine manager) {
        super(trackID, coreTrack, source);
        this.manager = manager;
    }

    @Override
    public void destroy() {
        manager.destroyTrack(this);
    }

    /**
     * The inherited mute flag is updated first, and then the engine is told through a one-element
     * mutable list holding this track. With a null manager only the local flag changes.
     */
    @Override
    public void setMuted(boolean muted) {
        super.setMuted(muted);
        if (manager != null) {
            manager.muteTracks(new ArrayList<>(Arrays.asList(this)));
        }
    }

}
