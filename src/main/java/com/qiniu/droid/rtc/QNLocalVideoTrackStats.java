/*
 * Uplink figures of a local video track, together with its simulcast profile.
 */
package com.qiniu.droid.rtc;

public class QNLocalVideoTrackStats {
    public QNTrackProfile profile;
    public int uplinkBitrate;
    public int uplinkFrameRate;
    public int uplinkLostRate;
    public int uplinkRTT;
}
