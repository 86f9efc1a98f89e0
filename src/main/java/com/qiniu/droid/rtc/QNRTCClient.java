/*
 * Wraps an RtcEngine as the public client for one room session. Calls for join and leave,
 * publishing local tracks, subscribing to remote tracks, messaging, live-streaming jobs and
 * statistics are passed straight to the engine. In the other direction, an anonymous
 * EngineListener registered in the constructor turns engine events into QNClientEventListener
 * calls. Along the way it maps RoomState to QNConnectionState, casts generic QNTrack lists to
 * remote track types, and builds QNConnectionDisconnectedInfo for leave, kick-out and error cases.
 * Audio route changes go instead to the optional QNRTCEventListener. The StatsProvider getters
 * fetch the engine's media stats object on each call.
 */
package com.qiniu.droid.rtc;

import com.qiniu.droid.rtc.engine.RtcEngine;
import com.qiniu.droid.rtc.common.EngineListener;
import com.qiniu.droid.rtc.common.RoomState;
import com.qiniu.droid.rtc.format.TrackStats;
import com.qiniu.droid.rtc.model.QNAudioDevice;
import com.qiniu.droid.rtc.stats.StatsProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * QNRTCClient 是管理音视频流的核心类。
 */
public class QNRTCClient implements StatsProvider {
    private static final String TAG = "QNRTCClient";
    /**
     * Optional listener for call-level events. Only onAudioRouteChanged reads it, and
     * setRTCEventListener may set it to null or replace it at any time.
     */
    private QNRTCEventListener mRTCEventListener;
    /**
     * Built by a field initialiser, so it already exists when the constructor body hands it to the
     * engine. Each forwarding method null-checks mClientEventListener, so if the client listener
     * is null the events are ignored.
     */
    private EngineListener mEngineEventListener = new EngineListener() {
        @Override
        public void onRoomStateChanged(RoomState roomState, int errorCode, String description) {
            if (mClientEventListener != null) {
                QNConnectionState connectionState = QNConnectionState.DISCONNECTED;
                switch (roomState) {
                    case IDLE:
                        // Whether IDLE produces a DISCONNECTED callback depends on the error code.
                        // For example, errorCode 0 reports a normal LEAVE, while a code matched by
                        // no branch there sends nothing at all.
                        checkToCallbackDisconnected(errorCode, description);
                        return;
                    case CONNECTING:
                        connectionState = QNConnectionState.CONNECTING;
                        break;
                    case CONNECTED:
                        connectionState = QNConnectionState.CONNECTED;
                        break;
                    case RECONNECTING:
                        connectionState = QNConnectionState.RECONNECTING;
                        break;
                    case RECONNECTED:
                        connectionState = QNConnectionState.RECONNECTED;
                        break;
                    default:
                        break;
                }
                // The info argument is null here, because disconnect details are attached only on
                // the IDLE path and the kick-out path.
                mClientEventListener.onConnectionStateChanged(connectionState, null);
            }
        }

        @Override
        public void onError(int errorCode, String description) {
        }

        public void onRoomLeft() {
        }

        @Override
        public void onRemoteUserJoined(String userId, String userData) {
            if (mClientEventListener != null) {
                mClientEventListener.onUserJoined(userId, userData);
            }
        }

        @Override
        public void onRemoteUserReconnecting(String userId) {
            if (mClientEventListener != null) {
                mClientEventListener.onUserReconnecting(userId);
            }
        }

        @Override
        public void onRemoteUserReconnected(String userId) {
            if (mClientEventListener != null) {
                mClientEventListener.onUserReconnected(userId);
            }
        }

        @Override
        public void onRemoteUserLeft(String userId) {
            if (mClientEventListener != null) {
                mClientEventListener.onUserLeft(userId);
            }
        }

        @Override
        public void onLocalPublished(List<QNTrack> tracks) {
        }

        @Override
        public void onRemotePublished(String userId, List<QNTrack> tracks) {
            if (mClientEventListener != null) {
                // getRemoteTrackList casts every track in the event to QNRemoteTrack, so a
                // non-remote track in the list would throw ClassCastException here.
                mClientEventListener.onUserPublished(userId, getRemoteTrackList(tracks));
            }
        }

        @Override
        public void onRemoteUnpublished(String userId, List<QNTrack> tracks) {
            if (mClientEventListener != null) {
                mClientEventListener.onUserUnpublished(userId, getRemoteTrackList(tracks));
            }
        }

        @Override
        public void onRemoteUserMuted(String userId, List<QNTrack> tracks) {
        }

        @Override
        public void onSubscribed(String userId, List<QNTrack> tracks) {
            if (mClientEventListener != null) {
                List<QNRemoteAudioTrack> audioTracks = new ArrayList<>();
                List<QNRemoteVideoTrack> videoTracks = new ArrayList<>();
                // Splits the tracks by isAudio(). Audio tracks are cast to QNRemoteAudioTrack and
                // every other track to QNRemoteVideoTrack; for example, one audio and two video
                // tracks give lists of size 1 and 2.
                for (QNTrack track : tracks) {
                    if (track.isAudio()) {
                        audioTracks.add((QNRemoteAudioTrack) track);
                    } else {
                        videoTracks.add((QNRemoteVideoTrack) track);
                    }
                }
                // Both lists are always non-null, though either may be empty.
                mClientEventListener.onSubscribed(userId, audioTracks, videoTracks);
            }
        }

        @Override
        public void onSubscribedProfileChanged(String userId, List<QNTrack> tracks) {
        }

        @Override
        public void onKickedOut(String userId) {
            if (mClientEventListener != null) {
                // Kick-out is reported directly as DISCONNECTED with reason KICKED_OUT, error code
                // 0 and a fixed message, without going through checkToCallbackDisconnected. The
                // userId argument is not passed on.
                QNConnectionDisconnectedInfo info = new QNConnectionDisconnectedInfo();
                info.reason = QNConnectionDisconnectedInfo.Reason.KICKED_OUT;
                info.errorCode = 0;
                info.errorMessage = "You have been kicked out by server!";
                mClientEventListener.onConnectionStateChanged(QNConnectionState.DISCONNECTED, info);
            }
        }

        @Override
        public void onStatisticsUpdated(TrackStats report) {
        }

        @Override
        public void onRemoteStatisticsUpdated(List<TrackStats> list) {
        }

        @Override
        public void onAudioRouteChanged(QNAudioDevice routing) {
            // Audio route changes reach only the RTC event listener, not the client listener, so
            // nothing is delivered until setRTCEventListener has been given a non-null listener.
            if (null != mRTCEventListener) {
                mRTCEventListener.onAudioRouteChanged(routing);
            }
        }

        @Override
        public void onCreateMergeJobSuccess(String streamID) {
        }

        @Override
        public void onCreateForwardJobSuccess(String streamID) {
        }

        @Override
        public void onMessageReceived(QNCustomMessage message) {
            if (mClientEventListener != null) {
                mClientEventListener.onMessageReceived(message);
            }
        }
    };
    private final RtcEngine mEngine;
    /**
     * Both fields are final and set once in the constructor, so this client cannot switch to
     * another engine or client listener afterwards.
     */
    private final QNClientEventListener mClientEventListener;

