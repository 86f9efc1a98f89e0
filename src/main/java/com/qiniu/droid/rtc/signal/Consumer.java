/*
 * Pairs a track profile with the SSRC of its encoding; the SSRC is kept as consumerId.
 */
package com.qiniu.droid.rtc.signal;

import com.qiniu.droid.rtc.QNTrackProfile;

/** One encoding (simulcast layer) of a published track, by its SSRC. */
public class Consumer {
    public final QNTrackProfile profile;
    public final Long consumerId;

    public Consumer(QNTrackProfile profile, Long ssrc) {
        this.profile = profile;
        this.consumerId = ssrc;
    }
}
