/*
 * Callbacks the engine raises toward the client layer, grouped by concern. They cover room state
 * and errors, remote user presence, and track publish, mute, subscribe and profile changes, each
 * with the user id and the affected tracks. They also cover statistics, audio routing, live-stream
 * job creation and room messages.
 */
package com.qiniu.droid.rtc.common;

import com.qiniu.droid.rtc.QNCustomMessage;
import com.qiniu.droid.rtc.QNTrack;
import com.qiniu.droid.rtc.format.TrackStats;
import com.qiniu.droid.rtc.model.QNAudioDevice;

import java.util.List;

/** Engine events, delivered on the main thread (QNRTCClient turns them into client callbacks). */
public interface EngineListener {
    void onRoomStateChanged(RoomState state, int errorCode, String description);

    void onError(int errorCode, String description);

    void onRemoteUserJoined(String userId, String userData);

    void onRemoteUserReconnecting(String userId);

    void onRemoteUserReconnected(String userId);

    void onRemoteUserLeft(String userId);

    void onLocalPublished(List<QNTrack> tracks);

    void onRemotePublished(String userId, List<QNTrack> tracks);

    void onRemoteUnpublished(String userId, List<QNTrack> tracks);

    void onRemoteUserMuted(String userId, List<QNTrack> tracks);

    void onSubscribed(String userId, List<QNTrack> tracks);

    void onSubscribedProfileChanged(String userId, List<QNTrack> tracks);

    void onKickedOut(String userId);

    /**
     * Local statistics arrive as one report per call, while remote ones come as a list.
     */
    void onStatisticsUpdated(TrackStats report);

    void onRemoteStatisticsUpdated(List<TrackStats> list);

    void onAudioRouteChanged(QNAudioDevice routing);

    /**
     * Only successful creation of merge and forward jobs has a callback here, each keyed by stream
     * id.
     */
    void onCreateMergeJobSuccess(String streamID);

    void onCreateForwardJobSuccess(String streamID);

    void onMessageReceived(QNCustomMessage message);
}
