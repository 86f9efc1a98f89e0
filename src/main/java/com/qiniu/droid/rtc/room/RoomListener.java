/*
 * Callbacks from the room to the engine covering connection, remote users, statistics, publish and
 * subscribe results, relay jobs, messages and closing. The two default overloads accept any
 * ErrorInfo and turn it into an RtcError before calling the abstract method, so implementers only
 * write the RtcError versions.
 */
package com.qiniu.droid.rtc.room;

import androidx.annotation.NonNull;

import com.qiniu.droid.rtc.QNCustomMessage;
import com.qiniu.droid.rtc.QNTrack;
import com.qiniu.droid.rtc.engine.ErrorInfo;
import com.qiniu.droid.rtc.engine.RtcError;
import com.qiniu.droid.rtc.format.TrackStats;
import com.qiniu.droid.rtc.signal.RemotePeer;

import org.webrtc.MediaStreamTrack;

import java.util.List;

/**
 * Room events from RoomImpl to the engine, called on the room's thread. The defaults are the
 * same events under the names RoomImpl raises them by.
 */
public interface RoomListener {
    void onRoomConnected();

    /** Joining (again) has started. */
    void onConnecting();

    void onError(@NonNull RtcError error);

    void onRemoteUserJoined(@NonNull RemotePeer peer);

    void onRemoteUserLeft(@NonNull RemotePeer peer);

    void onRemoteUserReconnecting(@NonNull RemotePeer peer);

    void onRemoteUserReconnected(@NonNull RemotePeer peer);

    void onStatisticsUpdated(TrackStats stats);

    void onRemoteStatisticsUpdated(List<TrackStats> trackStats);

    void onLocalTracksPublished(@NonNull List<QNTrack> tracks);

    void onLocalPublishFailed(@NonNull List<QNTrack> tracks);

    void onLocalTracksUnpublished(@NonNull List<QNTrack> tracks);

    void onLocalTracksMuted(@NonNull List<QNTrack> tracks);

    void onTracksPublished(@NonNull String userId, @NonNull List<QNTrack> tracks);

    void onTracksUnpublished(@NonNull String userId, @NonNull List<QNTrack> tracks);

    void onTracksMuted(@NonNull String userId, @NonNull List<QNTrack> tracks);

    void onTracksSubscribed(@NonNull String userId, @NonNull List<QNTrack> tracks);

    void onSubscribedProfileChanged(String userId, List<QNTrack> tracks);

    void onRemoteTrackAdded(String userId, MediaStreamTrack track);

    void onKickedOut(String userId);

    void onCustomMessagesReceived(List<QNCustomMessage> messages);

    void onTransportReady(String id);

    void onForwardJobCreated(String streamId);

    void onForwardJobStopped(String streamId);

    void onMergeJobCreated(String streamId);

    void onMergeJobStopped(String streamId);

    void onLiveStreamingError(String streamId, RtcError error);

    /** The room was left with this code (0: by the user). */
    void onRoomClosed(int code);

    /**
     * An argument whose static type is RtcError picks the abstract overload directly; any other
     * ErrorInfo lands here.
     */
    default void onError(@NonNull ErrorInfo error) {
        onError(toRtcError(error));
    }

    default void onLiveStreamingError(String streamId, ErrorInfo error) {
        // The same conversion as onError, with the stream id passed through.
        onLiveStreamingError(streamId, toRtcError(error));
    }

    static RtcError toRtcError(ErrorInfo error) {
        // An RtcError passes through as the same object; anything else is copied into a new
        // RtcError by code and message, so any other data it carried is not kept.
        return error instanceof RtcError ? (RtcError) error : new RtcError(error.getCode(), error.getMessage());
    }
}
