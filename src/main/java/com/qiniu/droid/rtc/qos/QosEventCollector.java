/*
 * Accumulates events into a JSON array and, in getData, wraps them together with the SDK, session,
 * room, user and stream identifiers in one object. Identifiers set later overwrite earlier ones;
 * clear drops the events but keeps the identifiers for the next batch.
 */
package com.qiniu.droid.rtc.qos;

import android.content.Context;

import com.qiniu.droid.rtc.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/** Gathers QoS events of one session into the JSON that is uploaded. */
class QosEventCollector {
    private final String sdkId;
    private final String sessionId;
    private String roomId;
    private String uid;
    private String userId;
    private String streamId;
    /**
     * clear swaps in a new array instead of emptying this one, so an object already returned by
     * getData keeps the events it had.
     */
    private JSONArray events = new JSONArray();

    QosEventCollector(Context context, String sdkId, String sessionId) {
        this.sdkId = sdkId;
        this.sessionId = sessionId;
    }

    void setRoomInfo(String roomId, String uid, String userId) {
        this.roomId = roomId;
        this.uid = uid;
        this.userId = userId;
    }

    void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    void addEvent(QosEvent event) {
        JSONObject item = new JSONObject();
        // Each entry is an object with type and data keys, appended in call order.
        JsonUtils.put(item, "type", event.type);
        JsonUtils.put(item, "data", event.data);
        events.put(item);
    }

    int getEventCount() {
        return events.length();
    }

    JSONObject getData() {
        JSONObject data = new JSONObject();
        JsonUtils.put(data, "sdk_id", sdkId);
        JsonUtils.put(data, "session_id", sessionId);
        JsonUtils.put(data, "room", roomId);
        JsonUtils.put(data, "uid", uid);
        JsonUtils.put(data, "user_id", userId);
        JsonUtils.put(data, "stream_id", streamId);
        // The live array goes in, not a copy: events added before the next clear also appear in
        // this returned object.
        JsonUtils.put(data, "events", events);
        return data;
    }

    void clear() {
        events = new JSONArray();
    }
}
