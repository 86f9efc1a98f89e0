/*
 * Callbacks an application implements to receive room events: connection changes, custom messages,
 * users joining, leaving and reconnecting, tracks being published or unpublished, and finished
 * subscriptions.
 */
package com.qiniu.droid.rtc;

import androidx.annotation.Nullable;

import java.util.List;

public interface QNClientEventListener {
    /**
     * info is marked Nullable, so implementations must accept null.
     */
    void onConnectionStateChanged(QNConnectionState state, @Nullable QNConnectionDisconnectedInfo info);

    void onMessageReceived(QNCustomMessage message);

    void onSubscribed(String remoteUserID, List<QNRemoteAudioTrack> remoteAudioTracks, List<QNRemoteVideoTrack> remoteVideoTracks);

    void onUserJoined(String remoteUserID, String userData);

    void onUserLeft(String remoteUserID);

    void onUserPublished(String remoteUserID, List<QNRemoteTrack> trackList);

    void onUserReconnected(String remoteUserID);

    void onUserReconnecting(String remoteUserID);

    void onUserUnpublished(String remoteUserID, List<QNRemoteTrack> trackList);
}
