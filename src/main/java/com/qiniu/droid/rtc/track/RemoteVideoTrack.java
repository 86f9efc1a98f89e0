/*
 * Remote video track that renders through the engine and handles the choice among several
 * profiles. Each profile is a TrackState from getTrackStats: setProfile marks the chosen one as
 * selected and then calls the engine, and getProfiles lists the profiles.
 */
package com.qiniu.droid.rtc.track;

import com.qiniu.droid.rtc.QNRemoteVideoTrack;
import com.qiniu.droid.rtc.QNRenderView;
import com.qiniu.droid.rtc.QNSurfaceView;
import com.qiniu.droid.rtc.QNTextureView;
import com.qiniu.droid.rtc.QNTrackProfile;
import com.qiniu.droid.rtc.QNVideoFrameListener;
import com.qiniu.droid.rtc.engine.RtcEngine;
import com.qiniu.droid.rtc.format.TrackState;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.VideoSink;

public class RemoteVideoTrack extends RemoteTrackBase implements QNRemoteVideoTrack {

    public RemoteVideoTrack(RtcEngine manager) {
        super(manager);
    }

    public void notifyProfileChanged(QNTrackProfile profile) {
        if (trackInfoListener != null) {
            trackInfoListener.onVideoProfileChanged(profile);
        }
    }

    @Override
    public void play(QNRenderView view) {
        if (view == null) {
            setVideoSink((VideoSink) null);
            return;
        }

        if (view instanceof QNSurfaceView) {
            manager.setRenderWindow(this, (QNSurfaceView) view);
        } else if (view instanceof QNTextureView) {
            manager.setRenderTextureWindow(this, (QNTextureView) view);
        }
    }

    /**
     * Only states whose profile equals the argument end up selected; all others are cleared. For
     * example, with states for P1, P2 and P3, setProfile(P2) leaves just P2 selected. If nothing
     * matches, all states are deselected and the engine is still called; if the state list is
     * null, neither happens. Every state needs a non-null profile, since equals is called on it.
     */
    @Override
    public void setProfile(QNTrackProfile profile) {
        if (getTrackStats() == null) {
            return;
        }

        for (TrackState trackState : getTrackStats()) {
            if (trackState.getProfile().equals(profile)) {
                trackState.setSelected(true);
            } else {
                trackState.setSelected(false);
            }
        }

        manager.updateRemoteTrackProfile(this);
    }

    /**
     * True as soon as at least one profile state exists, since getProfiles returns an empty list
     * for a null or empty state list.
     */
    @Override
    public boolean isMultiProfileEnabled() {
        return getProfiles().size() > 0;
    }

    @Override
    public void setVideoFrameListener(QNVideoFrameListener listener) {
        getVideoRenderer().setFrameListener(listener);
    }

    public List<QNTrackProfile> getProfiles() {
        List<QNTrackProfile> profiles = new ArrayList<>();
        if (getTrackStats() == null || getTrackStats().isEmpty()) {
            return profiles;
        }

        for (TrackState trackState : getTrackStats()) {
            profiles.add(trackState.getProfile());
        }

        return profiles;
    }

}
