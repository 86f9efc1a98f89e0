/*
 * Loss and bitrate figures of a subscribed remote audio track.
 */
package com.qiniu.droid.rtc;

public class QNRemoteAudioTrackStats {
    public int downlinkBitrate;
    public int downlinkLostRate;
    public int uplinkLostRate;
    public int uplinkRTT;
}
