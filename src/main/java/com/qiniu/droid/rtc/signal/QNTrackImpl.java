/*
 * Models one media track: its identity (track ID, user ID, kind, tag), master and muted flags, and
 * the video frame forwarder and audio renderer it owns. computeStats turns a pair of WebRTC stats
 * objects into a TrackStats snapshot. It finds or creates a per-SSRC StatsHolder, calls buildStats
 * for rate deltas against that holder, then adds resolution, counters and extras. The static typed
 * getters read stats members leniently, returning 0, false or null when a key is missing or
 * mistyped. Equality and hashing depend only on the track ID.
 */
package com.qiniu.droid.rtc.signal;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qiniu.droid.rtc.QNTrack;
import com.qiniu.droid.rtc.QNTrackKind;
import com.qiniu.droid.rtc.QNTrackProfile;
import com.qiniu.droid.rtc.engine.StatsHolder;
import com.qiniu.droid.rtc.format.TrackState;
import com.qiniu.droid.rtc.format.TrackStats;
import com.qiniu.droid.rtc.renderer.audio.AudioRenderer;
import com.qiniu.droid.rtc.renderer.relay.FrameForwarder;
import com.qiniu.droid.rtc.util.HashUtil;
import com.qiniu.droid.rtc.util.Logger;

import java.math.BigInteger;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.RTCStats;
import org.webrtc.VideoSink;

public class QNTrackImpl implements QNTrack {
    protected String trackID;
    protected String userID;
    protected QNTrackKind kind;
    /**
     * Each entry is cast to TrackSetting in applyProfile, so callers must fill this list with
     * TrackSetting instances or applyProfile throws ClassCastException.
     */
    protected List<TrackState> trackStats;
    private boolean master;
    private boolean muted;
    private String tag;
    private FrameForwarder videoRenderer;
    private AudioRenderer audioRenderer;

    // Per-SSRC state kept between stats reports to compute rates
    private Map<Long, StatsHolder> ssrcStates;

    /**
     * Both renderers exist from construction, so the null checks in later methods only matter
     * after a subclass replaces them.
     */
    public QNTrackImpl() {
        videoRenderer = new FrameForwarder();
        audioRenderer = new AudioRenderer();
        ssrcStates = new HashMap<>();
    }

    public void setTrackID(String trackID) {
        this.trackID = trackID;
    }

    /**
     * Besides storing the ID, this hands the track itself to the audio renderer; destroy later
     * clears that link.
     */
    public void setUserID(String userID) {
        this.userID = userID;
        if (audioRenderer != null) {
            audioRenderer.setUserID(this.userID);
            audioRenderer.setTrack(this);
        }
    }

    @Override
    public String getTrackID() {
        return trackID;
    }

