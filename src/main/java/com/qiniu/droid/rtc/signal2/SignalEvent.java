/*
 * Lists the signal message kinds exchanged with the server, each bound to the exact string used on
 * the wire. Request strings commonly have a matching "-res" reply string, such as "auth" and
 * "auth-res". fromValue turns a received string back into a constant through a map built once when
 * the enum initializes.
 */
package com.qiniu.droid.rtc.signal2;

import androidx.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.Map;

public enum SignalEvent {

    /**
     * The annotation only marks intended use; the constant is still in values(), so
     * fromValue("client-mock-test") resolves it.
     */
    @VisibleForTesting TEST("client-mock-test"),

    DISCONNECT("disconnect"),
    PING("ping"),
    PONG("pong"),

    // login and logout
    AUTH("auth"),
    AUTH_RES("auth-res"),
    ON_PLAYER_IN("on-player-in"), // remote user in room
    ON_PLAYER_OUT("on-player-out"), // remote user out from room

    // publisher pc
    PUB_PC("pubpc"),
    PUB_PC_RES("pubpc-res"),
    PUB_PC_CLOSE("pubpc-close"),
    PUB_PC_CLOSE_RES("pubpc-close-res"),
    PUB_PC_RESTART("pubpc-restart"),
    PUB_PC_RESTART_RES("pubpc-restart-res"),
    ON_PUB_PC_CONNECTED("on-pubpc-connected"),
    ON_PUB_PC_DISCONNECTED("on-pubpc-disconnected"),
    ON_PUB_PC_RESTART_NOTIFY("on-pubpc-restart-notify"),

    // publish and unpublish
    PUB_TRACKS("pub-tracks"),
    PUB_TRACKS_RES("pub-tracks-res"),
    UNPUB_TRACKS("unpub-tracks"),
    UNPUB_TRACKS_RES("unpub-tracks-res"),
    MUTE_TRACKS("mute-tracks"),
    MUTE_TRACKS_RES("mute-tracks-res"),
    ON_ADD_TRACKS("on-add-tracks"),
    ON_REMOVE_TRACKS("on-remove-tracks"),

    // subscribe pc
    SUB_PC("subpc"),
    SUB_PC_RES("subpc-res"),
    SUB_PC_CLOSE("subpc-close"),
    SUB_PC_CLOSE_RES("subpc-close-res"),
    SUB_PC_RESTART("subpc-restart"),
    SUB_PC_RESTART_RES("subpc-restart-res"),
    ON_SUB_PC_CONNECTED("on-subpc-connected"),
    ON_SUB_PC_DISCONNECTED("on-subpc-disconnected"),
    ON_SUB_PC_RESTART_NOTIFY("on-subpc-restart-notify"),

    // subscriber and unsubscribe
    SUB_TRACKS("sub-tracks"),
    SUB_TRACKS_RES("sub-tracks-res"),
    UNSUB_TRACKS("unsub-tracks"),
    UNSUB_TRACKS_RES("unsub-tracks-res"),
    SET_SUB_TRACK_PROFILE("set-sub-profile"),
    SET_SUB_TRACK_PROFILE_RES("set-sub-profile-res"),
    ON_SUB_PROFILE_CHANGED("on-sub-profile-changed"),

    // merge job
    CREATE_MERGE_JOB("create-merge-job"),
    CREATE_MERGE_JOB_RES("create-merge-job-res"),
    /**
     * Unlike the create and update requests, this stop request has no reply constant, as is also
     * true of STOP_FORWARD_JOB and SEND_MESSAGE.
     */
    STOP_MERGE_STREAM("stop-merge"),
    UPDATE_MERGE_TRACKS("update-merge-tracks"),
    UPDATE_MERGE_TRACKS_RES("update-merge-tracks-res"),
    MERGE_JOB_CONNECTED("on-merge-job-connected"),
    MERGE_JOB_DISCONNECTED("on-merge-job-disconnected"),

    // forward job
    CREATE_FORWARD_JOB("create-forward-job"),
    CREATE_FORWARD_JOB_RES("create-forward-job-res"),
    STOP_FORWARD_JOB("stop-forward"),
    FORWARD_JOB_CONNECTED("on-job-connected"),
    FORWARD_JOB_DISCONNECTED("on-job-disconnected"),

    // control
    CONTROL("control"),
    CONTROL_RES("control-res"),
    /**
     * Here the constant name and the wire string differ, as they also do for ON_QOS_MESSAGE,
     * ON_MESSAGE and the FORWARD_JOB events. So fromValue("kickplayer") gives
     * CONTROL_KICK_OUT_USER, while fromValue("CONTROL_KICK_OUT_USER") gives null.
     */
    CONTROL_KICK_OUT_USER("kickplayer"),

    // qos
    SEND_QOS_MESSAGE("send-qos-message"),
    SEND_QOS_MESSAGE_RES("send-qos-message-res"),
    ON_QOS_MESSAGE("on-qos-messages"),

    // queryState
    GET_TRACK_PUB_STAT("get-track-pub-stat"),
    GET_TRACK_PUB_STAT_RES("get-track-pub-stat-res"),

    // custom message
    SEND_MESSAGE("send-message"),
    ON_MESSAGE("on-messages"),

    ON_PLAYER_RECONNECT_NOTIFY("on-player-reconnect"),
    ON_PLAYER_RECONNECT_IN_NOTIFY("on-player-reconnect-in");

    /**
     * Reverse index from wire string to constant; every listed string is distinct, so no entry
     * overwrites another.
     */
    private static final Map<String, SignalEvent> valueMap;

    static {
        // Java builds all enum constants before the rest of the static initializers run, so
        // values() is complete here.
        valueMap = new HashMap<>();
        for (SignalEvent type : SignalEvent.values()) {
            valueMap.put(type.getValue(), type);
        }
    }

    private final String value;

    SignalEvent(String value) {
        this.value = value;
    }

    /**
     * Gives the wire string, for example "pubpc-res" for PUB_PC_RES, which fromValue maps back to
     * the constant.
     */
    public String getValue() {
        return value;
    }

    /**
     * Returns null for any string not listed, including null input or a different letter case.
     */
    public static SignalEvent fromValue(String value) {
        return valueMap.get(value);
    }
}