    /**
     * Package-private, so only code in this package can create a client. The engine listener is
     * registered first, and then the client listener its callbacks forward to is stored.
     */
    QNRTCClient(RtcEngine engine, QNClientEventListener clientEventListener) {
        mEngine = engine;
        mEngine.setEventListener(mEngineEventListener);
        mClientEventListener = clientEventListener;
    }

    /**
     * 设置通话相关事件监听，如通话中的音频路由变换
     *
     * @param listener 音视频 RTC 事件监听
     */
    public void setRTCEventListener(QNRTCEventListener listener) {
        // Passing null turns off audio route callbacks, because onAudioRouteChanged null-checks
        // this field.
        mRTCEventListener = listener;
    }

    /**
     * 设置是否自动订阅 track，设置自动订阅为 false 之后需要手动调用订阅操作
     *
     * @param autoSubscribe 是否自动订阅
     * @see #subscribe(QNRemoteTrack[])
     * @see #subscribe(List)
     */
    public void setAutoSubscribe(boolean autoSubscribe) {
        // Only forwards the flag. When it is false, remote tracks reach the client only after an
        // explicit subscribe call.
        mEngine.setAutoSubscribe(autoSubscribe);
    }

    /**
     * 加入房间
     *
     * @param token 房间 token
     */
    public void join(String token) {
        // Same as join(token, userData) with null user data.
        join(token, null);
    }

