/*
 * A TrackState that defaults to profile HIGH with active, muted and enabled all false.
 * setMaintainResolution sets only the active flag.
 */
package com.qiniu.droid.rtc.signal;

import com.qiniu.droid.rtc.QNTrackProfile;
import com.qiniu.droid.rtc.format.TrackState;

public class TrackSetting extends TrackState {

    public TrackSetting() {
        this(QNTrackProfile.HIGH);
    }

    public TrackSetting(QNTrackProfile profile) {
        super();
        this.profile = profile;
        this.active = false;
        this.muted = false;
        this.enabled = false;
    }

    public void setMaintainResolution(boolean maintainResolution) {
        this.active = maintainResolution;
    }
}
