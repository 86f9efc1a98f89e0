/*
 * Collects per-track statistics in public fields, plus an optional map of extra values, and
 * renders either a short JSON summary or a compact log string.
 */
package com.qiniu.droid.rtc.format;

import com.qiniu.droid.rtc.QNNetworkGrade;
import com.qiniu.droid.rtc.QNTrackKind;
import com.qiniu.droid.rtc.QNTrackProfile;
import com.qiniu.droid.rtc.util.JsonUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Track 统计数据类
 */
public class TrackStats {
    public String trackId;
    public String trackName;
    public QNTrackKind kind;
    public QNTrackProfile profile;
    public long timestamp;

    public int sentPackets;
    public int audioPackets;
    public int videoLossRate;
    public int audioLossRate;
    public int rtt;
    public int jitter;
    public int frameRate;
    public int nackCount;
    public QNNetworkGrade networkGrade;
    public String userId;
    public int width;
    public int height;
    public int videoBitrate;
    public int audioBitrate;
    public long rttMs;

    /**
     * Created lazily by putExtra, so getExtras returns null until the first value is put; putting
     * a repeated key overwrites its earlier value.
     */
    private Map<String, Object> extras;

    public void putExtra(String key, Object value) {
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put(key, value);
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        JsonUtils.put(jsonObject, "track", trackName);
        // kind must be set before toJson is called, since it is dereferenced here. The ENGLISH
        // locale keeps the lowercased name, e.g. VIDEO to "video", independent of the device
        // locale.
        JsonUtils.put(jsonObject, "kind", kind.name().toLowerCase(Locale.ENGLISH));
        JsonUtils.put(jsonObject, "rtt", rtt);
        // Only one loss rate is written: videoLossRate for VIDEO and audioLossRate for every other
        // kind, e.g. an audio track with audioLossRate 3 gives "lostRate": 3.
        JsonUtils.put(jsonObject, "lostRate", kind.equals(QNTrackKind.VIDEO) ? videoLossRate : audioLossRate);

        return jsonObject;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return trackId + ": [" + sentPackets + "," + videoLossRate + "," + frameRate + "," + jitter + "," + nackCount + "]"
                + ", [" + audioPackets + "," + audioLossRate + "]";
    }

}
