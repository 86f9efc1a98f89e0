/*
 * Uplink figures of a local audio track, held as plain public fields.
 */
package com.qiniu.droid.rtc;

public class QNLocalAudioTrackStats {
    public int uplinkBitrate;
    public int uplinkLostRate;
    public int uplinkRTT;
}
