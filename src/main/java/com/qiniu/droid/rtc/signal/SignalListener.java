/*
 * Callbacks that the signaling layer raises to the engine. They cover room connection and
 * reconnection, the lifecycle of remote users, publish, mute, update and removal of remote and
 * local tracks, and raw WebRTC tracks being added or removed. They also carry messages, error
 * codes and subscribe results. It extends EngineListener, so an implementation receives those
 * callbacks too.
 */
package com.qiniu.droid.rtc.signal;

import androidx.annotation.NonNull;

import com.qiniu.droid.rtc.QNCustomMessage;
import com.qiniu.droid.rtc.QNTrack;
import com.qiniu.droid.rtc.common.EngineListener;
import com.qiniu.droid.rtc.engine.Result;
import com.qiniu.droid.rtc.format.TrackStats;

import java.util.List;

import org.webrtc.MediaStreamTrack;

public interface SignalListener extends EngineListener {
    void onRoomConnected();

    void onReconnected();

    void onRemoteUserJoined(@NonNull RemotePeer remotePeer);

    void onRemoteUserReconnected(@NonNull RemotePeer remotePeer);

    void onRemoteUserUpdated(@NonNull RemotePeer remotePeer);

    void onRemoteUserLeft(String remoteUserId);

    void onRemoteUserKicked(String userId);

    void onRemoteUserReconnecting(@NonNull RemotePeer remotePeer);

    void onTracksPublished(@NonNull String userId, @NonNull List<QNTrack> tracks);

    void onTracksUnpublished(@NonNull String userId, @NonNull List<QNTrack> tracks);

    void onTracksStateChanged(@NonNull String userId, @NonNull List<QNTrack> tracks);

    void onTracksMuted(@NonNull String userId, @NonNull List<QNTrack> tracks);

    /**
     * Unlike onTracksMuted, this gives no user id, only the tracks.
     */
    void onTracksUnmuted(@NonNull List<QNTrack> tracks);

    void onTracksUpdated(String userId, List<QNTrack> tracks);

    void onTracksRemoved(@NonNull List<QNTrack> tracks);

    void onLocalTrackPublished(TrackStats stats);

    void onLocalTracksAdded(@NonNull List<QNTrack> track);

    void onLocalTracksRemoved(@NonNull List<QNTrack> track);

    void onLocalTracksUpdated(List<TrackStats> stats);

    /**
     * Passes the raw WebRTC track with its user id, while the QNTrack callbacks pass the SDK's own
     * track objects.
     */
    void onRemoteTrackAdded(String userId, MediaStreamTrack mediaStreamTrack);

    void onRemoteTrackRemoved(String trackId);

    void onRemoteMessage(String message);

    void onRemoteMuteChanged(String trackId);

    void onErrorCode(int errorCode);

    void onCustomMessagesReceived(List<QNCustomMessage> messages);

    void onUserLeft(String userId);

    void onSubscribeResult(String userId, Result result);
}