    /**
     * 加入房间
     *
     * @param token    房间 token
     * @param userData 加入房间后，会通过 onUserJoined 提供给房间内其它成员，可用作附加信息（如：昵称，头像 URL 等）
     */
    public void join(String token, String userData) {
        mEngine.join(token, userData);
    }

    /**
     * 离开房间
     *
     * @see #join(String)
     * @see #join(String, String)
     */
    public void leave() {
        // A normal leave reaches the client listener as DISCONNECTED with reason LEAVE only if the
        // engine then reports IDLE with error code 0.
        mEngine.closeRoom();
    }

    /**
     * 发布本地 Track。
     *
     * @param tracks 要发布的 track
     */
    public void publish(QNLocalTrack... tracks) {
        // Wraps Arrays.asList in a new ArrayList, so the list passed on is resizable rather than
        // the fixed-size view backed by the varargs array.
        publish(new ArrayList<>(Arrays.asList(tracks)));
    }

    /**
     * 发布本地 Track。
     *
     * @param tracks 要发布的 track
     */
    public void publish(List<QNLocalTrack> tracks) {
        mEngine.publish(tracks);
    }

    /**
     * 发布本地 Track。
     *
     * @param callback 用于接收异步发布结果的回调
     * @param tracks   要发布的 track
     */
    public void publish(QNPublishResultCallback callback, QNLocalTrack... tracks) {
        // Same copy as the plain varargs publish, then the callback form is used.
        publish(callback, new ArrayList<>(Arrays.asList(tracks)));
    }

    /**
     * 发布本地 Track。
     *
     * @param callback 用于接收异步发布结果的回调
     * @param tracks   要发布的 track
     */
    public void publish(QNPublishResultCallback callback, List<QNLocalTrack> tracks) {
        // Unlike publish(List), this uses the engine's callback variant, so the outcome is
        // delivered to callback.
        mEngine.publishWithCallback(callback, tracks);
    }

    /**
     * 取消发布本地 track
     *
     * @param tracks 需要取消发布的 track
     * @see #publish(QNLocalTrack... tracks)
     */
    public void unpublish(QNLocalTrack... tracks) {
        // The array goes as is to a separate engine method, with no list copy as made by publish.
        mEngine.unpublishTracks(tracks);
    }

    /**
     * 取消发布本地 track
     *
     * @param tracks 需要取消发布的 track
     * @see #publish(List tracks)
     */
    public void unpublish(List<QNLocalTrack> tracks) {
        mEngine.unpublish(tracks);
    }

    /**
     * 订阅远端 track。
     *
     * @param tracks 需要订阅的远端用户 track。
     */
    public void subscribe(QNRemoteTrack... tracks) {
        mEngine.subscribeTracks((QNTrack[]) tracks);
    }

    /**
     * 订阅远端 track。
     *
     * @param tracks 需要订阅的远端用户 track。
     */
    public void subscribe(List<QNRemoteTrack> tracks) {
        mEngine.subscribeRemoteTracks(tracks);
    }

    /**
     * 取消订阅远端 track。
     *
     * @param tracks 需要取消订阅的远端 track
     * @see #subscribe(QNRemoteTrack... tracks)
     */
    public void unsubscribe(QNRemoteTrack... tracks) {
        mEngine.unsubscribeRemoteTrackArray(tracks);
    }

