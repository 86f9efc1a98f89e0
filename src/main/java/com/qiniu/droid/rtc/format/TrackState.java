/*
 * Holds the flags and the profile for one profile of a track. Only the selected flag has a public
 * setter; enabled, active, muted and profile are written by subclasses or code in this package and
 * are read through the getters.
 */
package com.qiniu.droid.rtc.format;

import com.qiniu.droid.rtc.QNTrackProfile;

/**
 * 保存 Track 单个 profile 的状态
 */
public class TrackState {
    protected boolean enabled;
    protected boolean selected;
    protected boolean active;
    protected boolean muted;
    protected QNTrackProfile profile;

    public boolean isEnabled() {
        return enabled;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public QNTrackProfile getProfile() {
        return profile;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isActive() {
        return active;
    }

}
