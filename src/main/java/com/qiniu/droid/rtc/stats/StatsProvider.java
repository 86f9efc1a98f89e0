/*
 * Exposes media quality readings: a listener for network quality changes, plus maps taken as
 * snapshots. Local video stats map each key to a list, while every other map holds a single value
 * per user or track id.
 */
package com.qiniu.droid.rtc.stats;

import com.qiniu.droid.rtc.QNLocalAudioTrackStats;
import com.qiniu.droid.rtc.QNLocalVideoTrackStats;
import com.qiniu.droid.rtc.QNNetworkQuality;
import com.qiniu.droid.rtc.QNNetworkQualityListener;
import com.qiniu.droid.rtc.QNRemoteAudioTrackStats;
import com.qiniu.droid.rtc.QNRemoteVideoTrackStats;

import java.util.List;
import java.util.Map;

/** Per-user network quality and per-track stats, keyed by user or track id. */
public interface StatsProvider {
    void setNetworkQualityListener(QNNetworkQualityListener listener);

    Map<String, QNNetworkQuality> getUserNetworkQuality();

    Map<String, QNRemoteVideoTrackStats> getRemoteVideoTrackStats();

    Map<String, QNRemoteAudioTrackStats> getRemoteAudioTrackStats();

    Map<String, List<QNLocalVideoTrackStats>> getLocalVideoTrackStats();

    Map<String, QNLocalAudioTrackStats> getLocalAudioTrackStats();
}
