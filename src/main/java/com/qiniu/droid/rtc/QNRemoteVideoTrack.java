/*
 * Remote video that plays into a view, picks a simulcast profile and reports frames.
 */
package com.qiniu.droid.rtc;

public interface QNRemoteVideoTrack extends QNRemoteTrack {
    void play(QNRenderView view);

    void setProfile(QNTrackProfile profile);

    boolean isMultiProfileEnabled();

    void setVideoFrameListener(QNVideoFrameListener listener);
}
