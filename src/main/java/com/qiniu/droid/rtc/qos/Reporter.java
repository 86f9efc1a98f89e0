/*
 * A single shared instance whose report methods each format an event name followed by chosen
 * arguments into one debug log line. Nothing is queued, counted or sent, so init, flush and
 * release only log their names and can be called in any order. Each method picks which of its
 * arguments are written; timing, token and response arguments are generally left out.
 */
package com.qiniu.droid.rtc.qos;

import android.content.Context;

import com.qiniu.droid.rtc.QNNetworkGrade;
import com.qiniu.droid.rtc.engine.ErrorInfo;
import com.qiniu.droid.rtc.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The engine's quality report. The report server is Qiniu's and out of reach, so each event is
 * written to the log (tag RTCReporter) instead of being uploaded.
 */
public class Reporter {
    private static final String TAG = "RTCReporter";
    /**
     * Built eagerly, so getInstance never returns null and every caller shares one object.
     */
    private static final Reporter INSTANCE = new Reporter();
    private JSONObject config;

    public static Reporter getInstance() {
        return INSTANCE;
    }

    /**
     * Joins the arguments with single spaces through StringBuilder.append, so null prints as
     * "null" and other objects use toString, e.g. log("leave", 3) gives "leave 3".
     */
    private void log(String event, Object... values) {
        StringBuilder sb = new StringBuilder(event);
        for (Object v : values) {
            sb.append(' ').append(v);
        }
        Logger.debug(TAG, sb.toString());
    }

    public void init(Context context) {
        log("init");
    }

    public void setConfig(JSONObject config) {
        this.config = config;
    }

    public void release() {
        log("release");
    }

    public void flush() {
        log("flush");
    }

    public void report(Object event) {
        log("event", event);
    }

    public void reportError(int code, String message) {
        log("error", code, message);
    }

    public void reportRoomState(int state, int code, String message) {
        // State, code and message appear in that order, e.g. 2, 0 and a null message give
        // "roomState 2 0 null".
        log("roomState", state, code, message);
    }

    public void reportAudioRoute(boolean changed, String device) {
        log("audioRoute", device);
    }

    public void reportSwitch(boolean manual, String facing) {
        log("switchCamera", facing);
    }

    public void reportRoomToken(String roomToken, String userData) {
        // Only the event name is logged; the token and user data never reach the log.
        log("roomToken");
    }

    public void reportRoomInfo(String userId, String roomName, String appId) {
        log("roomInfo", userId, roomName, appId);
    }

    public void reportSessionId(String sessionId) {
        log("session", sessionId);
    }

    public void reportJoin(long start, ErrorInfo result, String roomToken, String accessToken) {
        // Only the result is written; the start time and both tokens are left out.
        log("join", result);
    }

    public void reportAuth(long start, ErrorInfo result, String accessToken) {
        log("auth", result);
    }

    public void reportLeave(int code) {
        log("leave", code);
    }

    public void reportNetworkType(Object connectionType, QNNetworkGrade grade) {
        log("network", connectionType, grade);
    }

    public void reportSubProfileChange(JSONObject data) {
        log("subProfile", data);
    }

    public void reportForwardJob(long start, long end, String streamId, ErrorInfo result) {
        log("forwardJob", streamId, result);
    }

    public void reportMergeJob(long start, long end, String streamId, ErrorInfo result) {
        log("mergeJob", streamId, result);
    }

    public void reportStopForwardJob(String streamId) {
        log("stopForwardJob", streamId);
    }

    public void reportStopMergeStream(String streamId) {
        log("stopMergeJob", streamId);
    }

    public void reportUpdateTracks(String streamId, JSONArray added, JSONArray removed) {
        // The overloads are told apart by their parameters: this one logs as mergeTracks with both
        // track arrays, the timed one below as subProfileUpdate with only the result.
        log("mergeTracks", streamId, added, removed);
    }

    public void reportUpdateTracks(long start, long end, ErrorInfo result, JSONObject response) {
        log("subProfileUpdate", result);
    }

    public void reportPubPc(long start, long end, Object extra, ErrorInfo result, JSONObject response, String reason) {
        // The result is followed by the reason text; timing, extra and response are not written.
        log("pubPc", result, reason);
    }

    public void reportPubRestart() {
        log("pubRestart");
    }

    public void reportSubPc(long start, long end, ErrorInfo result, JSONObject response, String reason) {
        log("subPc", result, reason);
    }

    public void reportPublish(long start, long end, List<?> tracks, ErrorInfo result, String reason) {
        log("publish", tracks, result, reason);
    }

    public void reportUnpublish(long start, long end, List<?> tracks, ErrorInfo result, String reason) {
        log("unpublish", tracks, result, reason);
    }

    public void reportMuteTracks(long start, long end, List<?> tracks, ErrorInfo result) {
        log("mute", tracks, result);
    }

    public void reportSubTracks(long start, long end, ErrorInfo result, JSONObject response, String reason) {
        log("subscribe", result, reason);
    }

    public void reportUnsubTracks(long start, long end, List<?> tracks, ErrorInfo result, String reason) {
        log("unsubscribe", tracks, result, reason);
    }

    public void reportIceState(boolean publisher, int state, String name, String pcId) {
        // The boolean is written as pub or sub, followed by name and pcId; the numeric state is
        // left out.
        log("ice", publisher ? "pub" : "sub", name, pcId);
    }
}