    /**
     * 取消订阅远端 track。
     *
     * @param tracks 需要取消订阅的远端 track
     * @see #subscribe(List tracks)
     */
    public void unsubscribe(List<QNRemoteTrack> tracks) {
        mEngine.unsubscribeRemoteTracks(tracks);
    }

    /**
     * 在房间内发送消息
     *
     * @param id   消息的标识
     * @param data 发送消息的内容
     */
    public void sendMessage(String id, String data) {
        // The room-wide form delegates with null userIds.
        sendMessage(null, id, data);
    }

    /**
     * 给房间中指定的用户发送消息
     *
     * @param userIds 消息接收者的 userId 列表
     * @param id      消息的标识
     * @param data    发送消息的内容
     */
    public void sendMessage(List<String> userIds, String id, String data) {
        mEngine.sendMessage(userIds, id, data);
    }

    /**
     * Reads the engine's current room state on demand and maps it with the same table as
     * onRoomStateChanged. IDLE and any unlisted state become DISCONNECTED, and no disconnect
     * details are available from this call.
     */
    public QNConnectionState getConnectionState() {
        RoomState roomState = mEngine.getRoomState();
        QNConnectionState connectionState = QNConnectionState.DISCONNECTED;
        switch (roomState) {
            case CONNECTING:
                connectionState = QNConnectionState.CONNECTING;
                break;
            case CONNECTED:
                connectionState = QNConnectionState.CONNECTED;
                break;
            case RECONNECTING:
                connectionState = QNConnectionState.RECONNECTING;
                break;
            case RECONNECTED:
                connectionState = QNConnectionState.RECONNECTED;
                break;
            default:
                break;
        }
        return connectionState;
    }

    public void setLiveStreamingListener(QNLiveStreamingListener listener) {
        mEngine.setLiveStreamingListener(listener);
    }

    /**
     * The start and stop overloads are picked at compile time by config type. Each maps to a
     * separate direct or transcoding engine call.
     */
    public void startLiveStreaming(QNDirectLiveStreamingConfig config) {
        mEngine.startDirectLiveStreaming(config);
    }

    public void startLiveStreaming(QNTranscodingLiveStreamingConfig config) {
        mEngine.startTranscodingLiveStreaming(config);
    }

    public void stopLiveStreaming(QNDirectLiveStreamingConfig config) {
        mEngine.stopDirectLiveStreaming(config);
    }

    public void stopLiveStreaming(QNTranscodingLiveStreamingConfig config) {
        mEngine.stopTranscodingLiveStreaming(config);
    }

    /**
     * The streamID names the transcoding job whose track layout is set; the list is handed to the
     * engine as given.
     */
    public void setTranscodingLiveStreamingTracks(String streamID, List<QNTranscodingLiveStreamingTrack> transcodingTracks) {
        mEngine.setTranscodingTracks(streamID, transcodingTracks);
    }

    public void removeTranscodingLiveStreamingTracks(String streamID, List<QNTranscodingLiveStreamingTrack> transcodingTracks) {
        mEngine.removeTranscodingTracks(streamID, transcodingTracks);
    }

    /**
     * The public name differs from the engine method it calls: the listener is registered through
     * the engine's setAudioFrameListener.
     */
    public void setRemoteTracksMixedAudioListener(QNAudioFrameListener listener){
        mEngine.setAudioFrameListener(listener);
    }

    /**
     * 获取当前房间中本地发布的 track
     *
     * @return 本地当前房间中的 track 的列表
     */
    public List<QNTrack> getPublishedTracks() {
        return mEngine.getTracks();
    }

    /**
     * 返回远端用户
     *
     * @param userId 远端用户 ID
     * @return QNRemoteUser
     */
    public QNRemoteUser getRemoteUser(String userId) {
        return mEngine.getRemoteUser(userId);
    }