    @Override
    public String getUserID() {
        return userID;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public boolean isAudio() {
        return QNTrackKind.AUDIO.equals(getKind());
    }

    @Override
    public boolean isVideo() {
        return QNTrackKind.VIDEO.equals(getKind());
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isMaster() {
        return master;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public QNTrackKind getKind() {
        return kind;
    }

    public List<TrackState> getTrackStats() {
        return trackStats;
    }

    protected FrameForwarder getVideoRenderer() {
        return videoRenderer;
    }

    protected AudioRenderer getAudioRenderer() {
        return audioRenderer;
    }

    public void setTrackStats(List<TrackState> trackStats) {
        this.trackStats = trackStats;
    }

    /**
     * Sets maintainResolution to true on every entry whose profile equals the given one and to
     * false on all others; a null list leaves everything unchanged.
     */
    public void applyProfile(QNTrackProfile profile) {
        boolean maintainResolution;
        for (int i = 0; (trackStats != null && i < trackStats.size()); i++) {
            maintainResolution = trackStats.get(i).getProfile().equals(profile);
            ((TrackSetting) trackStats.get(i)).setMaintainResolution(maintainResolution);
        }
    }

    public void setVideoSink(VideoSink videoSink) {
        if (videoRenderer != null) {
            videoRenderer.setTarget(videoSink);
        }
    }

    /**
     * Falls back to 0 when there is no audio renderer.
     */
    public float getAudioLevel() {
        if (audioRenderer != null) {
            return audioRenderer.getVolume();
        }
        return 0;
    }

    /**
     * Detaches the sink and audio callbacks, and drops all per-SSRC history, so the next
     * computeStats call for any SSRC starts over with a priming report.
     */
    protected void destroy() {
        if (videoRenderer != null) {
            videoRenderer.setTarget(null);
        }
        if (audioRenderer != null) {
            audioRenderer.setAudioFrameListener(null);
            audioRenderer.setAudioVolumeCallback(null);
            audioRenderer.setTrack(null);
        }
        ssrcStates.clear();
    }

    void setKind(QNTrackKind kind) {
        this.kind = kind;
    }

    /**
     * A track with a null ID equals nothing, not even itself; otherwise any QNTrackImpl with the
     * same ID is equal, whatever its kind or user.
     */
    @Override
    public boolean equals(Object obj) {
        if (trackID == null) {
            return false;
        }
        boolean ret = false;
        if (obj instanceof QNTrackImpl) {
            ret = trackID.equals(((QNTrackImpl) obj).trackID);
        }
        return ret;
    }

    @Override
    public int hashCode() {
        // Hashes only the track ID, matching equals.
        return HashUtil.hash(23, trackID);
    }

    /**
     * Reads kind, remoteSource, frame size and audioLevel from currentStats, and SSRC, counters
     * and byte totals from historyStats. Returns null when buildStats gives null, when a producer
     * has no consumer for the SSRC, when both dimensions are zero, or on the first report for an
     * SSRC.
     */
    public TrackStats computeStats(RTCStats currentStats, RTCStats historyStats) {
        Map<String, Object> currentStatsMap = currentStats.getMembers();
        Map<String, Object> historyStatsMap = historyStats.getMembers();
        // getLongStat returns a primitive, so a missing ssrc autoboxes to key 0 instead of null,
        // and such reports all share one holder.
        Long ssrc = getLongStat(historyStatsMap, "ssrc");
        StatsHolder trackStatsHolder;
        if (ssrcStates.containsKey(ssrc)) {
            trackStatsHolder = ssrcStates.get(ssrc);
        } else {
            trackStatsHolder = new StatsHolder();
            ssrcStates.put(ssrc, trackStatsHolder);
        }
        TrackStats trackStats = new TrackStats();
        trackStats.userId = getUserID();
        trackStats.trackId = getTrackID();
        trackStats.kind = getKind();

        // A missing or non-Boolean remoteSource reads as false, so the track is treated as a
        // sender and byte counts come from bytesSent.
        boolean isRemote = getBoolStat(currentStatsMap, "remoteSource");
        TrackStats computedStats = buildStats(currentStats, historyStats, trackStatsHolder, isRemote);
        // This early return, like those for an unknown consumer or zero size, happens before
        // lastTimestamp is refreshed, so the next report's rates span the longer interval.
        if (computedStats == null) {
            return null;
        }

        String kind = getStringStat(currentStatsMap, "kind");
        if ("video".equals(kind)) {
            // Only TrackProducer instances must map the SSRC to a consumer; other tracks skip this
            // check and get no profile.
            boolean isTrackProducer = (this instanceof TrackProducer);
            if (isTrackProducer && ((TrackProducer) this).getConsumer(ssrc) == null) {
                Logger.d("RTCTrack", "unexpected video output ssrc " + ssrc);
                return null;
            } else {
                trackStats.width = (int) getLongStat(currentStatsMap, "frameWidth");
                trackStats.height = (int) getLongStat(currentStatsMap, "frameHeight");

                // A positive frame size in historyStats overrides the one from currentStats; zero
                // or absent leaves the current value.
                if (getLongStat(historyStatsMap, "frameWidth") > 0) {
                    trackStats.width = (int) getLongStat(historyStatsMap, "frameWidth");
                }

                if (getLongStat(historyStatsMap, "frameHeight") > 0) {
                    trackStats.height = (int) getLongStat(historyStatsMap, "frameHeight");
                }

                if (trackStats.width == 0 && trackStats.height == 0) {
                    return null;
                }

                trackStats.frameRate = computedStats.frameRate;
                trackStats.videoBitrate = computedStats.videoBitrate;
                trackStats.videoLossRate = computedStats.videoLossRate;
                if (isTrackProducer) {
                    trackStats.profile = ((TrackProducer) this).getConsumer(ssrc).profile;
                }

                trackStats.putExtra("nack_count", (int) getLongStat(historyStatsMap, "nackCount"));
                trackStats.putExtra("fir_count", (int) getLongStat(historyStatsMap, "firCount"));
                trackStats.putExtra("pli_count", (int) getLongStat(historyStatsMap, "pliCount"));

                if (isRemote) {
                    trackStats.putExtra("frame_decoded", (int) getLongStat(historyStatsMap, "framesDecoded"));
                } else {
                    trackStats.putExtra("frame_encoded", (int) getLongStat(historyStatsMap, "framesEncoded"));
                    trackStats.putExtra("encoder_name", getStringStat(historyStatsMap, "encoderName"));
                    trackStats.putExtra("encode_avg_time", getLongStat(historyStatsMap, "encodeAvgTime"));
                }
            }
        } else if ("audio".equals(kind)) {
            trackStats.audioBitrate = computedStats.audioBitrate;
            trackStats.audioLossRate = computedStats.audioLossRate;

            Double audioLevel = getDoubleStat(currentStatsMap, "audioLevel");
            // A missing level is reported as 0 rather than omitted.
            trackStats.putExtra("track_audio_volume", audioLevel == null ? 0 : audioLevel);
            if (isRemote) {
                Double delay = getDoubleStat(currentStatsMap, "jitterBufferDelay");
                trackStats.putExtra("jitter_buffer_delay", delay == null ? 0 : delay.intValue());
            }
        }

        if (isRemote) {
            BigInteger bytes = getBigIntegerStat(historyStatsMap, "bytesReceived");
            // intValue keeps only the low 32 bits, so byte totals past Integer.MAX_VALUE wrap in
            // this extra.
            trackStats.putExtra("bytes_received", (bytes == null ? 0 : bytes.intValue()));
        } else {
            BigInteger bytes = getBigIntegerStat(historyStatsMap, "bytesSent");
            trackStats.putExtra("bytes_sent", (bytes == null ? 0 : bytes.intValue()));
        }
        // googRtt must be stored as an Integer; any other type, such as Long, yields 0.
        trackStats.rtt = getIntStat(historyStatsMap, "googRtt");
        long lastTimestamp = trackStatsHolder.lastTimestamp;
        // Stored after the rates are computed, so the next call measures its interval from this
        // moment.
        trackStatsHolder.lastTimestamp = System.currentTimeMillis();
        // The first report only primes the holder
        return lastTimestamp > 0 ? trackStats : null;
    }

    // Computes bitrate, loss rate and frame rate since the previous report of the same SSRC
    private TrackStats buildStats(RTCStats currentStats, RTCStats historyStats, StatsHolder trackStatsHolder, boolean isRemote) {
        // A null stats object yields null, which computeStats treats as no report.
        if (currentStats == null || historyStats == null) {
            return null;
        }

        TrackStats trackStats = new TrackStats();
        int lost;
        long recv;
        BigInteger bytes;
        Map<String, Object> historyStatsMap = historyStats.getMembers();
        if (isRemote) {
            lost = getIntStat(historyStatsMap, "packetsLost");
            recv = getLongStat(historyStatsMap, "packetsReceived");
            bytes = getBigIntegerStat(historyStatsMap, "bytesReceived");
        } else {
            lost = getIntStat(historyStatsMap, "packetsLost");
            recv = getLongStat(historyStatsMap, "packetsSent");
            bytes = getBigIntegerStat(historyStatsMap, "bytesSent");
        }
        Double fractionLost = getDoubleStat(historyStatsMap, "fractionLost");
        double ratio = fractionLost == null ? 0 : fractionLost;

        // The cumulative total is kept as a long, so bitrate deltas do not overflow where the
        // extras do.
        long bytesSentOrReceived = bytes != null ? bytes.longValue() : 0;
        long time = System.currentTimeMillis();

        // On the first report lastTimestamp is 0, so the interval is the whole epoch time and the
        // rates come out near zero; computeStats discards that report anyway. The floor of 1 ms
        // keeps the divisions in bitrate and framesPerSecond from dividing by zero and means their
        // negative-time branches are never reached from here.
        long timeMillis = Math.max(1, time - trackStatsHolder.lastTimestamp);

        // Returns before touching the holder, so a report with no bytes leaves the stored counters
        // as they were.
        if (bytesSentOrReceived == 0) {
            return null;
        }

        // The branch uses mediaType from historyStats, while the frame-rate block below uses kind
        // from currentStats.
        String kind = getStringStat(historyStatsMap, "mediaType");
        if ("video".equals(kind)) {
            trackStats.videoBitrate = bitrate(bytesSentOrReceived, trackStatsHolder.lastVideoBytes, timeMillis);
            trackStatsHolder.lastVideoBytes = bytesSentOrReceived;
        } else if ("audio".equals(kind)) {
            trackStats.audioBitrate = bitrate(bytesSentOrReceived, trackStatsHolder.lastAudioBytes, timeMillis);
            trackStatsHolder.lastAudioBytes = bytesSentOrReceived;
        }

        if ("video".equals(kind)) {
            trackStatsHolder.videoPacketsLost = lost;
            trackStatsHolder.videoFractionLost = ratio;

            // The loss average takes a new sample only when at least 2000 ms have passed since its
            // last update, weighted by that elapsed time; between samples the previous average is
            // reused.
            if (time - trackStatsHolder.videoLossAverage.getLastTime() >= 2000) {
                trackStatsHolder.videoLossAverage.update(time - trackStatsHolder.videoLossAverage.getLastTime(), (float) ratio);
            }
            double mean = trackStatsHolder.videoLossAverage.getAverage();
            // The average fraction becomes a percentage, for example 0.05 gives 5; a negative
            // average is clamped to 0.
            trackStats.videoLossRate = mean < 0 ? 0 : (int) (mean * 100);

            trackStatsHolder.videoPackets = recv;
        } else {
            trackStatsHolder.audioPacketsLost = lost;
            trackStatsHolder.audioFractionLost = ratio;

            // Audio loss is smoothed on a slower 5000 ms sampling interval.
            if (time - trackStatsHolder.audioLossAverage.getLastTime() >= 5000) {
                trackStatsHolder.audioLossAverage.update(time - trackStatsHolder.audioLossAverage.getLastTime(), (float) ratio);
            }
            double mean = trackStatsHolder.audioLossAverage.getAverage();
            trackStats.audioLossRate = mean < 0 ? 0 : (int) (mean * 100);

            trackStatsHolder.audioPackets = recv;
        }

        Map<String, Object> currentStatsMap = currentStats.getMembers();
        String type = getStringStat(currentStatsMap, "kind");
        if ("video".equals(type)) {
            long frames;
            if (isRemote) {
                frames = getLongStat(currentStatsMap, "framesReceived");
            } else {
                frames = getLongStat(currentStatsMap, "framesSent");
                // For senders, a positive framesSent in historyStats overrides the value from
                // currentStats.
                if (getLongStat(historyStatsMap, "framesSent") > 0) {
                    frames = getLongStat(historyStatsMap, "framesSent");
                }
            }
            // Example: 330 frames now against 300 stored, over 1000 ms, gives 30 fps.
            trackStats.frameRate = framesPerSecond(frames, trackStatsHolder.lastFrames, timeMillis);
            trackStatsHolder.lastFrames = frames;
        }

        return trackStats;
    }

    /**
     * A counter that went backwards, for example after a reset, counts its whole current value as
     * the delta instead of going negative.
     */
    private static int framesPerSecond(long current, long history, long timeMillis) {
        if (timeMillis < 0) {
            return (int) current;
        }
        long delta = current - history;
        if (delta < 0) {
            delta = current;
        }
        return (int) (delta * 1000 / timeMillis);
    }

    // Bits per second from a byte counter
    private static int bitrate(long current, long last, long timeMillis) {
        if (timeMillis < 0) {
            return (int) (current * 8000);
        }
        long delta = current - last;
        if (delta < 0) {
            delta = current;
        }
        return (int) (delta * 8000 / timeMillis);
    }

    /**
     * Matches by track ID and returns the first hit, skipping null entries; a null producer or an
     * empty producer ID returns null without scanning.
     */
    static QNTrackImpl findTrack(@NonNull Collection<QNTrackImpl> tracks, TrackProducer trackProducer) {
        if (trackProducer == null || TextUtils.isEmpty(trackProducer.getTrackID())) {
            return null;
        }
        for (QNTrackImpl track : tracks) {
            if (track != null && trackProducer.getTrackID().equals(track.getTrackID())) {
                return track;
            }
        }
        return null;
    }

    /**
     * Like the other typed getters, this requires the exact boxed type: a value stored under
     * another type is logged and treated as absent. A missing map or key gives the default without
     * logging.
     */
    public static boolean getBoolStat(Map<String, Object> map, String key) {
        if (map != null && map.containsKey(key)) {
            Object value = map.get(key);
            if (value instanceof Boolean) {
                return (Boolean) value;
            } else {
                Logger.d("RTCTrack", "getBoolValueFromStatsMap() type error for key " + key);
            }
        }
        return false;
    }

    /**
     * An Integer stored under the key returns 0 here, since only Long matches.
     */
    public static long getLongStat(Map<String, Object> map, String key) {
        if (map != null && map.containsKey(key)) {
            Object value = map.get(key);
            if (value instanceof Long) {
                return (Long) value;
            } else {
                Logger.d("RTCTrack", "getLongValueFromStatsMap() type error for key " + key);
            }
        }
        return 0;
    }

    public static int getIntStat(Map<String, Object> map, String key) {
        if (map != null && map.containsKey(key)) {
            Object value = map.get(key);
            if (value instanceof Integer) {
                return (Integer) value;
            } else {
                Logger.d("RTCTrack", "getIntValueFromStatsMap() type error for key " + key);
            }
        }
        return 0;
    }

    @Nullable
    public static String getStringStat(Map<String, Object> map, String key) {
        if (map != null && map.containsKey(key)) {
            Object value = map.get(key);
            if (value instanceof String) {
                return (String) value;
            } else {
                Logger.d("RTCTrack", "getStringValueFromStatsMap() type error for key " + key);
            }
        }
        return null;
    }

    public static BigInteger getBigIntegerStat(Map<String, Object> map, String key) {
        if (map != null && map.containsKey(key)) {
            Object value = map.get(key);
            if (value instanceof BigInteger) {
                return (BigInteger) value;
            } else {
                Logger.d("RTCTrack", "BigInteger() type error for key " + key);
            }
        }
        return null;
    }

    public static Double getDoubleStat(Map<String, Object> map, String key) {
        if (map != null && map.containsKey(key)) {
            Object value = map.get(key);
            if (value instanceof Double) {
                return (Double) value;
            } else {
                Logger.d("RTCTrack", "getDoubleValueFromStatsMap() type error for key " + key);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("trackId: ").append(getTrackID());
        sb.append(", master: ").append(isMaster());
        if (getKind() != null) {
            sb.append(", kind: ").append(getKind().name());
        }
        if (!TextUtils.isEmpty(getTag())) {
            sb.append(", tag: ").append(getTag());
        }
        sb.append(", muted: ").append(isMuted());
        sb.append("}");
        return sb.toString();
    }
}
