/*
 * Keeps the latest per-track statistics for local, remote and uplink tracks and turns them on
 * demand into the public per-kind stats objects, keyed by track name. Callers push fresh lists
 * through the set methods, each replacing the previous snapshot, and each reader builds new maps
 * from the current snapshot, all under the instance lock. A timer thread started in the
 * constructor hands the shared network-quality object to the listener every three seconds until
 * release cancels it. Remote stats are joined to uplink stats by track name, and per-user quality
 * is looked up by track id.
 */
package com.qiniu.droid.rtc.stats;

import com.qiniu.droid.rtc.QNLocalAudioTrackStats;
import com.qiniu.droid.rtc.QNLocalVideoTrackStats;
import com.qiniu.droid.rtc.QNNetworkGrade;
import com.qiniu.droid.rtc.QNNetworkQuality;
import com.qiniu.droid.rtc.QNNetworkQualityListener;
import com.qiniu.droid.rtc.QNRemoteAudioTrackStats;
import com.qiniu.droid.rtc.QNRemoteVideoTrackStats;
import com.qiniu.droid.rtc.QNTrackKind;
import com.qiniu.droid.rtc.format.TrackStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TrackStatsReporter implements StatsProvider {
    /**
     * Track name to one entry per profile; a later entry with the same profile replaces the
     * earlier one in place.
     */
    private final Map<String, List<TrackStats>> localTracks = new HashMap<>();
    /**
     * One entry per track name; when an input list repeats a name, the last entry wins.
     */
    private final Map<String, TrackStats> remoteTracks = new HashMap<>();
    /**
     * Track name to every uplink entry in input order; joins read only the first.
     */
    private final Map<String, List<TrackStats>> uplinkTracks = new HashMap<>();
    /**
     * Keyed by track id and never cleared, so entries from earlier uplink snapshots stay until the
     * same id is written again.
     */
    private final Map<String, QNNetworkQuality> networkQualities = new HashMap<>();

    /**
     * Written under the lock, and the timer thread checks it for null while holding the lock.
     */
    private QNNetworkQualityListener networkQualityListener = null;
    /**
     * A single shared object that the timer sends on every tick; its grades start INVALID and
     * change only through setNetworkGrade.
     */
    private final QNNetworkQuality networkQuality = new QNNetworkQuality();
    private final Timer timer;

    public TrackStatsReporter() {
        networkQuality.downlinkNetworkGrade = QNNetworkGrade.INVALID;
        networkQuality.uplinkNetworkGrade = QNNetworkGrade.INVALID;
        timer = new Timer();
        // A delay of 0 gives an immediate first tick, then one every 3000 ms on the timer's own
        // thread; the lock keeps a tick from overlapping a listener or grade change.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                synchronized (TrackStatsReporter.this) {
                    if (networkQualityListener != null) {
                        networkQualityListener.onNetworkQualityNotified(networkQuality);
                    }
                }
            }
        }, 0, 3000);
    }

    /**
     * The timer is created only in the constructor, so no notices follow once it is cancelled.
     */
    public synchronized void release() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public synchronized void setNetworkGrade(QNNetworkGrade grade) {
        networkQuality.uplinkNetworkGrade = grade;
        networkQuality.downlinkNetworkGrade = grade;
    }

    /**
     * Rebuilds the local map from scratch; e.g. entries for one track with profiles p1, p2, p1
     * leave two entries, with the second p1 in the first slot.
     */
    public synchronized void setLocalTracks(List<TrackStats> trackStats) {
        localTracks.clear();
        outer:
        for (TrackStats stats : trackStats) {
            List<TrackStats> statsList = localTracks.get(stats.trackName);
            if (statsList == null) {
                statsList = new ArrayList<>();
                localTracks.put(stats.trackName, statsList);
            }
            for (int idx = 0; idx < statsList.size(); idx++) {
                if (statsList.get(idx).profile == stats.profile) {
                    statsList.set(idx, stats);
                    // Moves to the next input entry so that a replaced entry is not also appended.
                    continue outer;
                }
            }
            statsList.add(stats);
        }
    }

    public synchronized void setRemoteTracks(List<TrackStats> trackStats) {
        remoteTracks.clear();
        for (TrackStats stats : trackStats) {
            remoteTracks.put(stats.trackName, stats);
        }
    }

    /**
     * Builds the new map on the side and swaps it in at the end, while quality entries are written
     * as each entry is read, with both uplink and downlink set to that entry's grade.
     */
    public synchronized void setUplinkTracks(List<TrackStats> trackStats) {
        Map<String, List<TrackStats>> tracks = new HashMap<>();
        for (TrackStats stats : trackStats) {
            List<TrackStats> statsList = tracks.get(stats.trackName);
            if (statsList == null) {
                statsList = new ArrayList<>();
                tracks.put(stats.trackName, statsList);
            }
            statsList.add(stats);
            QNNetworkQuality networkQuality = new QNNetworkQuality();
            networkQuality.downlinkNetworkGrade = stats.networkGrade;
            networkQuality.uplinkNetworkGrade = stats.networkGrade;
            networkQualities.put(stats.trackId, networkQuality);
        }
        uplinkTracks.clear();
        uplinkTracks.putAll(tracks);
    }

    @Override
    public synchronized void setNetworkQualityListener(QNNetworkQualityListener networkQualityListener) {
        this.networkQualityListener = networkQualityListener;
    }

    @Override
    public synchronized Map<String, QNNetworkQuality> getUserNetworkQuality() {
        Map<String, QNNetworkQuality> networkQualities = new HashMap<>();
        for (TrackStats stats : remoteTracks.values()) {
            QNNetworkQuality networkQuality = this.networkQualities.get(stats.trackId);
            if (networkQuality != null) {
                networkQualities.put(stats.trackId, networkQuality);
            }
        }
        return networkQualities;
    }

    @Override
    public synchronized Map<String, QNRemoteVideoTrackStats> getRemoteVideoTrackStats() {
        Map<String, QNRemoteVideoTrackStats> videoTrackStatsList = new HashMap<>();
        for (TrackStats remoteTrackStats : remoteTracks.values()) {
            if (remoteTrackStats.kind != QNTrackKind.VIDEO) {
                continue;
            }
            TrackStats uplinkTrackStats = findFirstTrack(uplinkTracks, remoteTrackStats.trackName);
            QNRemoteVideoTrackStats videoTrackStats = new QNRemoteVideoTrackStats();
            videoTrackStats.profile = remoteTrackStats.profile;
            videoTrackStats.downlinkBitrate = remoteTrackStats.sentPackets;
            videoTrackStats.downlinkFrameRate = remoteTrackStats.frameRate;
            videoTrackStats.downlinkLostRate = remoteTrackStats.videoLossRate;
            if (uplinkTrackStats != null) {
                videoTrackStats.uplinkLostRate = uplinkTrackStats.videoLossRate;
                videoTrackStats.uplinkRTT = uplinkTrackStats.rtt;
            }
            videoTrackStatsList.put(remoteTrackStats.trackName, videoTrackStats);
        }
        return videoTrackStatsList;
    }

    @Override
    public synchronized Map<String, QNRemoteAudioTrackStats> getRemoteAudioTrackStats() {
        Map<String, QNRemoteAudioTrackStats> audioTrackStatsList = new HashMap<>();
        for (TrackStats remoteTrackStats : remoteTracks.values()) {
            if (remoteTrackStats.kind != QNTrackKind.AUDIO) {
                continue;
            }
            // Joins by track name and takes the first uplink entry stored for it.
            TrackStats uplinkTrackStats = findFirstTrack(uplinkTracks, remoteTrackStats.trackName);
            QNRemoteAudioTrackStats audioTrackStats = new QNRemoteAudioTrackStats();
            audioTrackStats.downlinkBitrate = remoteTrackStats.audioPackets;
            audioTrackStats.downlinkLostRate = remoteTrackStats.audioLossRate;
            if (uplinkTrackStats != null) {
                audioTrackStats.uplinkLostRate = uplinkTrackStats.audioLossRate;
                audioTrackStats.uplinkRTT = uplinkTrackStats.rtt;
            }
            audioTrackStatsList.put(remoteTrackStats.trackName, audioTrackStats);
        }
        return audioTrackStatsList;
    }

    @Override
    public synchronized Map<String, List<QNLocalVideoTrackStats>> getLocalVideoTrackStats() {
        Map<String, List<QNLocalVideoTrackStats>> videoTrackStatsList = new HashMap<>();
        for (List<TrackStats> trackStatsList : localTracks.values()) {
            if (trackStatsList.get(0).kind != QNTrackKind.VIDEO) {
                continue;
            }
            List<QNLocalVideoTrackStats> videoTrackStatsList2 = new ArrayList<>();
            for (TrackStats trackStats : trackStatsList) {
                QNLocalVideoTrackStats videoTrackStats = new QNLocalVideoTrackStats();
                videoTrackStats.profile = trackStats.profile;
                videoTrackStats.uplinkBitrate = trackStats.sentPackets;
                videoTrackStats.uplinkFrameRate = trackStats.frameRate;
                videoTrackStats.uplinkLostRate = trackStats.videoLossRate;
                videoTrackStats.uplinkRTT = trackStats.rtt;
                videoTrackStatsList2.add(videoTrackStats);
            }
            videoTrackStatsList.put(trackStatsList.get(0).trackName, videoTrackStatsList2);
        }
        return videoTrackStatsList;
    }

    @Override
    public synchronized Map<String, QNLocalAudioTrackStats> getLocalAudioTrackStats() {
        Map<String, QNLocalAudioTrackStats> audioTrackStatsList = new HashMap<>();
        for (List<TrackStats> trackStatsList : localTracks.values()) {
            if (trackStatsList.get(0).kind != QNTrackKind.AUDIO) {
                continue;
            }
            // Audio reports only the first stored entry of each track, while the video method
            // reports every profile.
            TrackStats trackStats = trackStatsList.get(0);
            QNLocalAudioTrackStats audioTrackStats = new QNLocalAudioTrackStats();
            audioTrackStats.uplinkBitrate = trackStats.audioPackets;
            audioTrackStats.uplinkLostRate = trackStats.audioLossRate;
            audioTrackStats.uplinkRTT = trackStats.rtt;
            audioTrackStatsList.put(trackStatsList.get(0).trackName, audioTrackStats);
        }
        return audioTrackStatsList;
    }

    /**
     * Returns null when the name is absent or its list is empty.
     */
    private static TrackStats findFirstTrack(Map<String, List<TrackStats>> tracks, String trackName) {
        List<TrackStats> tracks1 = tracks.get(trackName);
        return tracks1 != null && !tracks1.isEmpty() ? tracks1.get(0) : null;
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }
}