    /**
     * 返回远端用户列表
     *
     * @return QNRemoteUser 列表
     */
    public List<QNRemoteUser> getRemoteUsers() {
        return mEngine.getRemoteUsers();
    }

    @Override
    public void setNetworkQualityListener(QNNetworkQualityListener listener) {
        // Each StatsProvider method fetches the engine's media stats object again and delegates to
        // it; this client keeps no statistics of its own.
        mEngine.getMediaStats().setNetworkQualityListener(listener);
    }

    @Override
    public Map<String, QNNetworkQuality> getUserNetworkQuality() {
        return mEngine.getMediaStats().getUserNetworkQuality();
    }

    @Override
    public Map<String, QNRemoteVideoTrackStats> getRemoteVideoTrackStats() {
        return mEngine.getMediaStats().getRemoteVideoTrackStats();
    }

    @Override
    public Map<String, QNRemoteAudioTrackStats> getRemoteAudioTrackStats() {
        return mEngine.getMediaStats().getRemoteAudioTrackStats();
    }

    @Override
    public Map<String, List<QNLocalVideoTrackStats>> getLocalVideoTrackStats() {
        return mEngine.getMediaStats().getLocalVideoTrackStats();
    }

    @Override
    public Map<String, QNLocalAudioTrackStats> getLocalAudioTrackStats() {
        return mEngine.getMediaStats().getLocalAudioTrackStats();
    }

    /**
     * Builds a new list by casting each element. An empty input gives an empty list, and a null
     * input throws NullPointerException in the for-each loop.
     */
    private List<QNRemoteTrack> getRemoteTrackList(List<QNTrack> tracks) {
        List<QNRemoteTrack> remoteTracks = new ArrayList<>();
        for (QNTrack track : tracks) {
            remoteTracks.add((QNRemoteTrack) track);
        }

        return remoteTracks;
    }

    /**
     * Picks the disconnect reason for an IDLE state by error code. Code 0 gives LEAVE with a fixed
     * message, 10005 gives ROOM_CLOSED, 10011 gives ROOM_FULL, and any code accepted by
     * isDisconnectedError gives ERROR. The last three keep the engine's code and description; for
     * example, 10054 gives reason ERROR with errorCode 10054.
     */
    private void checkToCallbackDisconnected(int errorCode, String description) {
        if (null == mClientEventListener) {
            return;
        }
        // Stays false for a code matched by no branch, so the info object built below is discarded
        // and no callback fires.
        boolean callback = false;
        QNConnectionDisconnectedInfo info = new QNConnectionDisconnectedInfo();
        if (errorCode == 0) {
            callback = true;
            info.reason = QNConnectionDisconnectedInfo.Reason.LEAVE;
            info.errorCode = 0;
            info.errorMessage = "You have been left room successfully!";
        } else if (errorCode == 10005) {
            callback = true;
            info.reason = QNConnectionDisconnectedInfo.Reason.ROOM_CLOSED;
            info.errorCode = errorCode;
            info.errorMessage = description;
        } else if (errorCode == 10011) {
            callback = true;
            info.reason = QNConnectionDisconnectedInfo.Reason.ROOM_FULL;
            info.errorCode = errorCode;
            info.errorMessage = description;
        } else if (isDisconnectedError(errorCode)) {
            callback = true;
            info.reason = QNConnectionDisconnectedInfo.Reason.ERROR;
            info.errorCode = errorCode;
            info.errorMessage = description;
        }

        if (callback) {
            mClientEventListener.onConnectionStateChanged(QNConnectionState.DISCONNECTED, info);
        }
    }

    /**
     * A fixed set of six codes is reported as a generic ERROR disconnect. Any code not listed here
     * or in the branches of checkToCallbackDisconnected leaves an IDLE state unreported.
     */
    private boolean isDisconnectedError(int errorCode) {
        return (errorCode == 21001 ||
                errorCode == 10001 ||
                errorCode == 10002 ||
                errorCode == 10022 ||
                errorCode == 10054 ||
                errorCode == 21003);
    }
}
