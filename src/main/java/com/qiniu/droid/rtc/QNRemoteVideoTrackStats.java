/*
 * Downlink figures of a remote video track, plus the profile being received.
 */
package com.qiniu.droid.rtc;

public class QNRemoteVideoTrackStats {
    public QNTrackProfile profile;
    public int downlinkBitrate;
    public int downlinkFrameRate;
    public int downlinkLostRate;
    public int uplinkLostRate;
    public int uplinkRTT;
}
