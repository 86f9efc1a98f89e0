/*
 * Runs one real-time media session on Android. The constructor builds the audio device manager,
 * the WebRTC factory, the signalling client, the room manager and the media engine, all sharing
 * one EGL context. Public methods create local tracks, join a room, publish, subscribe, render,
 * control the camera and start or update live-streaming jobs. Room, connection and audio-route
 * callbacks come in through inner listener classes. These listeners update roomState on the
 * calling thread and post EngineListener calls to the main looper. Publisher and subscriber
 * transports are fetched lazily from roomManager and cleared when the room closes, and destroy()
 * tears down everything, including shared singletons.
 */
package com.qiniu.droid.rtc.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.qiniu.droid.rtc.util.FactoryBuilder;
import com.qiniu.droid.rtc.util.JsonUtils;
import com.qiniu.droid.rtc.util.Logger;
import com.qiniu.droid.rtc.util.RtcConfig;
import com.qiniu.droid.rtc.QNAudioFormat;
import com.qiniu.droid.rtc.QNAudioFrameListener;
import com.qiniu.droid.rtc.QNBeautySetting;
import com.qiniu.droid.rtc.QNCameraEventListener;
import com.qiniu.droid.rtc.QNCameraSwitchResultCallback;
import com.qiniu.droid.rtc.QNCameraVideoTrack;
import com.qiniu.droid.rtc.QNCameraVideoTrackConfig;
import com.qiniu.droid.rtc.QNCustomAudioTrack;
import com.qiniu.droid.rtc.QNCustomAudioTrackConfig;
import com.qiniu.droid.rtc.QNCustomMessage;
import com.qiniu.droid.rtc.QNCustomVideoTrack;
import com.qiniu.droid.rtc.QNCustomVideoTrackConfig;
import com.qiniu.droid.rtc.QNDirectLiveStreamingConfig;
import com.qiniu.droid.rtc.QNFileLogHelper;
import com.qiniu.droid.rtc.QNLiveStreamingErrorInfo;
import com.qiniu.droid.rtc.QNLiveStreamingListener;
import com.qiniu.droid.rtc.QNLocalTrack;
import com.qiniu.droid.rtc.QNMicrophoneAudioTrack;
import com.qiniu.droid.rtc.QNMicrophoneAudioTrackConfig;
import com.qiniu.droid.rtc.QNPublishResultCallback;
import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.QNRemoteTrack;
import com.qiniu.droid.rtc.QNRemoteUser;
import com.qiniu.droid.rtc.QNRemoteVideoTrack;
import com.qiniu.droid.rtc.QNScreenVideoTrack;
import com.qiniu.droid.rtc.QNScreenVideoTrackConfig;
import com.qiniu.droid.rtc.QNSourceType;
import com.qiniu.droid.rtc.QNSurfaceView;
import com.qiniu.droid.rtc.QNTextureView;
import com.qiniu.droid.rtc.QNTrack;
import com.qiniu.droid.rtc.QNTrackKind;
import com.qiniu.droid.rtc.QNTranscodingLiveStreamingConfig;
import com.qiniu.droid.rtc.QNTranscodingLiveStreamingTrack;
import com.qiniu.droid.rtc.QNVideoCaptureConfig;
import com.qiniu.droid.rtc.QNVideoCaptureConfigPreset;
import com.qiniu.droid.rtc.QNVideoFrame;
import com.qiniu.droid.rtc.capture.CameraTrack;
import com.qiniu.droid.rtc.capture.CustomVideoSource;
import com.qiniu.droid.rtc.capture.TrackSource;
import com.qiniu.droid.rtc.common.EngineListener;
import com.qiniu.droid.rtc.common.OpResult;
import com.qiniu.droid.rtc.common.RoomState;
import com.qiniu.droid.rtc.common.Ticker;
import com.qiniu.droid.rtc.common.TrackBuilder;
import com.qiniu.droid.rtc.format.TrackState;
import com.qiniu.droid.rtc.format.TrackStats;
import com.qiniu.droid.rtc.model.QNAudioDevice;
import com.qiniu.droid.rtc.model.QNImage;
import com.qiniu.droid.rtc.model.QNVideoWaterMark;
import com.qiniu.droid.rtc.renderer.audio.AudioDeviceListener;
import com.qiniu.droid.rtc.renderer.audio.AudioDeviceManager;
import com.qiniu.droid.rtc.renderer.audio.AudioProcessor;
import com.qiniu.droid.rtc.renderer.audio.AudioRenderer;
import com.qiniu.droid.rtc.qos.Reporter;
import com.qiniu.droid.rtc.signal.QNTrackImpl;
import com.qiniu.droid.rtc.signal.RemoteConsumer;
import com.qiniu.droid.rtc.signal.RemotePeer;
import com.qiniu.droid.rtc.room.RoomListener;
import com.qiniu.droid.rtc.room.RoomManager;
import com.qiniu.droid.rtc.signal.TrackInfoBuilder;
import com.qiniu.droid.rtc.signal.TrackProducer;
import com.qiniu.droid.rtc.signal.ConnectionCallback;
import com.qiniu.droid.rtc.signal.SignalCallback;
import com.qiniu.droid.rtc.signal.SignalClient;
import com.qiniu.droid.rtc.signal2.SignalEvent;
import com.qiniu.droid.rtc.stats.StatsProvider;
import com.qiniu.droid.rtc.track.CameraVideoTrack;
import com.qiniu.droid.rtc.track.RemoteTrackBase;
import com.qiniu.droid.rtc.track.RemoteVideoTrack;
import com.qiniu.droid.rtc.transport.PubTransport;
import com.qiniu.droid.rtc.transport.SubTransport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.Loggable;
import org.webrtc.Logging;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;

public class RtcEngine {
    /**
     * Created once per engine. Its context is handed to the factory, the media engine and every
     * view set up in setRenderWindow or setRenderTextureWindow. destroy() releases it only after
     * all of those views have been released.
     */
    private final EglBase eglBase;
    private RoomManager roomManager;
    private SignalClient signalClient;
    private PeerConnectionFactory peerConnectionFactory;
    /**
     * Starts as IDLE and changes only through updateRoomState, either directly or through
     * setRoomState. join() is accepted only in IDLE, and isConnected() counts both CONNECTED and
     * RECONNECTED as connected.
     */
    private RoomState roomState;
    private Context context;
    private QNRTCSetting setting;
    private MediaEngine mediaEngine;
    /**
     * May be null. Every dispatch method checks it when it runs on the main thread, and destroy()
     * sets it to null, so tasks posted earlier that run after that do nothing.
     */
    private EngineListener eventListener;
    /**
     * Bound to the main looper. Every EngineListener call in this class goes through a task posted
     * here, so the app receives those callbacks on the UI thread whatever thread the room or
     * connection event arrived on.
     */
    private final Handler mainHandler;
    private AudioDeviceManager audioDeviceManager;
    /**
     * Volatile, so a value set through setAutoSubscribe from any thread is seen by
     * dispatchRemotePublished, which reads it on the main thread. It defaults to true, so
     * announced remote tracks are subscribed at once.
     */
    private volatile boolean autoSubscribe;
    /**
     * Final and built in the constructor. It becomes the listener of each camera capturer and
     * holds the beauty and watermark settings.
     */
    private final VideoProcessor videoProcessor;
    /**
     * The source of the camera track created most recently, or null until createCameraTrack runs.
     * The camera control methods further down call it directly, so a camera track has to exist
     * before they are used.
     */
    private CameraTrack cameraCapturer;
    /**
     * Cached transport, filled on first use by getSubscriber and set to null by onRoomClosed.
     * unsubscribe, unsubscribeRemoteTracks and updateRemoteTrackProfile read this field without
     * the getter, so they act only once a transport has been fetched.
     */
    private SubTransport subscriber;
    /**
     * Cached transport, filled on first use by getPublisher and set to null by onRoomClosed.
     * muteTracks and unpublish read the field directly, so they act only after publish or SEI
     * sending has fetched the transport.
     */
    private PubTransport publisher;
    /**
     * Supplies the width, height and frame rate used by startCameraCapture. It defaults to the
     * 640x480 preset and each createCameraTrack call replaces it.
     */
    private QNVideoCaptureConfig captureConfig;
    /**
     * Every non-null view initialised by setRenderWindow, kept so destroy() can release each one.
     * Because it is a set, a view passed twice is stored and released once.
     */
    private Set<QNSurfaceView> surfaceViews;
    /**
     * Same as surfaceViews, for the texture views registered through setRenderTextureWindow.
     */
    private Set<QNTextureView> textureViews;
    private QNSurfaceView localView;
    private Ticker ticker;
    private AudioRenderer audioRenderer;
    private QNAudioFrameListener audioFrameListener;
    private AudioProcessor audioProcessor;
    private String roomToken;
    private String userData;
    /**
     * Holds local producers published through publishWithCallback, keyed by local id.
     * removeLocalTracks drops an entry when the room reports that track unpublished or its publish
     * failed. destroy() clears the whole map, and onRoomClosed destroys the producers but leaves
     * the entries in place.
     */
    private Map<String, TrackProducer> trackById;
    private QNLiveStreamingListener liveStreamingListener;

    /**
     * The order matters. Config singletons are set up first, and the audio device manager has to
     * exist before the factory because its audio device module is passed in. The factory has to
     * exist before the room manager and media engine that share it. A null config falls back to a
     * default QNRTCSetting, and only the application context is stored.
     */
    public RtcEngine(Context context, QNRTCSetting config, EngineListener listener) {
        this.captureConfig = QNVideoCaptureConfigPreset.CAPTURE_640x480;
        this.eglBase = EglBase.create();
        this.surfaceViews = new HashSet<>();
        this.textureViews = new HashSet<>();
        this.trackById = new HashMap<>();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.roomState = RoomState.IDLE;
        this.context = context.getApplicationContext();
        this.videoProcessor = new VideoProcessor(this.context);
        this.videoProcessor.setBeautySetting(null);
        this.setting = config == null ? new QNRTCSetting() : config;
        this.setEventListener(listener);
        this.autoSubscribe = true;
        // RtcConfig is initialised and loaded, and Reporter receives the setting as JSON, before
        // any transport or media object is created.
        RtcConfig.getInstance().init(this.context);
        Reporter.getInstance().init(this.context);
        Reporter.getInstance().setConfig(this.setting.toJsonObjectForSetting());
        RtcConfig.getInstance().load();
        this.initAudioDeviceManager(this.context);
        // WebRTC's internal logging is routed through WebRtcLogListener, which writes to logcat
        // and to the file log helper.
        this.peerConnectionFactory = FactoryBuilder.create(this.context, new WebRtcLogListener(), this.audioDeviceManager.getAudioDeviceModule(), this.getEglContext(), this.setting);
        ConnectionListener connectionListener = new ConnectionListener();
        this.signalClient = new SignalClient(connectionListener);
        RoomEventListener roomListener = new RoomEventListener();
        this.roomManager = new RoomManager(this.context, this.setting, roomListener, this.peerConnectionFactory, this.signalClient);
        ErrorListener errorListener = new ErrorListener();
        this.mediaEngine = new MediaEngine(this.context, this.getEglContext(), this.peerConnectionFactory, this.audioDeviceManager, this.setting, errorListener);
        this.audioProcessor = new AudioProcessor();
    }

    /**
     * Passes media-engine errors to notifyError, which logs, reports and posts them but never
     * changes room state.
     */
    private class ErrorListener implements ErrorCallback {
        @Override
        public void onError(@NonNull RtcError err) {
            RtcEngine.this.notifyError(err);
        }
    }

    /**
     * Receives room events from RoomManager, possibly off the main thread. Most events are posted
     * to mainHandler and forwarded by a matching dispatch method that checks eventListener when it
     * runs. State changes, transport reconnects, producer cleanup and error reporting run
     * immediately on the calling thread.
     */
    private class RoomEventListener implements RoomListener {
        @Override
        public void onRoomConnected() {
            // A connect that follows RECONNECTING is reported as RECONNECTED, and any other
            // connect as CONNECTED. isConnected() accepts both states.
            if (RtcEngine.this.roomState == RoomState.RECONNECTING) {
                RtcEngine.this.setRoomState(RoomState.RECONNECTED);
            } else {
                RtcEngine.this.setRoomState(RoomState.CONNECTED);
            }

            // Transports already fetched are asked to reconnect themselves. If a transport was
            // never fetched it is skipped, because getPublisher or getSubscriber will fetch it
            // from roomManager when it is first needed.
            if (RtcEngine.this.publisher != null) {
                RtcEngine.this.publisher.tryAutoReconnect();
            }

            if (RtcEngine.this.subscriber != null) {
                RtcEngine.this.subscriber.tryAutoReconnect();
            }

        }

        @Override
        public void onConnecting() {
            RtcEngine.this.setRoomState(RoomState.CONNECTING);
        }

        /**
         * Statistics are forwarded to the app unchanged on the main thread, with no filtering
         * here.
         */
        @Override
        public void onStatisticsUpdated(TrackStats stats) {
            RtcEngine.this.mainHandler.post(() -> RoomEventListener.this.dispatchStatistics(stats));
        }

        private void dispatchStatistics(TrackStats stats) {
            if (RtcEngine.this.eventListener != null) {
                RtcEngine.this.eventListener.onStatisticsUpdated(stats);
            }
        }

        @Override
        public void onRemoteStatisticsUpdated(List<TrackStats> trackStats) {
            RtcEngine.this.mainHandler.post(() -> RoomEventListener.this.dispatchRemoteStatistics(trackStats));
        }

        private void dispatchRemoteStatistics(List trackStats) {
            if (RtcEngine.this.eventListener != null) {
                RtcEngine.this.eventListener.onRemoteStatisticsUpdated(trackStats);
            }
        }

        @Override
        public void onError(@NonNull RtcError err) {
            // fatal errors drop the room back to IDLE before the error is reported
            if (RtcEngine.this.isFatalError(err)) {
                // Codes 20300 and 20110 move the room to IDLE with 21005 as the state code, and
                // other fatal codes use their own code. For example, error 10001 gives
                // onRoomStateChanged(IDLE, 10001, msg), while 20300 gives (IDLE, 21005, msg). In
                // both cases the original error still goes to notifyError unchanged.
                if (err.getCode() != 20300 && err.getCode() != 20110) {
                    RtcEngine.this.updateRoomState(RoomState.IDLE, err.getCode(), err.getMessage());
                } else {
                    RtcEngine.this.updateRoomState(RoomState.IDLE, 21005, err.getMessage());
                }
            }
            RtcEngine.this.notifyError(err);
        }

        /**
         * Remote-user events pass only the peer's user id to the app, plus the peer's user data
         * when it joins.
         */
        @Override
        public void onRemoteUserJoined(@NonNull RemotePeer peer) {
            RtcEngine.this.mainHandler.post(() -> RoomEventListener.this.dispatchRemoteUserJoined(peer));
        }

        private void dispatchRemoteUserJoined(@NonNull RemotePeer peer) {
            if (RtcEngine.this.eventListener != null) {
                RtcEngine.this.eventListener.onRemoteUserJoined(peer.getUserID(), peer.getUserData());
            }

        }

        @Override
        public void onRemoteUserLeft(@NonNull RemotePeer peer) {
            RtcEngine.this.mainHandler.post(() -> RoomEventListener.this.dispatchRemoteUserLeft(peer));
        }

        private void dispatchRemoteUserLeft(@NonNull RemotePeer peer) {
            if (RtcEngine.this.eventListener != null) {
                RtcEngine.this.eventListener.onRemoteUserLeft(peer.getUserID());
            }

        }

        @Override
        public void onRemoteUserReconnecting(@NonNull RemotePeer peer) {
            RtcEngine.this.mainHandler.post(() -> RoomEventListener.this.dispatchRemoteUserReconnecting(peer));
        }

        private void dispatchRemoteUserReconnecting(@NonNull RemotePeer peer) {
            if (RtcEngine.this.eventListener != null) {
                RtcEngine.this.eventListener.onRemoteUserReconnecting(peer.getUserID());
            }

        }

        @Override
        public void onRemoteUserReconnected(@NonNull RemotePeer peer) {
            RtcEngine.this.mainHandler.post(() -> RoomEventListener.this.dispatchRemoteUserReconnected(peer));
        }

        private void dispatchRemoteUserReconnected(@NonNull RemotePeer peer) {
            if (RtcEngine.this.eventListener != null) {
                RtcEngine.this.eventListener.onRemoteUserReconnected(peer.getUserID());
            }

        }

        /**
         * A successful publish is only forwarded. trackById changes only when a publish fails or a
         * track is unpublished.
         */
        @Override
        public void onLocalTracksPublished(@NonNull List<QNTrack> tracks) {
            RtcEngine.this.mainHandler.post(() -> RoomEventListener.this.dispatchLocalPublished(tracks));
        }

        private void dispatchLocalPublished(@NonNull List tracks) {
            if (RtcEngine.this.eventListener != null) {
                RtcEngine.this.eventListener.onLocalPublished(tracks);
            }

        }

        @Override
        public void onLocalPublishFailed(@NonNull List<QNTrack> tracks) {
            Logger.i("QNRTCEngine", "onLocalPublishedFailed()");
            // A failed publish is handled exactly like an unpublish: the producers are destroyed
            // and dropped from trackById.
            this.removeLocalTracks(tracks);
        }

        @Override
        public void onLocalTracksUnpublished(@NonNull List<QNTrack> tracks) {
            Logger.i("QNRTCEngine", "onLocalUnPublished()");
            this.removeLocalTracks(tracks);
        }

        /**
         * Only producers this engine published, meaning those present in trackById, are destroyed.
         * A track reported twice is therefore destroyed once, and anything that is not a
         * TrackProducer is ignored. This runs on the calling thread, not on the main thread.
         */
        private void removeLocalTracks(@NonNull List<QNTrack> tracks) {
            Iterator jt = tracks.iterator();

            while (jt.hasNext()) {
                QNTrack track = (QNTrack) jt.next();
                if (track instanceof TrackProducer) {
                    TrackProducer p = (TrackProducer) track;
                    String localId = p.getLocalId();
                    if (RtcEngine.this.trackById.containsKey(localId)) {
                        RtcEngine.this.roomManager.destroyTrack(p);
                        RtcEngine.this.trackById.remove(localId);
                    }
                }
            }

        }

        /**
         * Local mute confirmations are only logged, and nothing reaches the app.
         */
        @Override
        public void onLocalTracksMuted(@NonNull List<QNTrack> tracks) {
            Logger.i("QNRTCEngine", "onMuteLocalTracks()");
        }

        @Override
        public void onTracksPublished(@NonNull String userId, @NonNull List<QNTrack> tracks) {
            RtcEngine.this.mainHandler.post(() -> RoomEventListener.this.dispatchRemotePublished(userId, tracks));
        }

        private void dispatchRemotePublished(@NonNull String userId, @NonNull List tracks) {
            if (RtcEngine.this.eventListener != null) {
                RtcEngine.this.eventListener.onRemotePublished(userId, tracks);
            }

            // Auto-subscribe runs after the app listener has seen the tracks, on the main thread.
            // It goes through subscribe(), which drops the list unless the room is connected at
            // that moment.
            if (RtcEngine.this.autoSubscribe) {
                RtcEngine.this.subscribe(tracks);
            }

        }

        @Override
        public void onTracksUnpublished(@NonNull String userId, @NonNull List<QNTrack> tracks) {
            RtcEngine.this.mainHandler.post(() -> RoomEventListener.this.dispatchRemoteUnpublished(userId, tracks));
        }

        private void dispatchRemoteUnpublished(@NonNull String userId, @NonNull List tracks) {
            if (RtcEngine.this.eventListener != null) {
                RtcEngine.this.eventListener.onRemoteUnpublished(userId, tracks);
            }

        }

        @Override
        public void onTracksMuted(@NonNull String userId, @NonNull List<QNTrack> tracks) {
            RtcEngine.this.mainHandler.post(() -> RoomEventListener.this.dispatchRemoteUserMuted(userId, tracks));
        }

        private void dispatchRemoteUserMuted(@NonNull String userId, @NonNull List tracks) {
            if (RtcEngine.this.eventListener != null) {
                RtcEngine.this.eventListener.onRemoteUserMuted(userId, tracks);
            }

            // Every track reported here must be a RemoteTrackBase. After the app listener runs,
            // each track is told its current isMuted() value.
            Iterator iterator = tracks.iterator();

            while (iterator.hasNext()) {
                QNTrack track = (QNTrack) iterator.next();
                ((RemoteTrackBase) track).notifyMuteStateChanged(track.isMuted());
            }

        }

        @Override
        public void onTracksSubscribed(@NonNull String userId, @NonNull List<QNTrack> tracks) {
            RtcEngine.this.mainHandler.post(() -> RoomEventListener.this.dispatchSubscribed(userId, tracks));
        }

        private void dispatchSubscribed(@NonNull String userId, @NonNull List tracks) {
            if (RtcEngine.this.eventListener != null) {
                RtcEngine.this.eventListener.onSubscribed(userId, tracks);
            }

        }

        @Override
        public void onSubscribedProfileChanged(String userId, List<QNTrack> tracks) {
            RtcEngine.this.mainHandler.post(() -> RoomEventListener.this.dispatchSubscribedProfileChanged(userId, tracks));
        }

        private void dispatchSubscribedProfileChanged(String userId, List tracks) {
            if (RtcEngine.this.eventListener != null) {
                RtcEngine.this.eventListener.onSubscribedProfileChanged(userId, tracks);
            }

            // Every track here must be a RemoteVideoTrack. Each active entry in a track's stats
            // triggers notifyProfileChanged with that entry's profile. A track whose stats are
            // null or empty gets no notification.
            Iterator iterator = tracks.iterator();

            while (iterator.hasNext()) {
                QNTrack track = (QNTrack) iterator.next();
                RemoteVideoTrack videoTrack = (RemoteVideoTrack) track;
                if (videoTrack.getTrackStats() != null && !videoTrack.getTrackStats().isEmpty()) {
                    Iterator jt = videoTrack.getTrackStats().iterator();

                    while (jt.hasNext()) {
                        TrackState trackState = (TrackState) jt.next();
                        if (trackState.isActive()) {
                            videoTrack.notifyProfileChanged(trackState.getProfile());
                        }
                    }
                }
            }

        }

        /**
         * Only logged. Nothing is forwarded to the app.
         */
        @Override
        public void onRemoteTrackAdded(String userId, MediaStreamTrack track) {
            Logger.i("QNRTCEngine", "remote media track added " + track.id());
        }

        @Override
        public void onKickedOut(String userId) {
            RtcEngine.this.mainHandler.post(() -> RoomEventListener.this.dispatchKickedOut(userId));
        }

        /**
         * The id received by onKickedOut is passed through unchanged as the listener's argument.
         */
        private void dispatchKickedOut(String reason) {
            if (RtcEngine.this.eventListener != null) {
                RtcEngine.this.eventListener.onKickedOut(reason);
            }

        }

        @Override
        public void onCustomMessagesReceived(List<QNCustomMessage> messages) {
            RtcEngine.this.mainHandler.post(() -> RoomEventListener.this.dispatchMessages(messages));
        }

        /**
         * Each message is a separate listener call, in list order. Nothing is delivered when no
         * listener is set.
         */
        private void dispatchMessages(List list) {
            if (RtcEngine.this.eventListener != null) {
                Iterator iterator = list.iterator();

                while (iterator.hasNext()) {
                    QNCustomMessage message = (QNCustomMessage) iterator.next();
                    RtcEngine.this.eventListener.onMessageReceived(message);
                }
            }

        }

        /**
         * Only logged, with no app callback.
         */
        @Override
        public void onTransportReady(String id) {
            Logger.i("QNRTCEngine", "transport ready, id " + id);
        }

        @Override
        public void onForwardJobCreated(String streamId) {
            RtcEngine.this.mainHandler.post(() -> RoomEventListener.this.dispatchForwardJobCreated(streamId));
        }

        /**
         * A created forward job is announced to the engine listener and the live-streaming
         * listener, in that order. The value passed on is the stream id received by
         * onForwardJobCreated.
         */
        private void dispatchForwardJobCreated(String error) {
            if (RtcEngine.this.eventListener != null) {
                RtcEngine.this.eventListener.onCreateForwardJobSuccess(error);
            }

            if (RtcEngine.this.liveStreamingListener != null) {
                RtcEngine.this.liveStreamingListener.onStarted(error);
            }

        }

        @Override
        public void onForwardJobStopped(String streamId) {
            RtcEngine.this.mainHandler.post(() -> RoomEventListener.this.dispatchForwardJobStopped(streamId));
        }

        /**
         * Stopped forward jobs reach only the live-streaming listener, not the engine listener.
         */
        private void dispatchForwardJobStopped(String streamId) {
            if (RtcEngine.this.liveStreamingListener != null) {
                RtcEngine.this.liveStreamingListener.onStopped(streamId);
            }

        }

        @Override
        public void onMergeJobCreated(String streamId) {
            RtcEngine.this.mainHandler.post(() -> RoomEventListener.this.dispatchMergeJobCreated(streamId));
        }

        /**
         * Like a forward job, a created merge job is announced to both listeners with its stream
         * id.
         */
        private void dispatchMergeJobCreated(String streamId) {
            if (RtcEngine.this.eventListener != null) {
                RtcEngine.this.eventListener.onCreateMergeJobSuccess(streamId);
            }

            if (RtcEngine.this.liveStreamingListener != null) {
                RtcEngine.this.liveStreamingListener.onStarted(streamId);
            }

        }

        @Override
        public void onMergeJobStopped(String streamId) {
            RtcEngine.this.mainHandler.post(() -> RoomEventListener.this.dispatchMergeJobStopped(streamId));
        }

        /**
         * Stopped merge jobs, like stopped forward jobs, reach only the live-streaming listener.
         */
        private void dispatchMergeJobStopped(String streamId) {
            if (RtcEngine.this.liveStreamingListener != null) {
                RtcEngine.this.liveStreamingListener.onStopped(streamId);
            }

        }

        @Override
        public void onLiveStreamingError(String streamId, RtcError err) {
            RtcEngine.this.mainHandler.post(() -> RoomEventListener.this.dispatchLiveStreamingError(err, streamId));
        }

        /**
         * Every room-level live-streaming error is reported with type START, keeping the room
         * error's code and message, whichever operation produced it.
         */
        private void dispatchLiveStreamingError(RtcError err, String streamId) {
            if (RtcEngine.this.liveStreamingListener != null) {
                QNLiveStreamingErrorInfo error = new QNLiveStreamingErrorInfo(QNLiveStreamingErrorInfo.Type.START, err.getCode(), err.getMessage());
                RtcEngine.this.liveStreamingListener.onError(streamId, error);
            }
        }


        @Override
        public void onRoomClosed(int reason) {
            Logger.i("QNRTCEngine", "onRoomClosed : " + reason);
            // Transports are cleared so the next getPublisher() or getSubscriber() call fetches
            // fresh ones from roomManager. Producers are destroyed here but stay in trackById
            // until destroy().
            RtcEngine.this.publisher = null;
            RtcEngine.this.subscriber = null;
            Iterator iterator = RtcEngine.this.trackById.values().iterator();

            while (iterator.hasNext()) {
                TrackProducer producer = (TrackProducer) iterator.next();
                RtcEngine.this.roomManager.destroyTrack(producer);
            }

            // Periodic work and audio playback stop, but the renderer object is kept, so
            // getAudioRenderer returns the same instance afterward. Only destroy() releases it.
            if (RtcEngine.this.ticker != null) {
                RtcEngine.this.ticker.stop();
            }

            if (RtcEngine.this.audioRenderer != null) {
                RtcEngine.this.audioRenderer.stop();
            }
        }
    }

    /**
     * Handles signalling-connection events and remaps some error codes before the app sees them.
     */
    private class ConnectionListener implements ConnectionCallback {
        @Override
        public void onError(@NonNull RtcError error) {
            // Code 20110 moves the room to IDLE with 21005 as the state code and is reported as
            // error 21005. Code 20100 moves to IDLE with 20100 as the state code but is reported
            // to the app as 21001. Any other code is reported unchanged and leaves room state
            // alone.
            if (error.getCode() == 20110) {
                RtcEngine.this.updateRoomState(RoomState.IDLE, 21005, error.getMessage());
                Logger.e("QNRTCEngine", "sdk inner error, " + error.toString());
                RtcEngine.this.notifyError(new RtcError(21005, error.getMessage()));
            } else if (error.getCode() == 20100) {
                RtcEngine.this.updateRoomState(RoomState.IDLE, error.getCode(), error.getMessage());
                Logger.e("QNRTCEngine", "sdk inner error, " + error.toString());
                RtcEngine.this.notifyError(new RtcError(21001, error.getMessage()));
            } else {
                RtcEngine.this.notifyError(error);
            }

        }

        @Override
        public void onResumed() {
            // When the signalling connection resumes, the room manager is told to resume the room.
            RtcEngine.this.roomManager.resumeRoom();
        }

        @Override
        public void onDisconnected(int code, String reason) {
            Logger.d("QNRTCEngine", "onDisconnected : [" + code + ", " + reason + "]");
            // A disconnect with code 1 is recorded with state code 0, and any other code passes
            // through. Either way the room goes to IDLE. If it is already IDLE, updateRoomState
            // posts and reports nothing.
            if (code == 1) {
                RtcEngine.this.updateRoomState(RoomState.IDLE, 0, reason);
            } else {
                RtcEngine.this.updateRoomState(RoomState.IDLE, code, reason);
            }

        }

        @Override
        public void onReconnecting(int code, String reason) {
            // Records RECONNECTING, so the next onRoomConnected reports RECONNECTED instead of
            // CONNECTED.
            RtcEngine.this.updateRoomState(RoomState.RECONNECTING, code, reason);
        }
    }

    /**
     * Each WebRTC log line goes to logcat at the matching priority and to the file log helper with
     * a one-letter level and the current thread id.
     */
    private class WebRtcLogListener implements Loggable {
        @Override
        public void onLogMessage(String message, Logging.Severity severity, String tag) {
            this.logToLogcat(message, tag, severity);
            QNFileLogHelper.getInstance().onLogMessage(this.toLogLevelTag(severity), tag, message, android.os.Process.myTid());
        }

        void logToLogcat(String message, String tag, Logging.Severity severity) {
            switch (severity) {
                case LS_VERBOSE:
                    Log.v(tag, message);
                    break;
                case LS_INFO:
                    Log.i(tag, message);
                    break;
                case LS_WARNING:
                    Log.w(tag, message);
                    break;
                case LS_ERROR:
                    Log.e(tag, message);
                    break;
                // Any severity not listed above is logged at debug level.
                default:
                    Log.d(tag, message);
            }

        }

        String toLogLevelTag(Logging.Severity severity) {
            switch (severity) {
                case LS_VERBOSE:
                    return "V";
                case LS_INFO:
                    return "I";
                case LS_WARNING:
                    return "W";
                case LS_ERROR:
                    return "E";
                // Any severity not listed above is tagged N in the file log.
                default:
                    return "N";
            }
        }
    }

    private EglBase.Context getEglContext() {
        return this.eglBase.getEglBaseContext();
    }

    /**
     * Fetches the publisher transport from roomManager on first use and caches it until
     * onRoomClosed clears it. If roomManager returns null, nothing is cached and the next call
     * asks again.
     */
    private PubTransport getPublisher() {
        if (this.publisher == null) {
            this.publisher = this.roomManager.getPublisher();
        }

        return this.publisher;
    }

    /**
     * Same lazy fetch-and-cache as getPublisher, for the subscriber transport.
     */
    private SubTransport getSubscriber() {
        if (this.subscriber == null) {
            this.subscriber = this.roomManager.getSubscriber();
        }

        return this.subscriber;
    }


    /**
     * Each call returns a new builder bound to this engine, its setting, the media engine and the
     * room manager. The create*Track methods each configure one builder and ask it for a typed
     * track.
     */
    public TrackBuilder createTrackBuilder() {
        return new TrackInfoBuilder(this, this.setting, this.mediaEngine, this.roomManager);
    }

    /**
     * Only one local audio track may exist. If any track in roomManager's local tracks is audio,
     * the method logs and returns null without creating anything, so microphone and custom audio
     * tracks exclude each other. config must be non-null, and mirroring is switched on.
     */
    public QNMicrophoneAudioTrack createMicrophoneTrack(QNMicrophoneAudioTrackConfig config) {
        if (this.roomManager.getLocalTracks() != null) {
            Iterator jt = this.roomManager.getLocalTracks().iterator();

            while (jt.hasNext()) {
                QNTrack track = (QNTrack) jt.next();
                if (track.isAudio()) {
                    Logger.e("QNRTCEngine", "Can not create duplicated audio track !");
                    return null;
                }
            }
        }

        return ((TrackInfoBuilder) this.createTrackBuilder().
                setSourceType(QNSourceType.AUDIO_MICROPHONE).
                setAudioQuality(config.getAudioQuality()).
                setCommunicationMode(config.isCommunicationModeOn()).
                setMirror(true).
                setTag(config.getTag())).
                getMicrophoneTrack();
    }

    /**
     * Same single-audio-track rule as createMicrophoneTrack. The track is built with the
     * external-audio flag and the AUDIO_EXTERNAL source type.
     */
    public QNCustomAudioTrack createCustomAudioTrack(QNCustomAudioTrackConfig config) {
        if (this.roomManager.getLocalTracks() != null) {
            Iterator jt = this.roomManager.getLocalTracks().iterator();

            while (jt.hasNext()) {
                QNTrack track = (QNTrack) jt.next();
                if (track.isAudio()) {
                    Logger.e("QNRTCEngine", "Can not create duplicated audio track !");
                    return null;
                }
            }
        }

        return ((TrackInfoBuilder) this.createTrackBuilder().
                setSourceType(QNSourceType.AUDIO_EXTERNAL).
                setAudioQuality(config.getAudioQuality()).
                setExternalAudio(true).
                setTag(config.getTag())).
                getCustomAudioTrack();
    }

    /**
     * No duplicate check is made, unlike audio. The track's capture config becomes the engine's
     * captureConfig, and its source becomes cameraCapturer, replacing any earlier one. The
     * builder's track must be a CameraVideoTrack whose source is a CameraTrack, and the video
     * processor is attached as that capturer's listener.
     */
    public QNCameraVideoTrack createCameraTrack(QNCameraVideoTrackConfig config) {
        TrackInfoBuilder builder = (TrackInfoBuilder) this.createTrackBuilder().
                setSourceType(QNSourceType.VIDEO_CAMERA).
                setCameraFacing(config.getCameraFacing()).
                setCameraCaptureConfig(config.getVideoCaptureConfig()).
                setEncoderConfig(config.getVideoEncoderConfig()).
                setMultiProfile(config.isMultiProfileEnabled()).
                setMirror(true).
                setTag(config.getTag());
        this.captureConfig = config.getVideoCaptureConfig();
        QNCameraVideoTrack track = builder.getCameraTrack();
        this.cameraCapturer = (CameraTrack) ((CameraVideoTrack) track).getSource();
        this.cameraCapturer.setListener(this.videoProcessor);
        return track;
    }

    public QNScreenVideoTrack createScreenTrack(QNScreenVideoTrackConfig config) {
        return ((TrackInfoBuilder) this.createTrackBuilder().
                setSourceType(QNSourceType.VIDEO_SCREEN).
                setEncoderConfig(config.getVideoEncoderConfig()).
                setMultiProfile(config.isMultiProfileEnabled()).
                setTag(config.getTag())).
                getScreenTrack();
    }

    public QNCustomVideoTrack createCustomVideoTrack(QNCustomVideoTrackConfig config) {
        return ((TrackInfoBuilder) this.createTrackBuilder().
                setSourceType(QNSourceType.VIDEO_EXTERNAL).
                setEncoderConfig(config.getVideoEncoderConfig()).
                setMultiProfile(config.isMultiProfileEnabled()).
                setTag(config.getTag())).
                getCustomVideoTrack();
    }

    /**
     * Only TrackProducer instances are destroyed, and anything else, null included, is logged and
     * ignored. trackById is not touched here.
     */
    public void destroyTrack(QNTrack track) {
        if (track instanceof TrackProducer) {
            this.roomManager.destroyTrack((TrackProducer) track);
        } else {
            Logger.w("QNRTCEngine", "destroyTrack(), dummy param");
        }

    }

    public void setAutoSubscribe(boolean autoSubscribe) {
        this.autoSubscribe = autoSubscribe;
    }

    public void startCapture() {
        this.startCameraCapture();
    }

    public void setCameraEventListener(QNCameraEventListener cameraEventListener) {
        this.cameraCapturer.setCameraEventListener(cameraEventListener);
    }

    public void stopCapture() {
        this.stopCameraCapture();
    }

    /**
     * Does nothing until a camera track exists. Otherwise it clears any placeholder image and
     * starts capture with the stored captureConfig dimensions and frame rate.
     */
    public void startCameraCapture() {
        Logger.i("QNRTCEngine", "startCameraCapture()");
        if (this.cameraCapturer != null) {
            this.cameraCapturer.setReplaceImage(null);
            this.cameraCapturer.startCapture(this.captureConfig.getWidth(), this.captureConfig.getHeight(), this.captureConfig.getFrameRate());
        }

    }

    public void stopCameraCapture() {
        Logger.i("QNRTCEngine", "stopCameraCapture()");
        this.cameraCapturer.stopCapture();
    }

    /**
     * A non-null view is initialised on the shared EGL context and kept so destroy() can release
     * it. The local camera track renders through the capturer; all other tracks take the view as
     * their sink.
     */
    public void setRenderWindow(QNTrack track, QNSurfaceView surfaceView) {
        Logger.i("QNRTCEngine", "setRenderWindow()");
        if (track == null) {
            Logger.w("QNRTCEngine", "skip setRenderWindow, dummy param");
        } else if (!track.isVideo()) {
            Logger.w("QNRTCEngine", "skip setRenderWindow for audio track");
        } else if (!(track instanceof QNTrackImpl)) {
            Logger.w("QNRTCEngine", "skip setRenderWindow, invalidate track, it seems impossible, just add log in case.");
        } else {
            // A null view skips initialisation and is not tracked for release, but it is still
            // handed on below as given.
            if (surfaceView != null) {
                surfaceView.init(this.getEglContext(), null);
                surfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                this.surfaceViews.add(surfaceView);
            }

            if (track instanceof QNCameraVideoTrack) {
                this.cameraCapturer.addSink(surfaceView);
            } else {
                ((QNTrackImpl) track).setVideoSink(surfaceView);
            }
        }
    }

    /**
     * Works like setRenderWindow, but for texture views.
     */
    public void setRenderTextureWindow(QNTrack track, QNTextureView textureView) {
        Logger.i("QNRTCEngine", "setRenderTextureWindow()");
        if (track == null) {
            Logger.w("QNRTCEngine", "skip setRenderTextureWindow, dummy param");
        } else if (!track.isVideo()) {
            Logger.w("QNRTCEngine", "skip setRenderTextureWindow for audio track");
        } else if (!(track instanceof QNTrackImpl)) {
            Logger.w("QNRTCEngine", "skip setRenderTextureWindow, invalidate track, it seems impossible, just add log in case.");
        } else {
            if (textureView != null) {
                textureView.init(this.getEglContext(), null);
                textureView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                this.textureViews.add(textureView);
            }

            if (track instanceof QNCameraVideoTrack) {
                this.cameraCapturer.addSink(textureView);
            } else {
                ((QNTrackImpl) track).setVideoSink(textureView);
            }
        }
    }

    public float getAudioLevel() {
        return this.audioDeviceManager.getAudioLevel();
    }

    public void setEventListener(EngineListener eventListener) {
        this.eventListener = eventListener;
    }

    public RoomState getRoomState() {
        return this.roomState;
    }

    private boolean isConnected() {
        return this.roomState == RoomState.CONNECTED || this.roomState == RoomState.RECONNECTED;
    }

    /**
     * Accepted only in IDLE, so a second join before the room returns to IDLE is logged and
     * dropped. Token and user data are kept in fields, and roomState changes only when roomManager
     * later reports connecting or connected.
     */
    public void join(String roomToken, String userData) {
        Logger.i("QNRTCEngine", "join()");
        if (this.roomState != RoomState.IDLE) {
            Logger.e("QNRTCEngine", "join room when room state is " + this.roomState.name());
        } else {
            this.roomToken = roomToken;
            this.userData = userData;
            this.roomManager.joinRoom(this.roomToken, this.userData);
        }
    }

    /**
     * Tracks that are producers are used directly, and others are looked up by track id through
     * roomManager. Tracks that cannot be resolved are skipped with a warning. No connected-state
     * check is made here.
     */
    public void muteTracks(List<QNTrack> trackList) {
        Logger.i("QNRTCEngine", "muteTracks()");
        if (trackList != null && !trackList.isEmpty()) {
            List<TrackProducer> ps = new ArrayList();
            Iterator iterator = trackList.iterator();

            while (iterator.hasNext()) {
                QNTrack track = (QNTrack) iterator.next();
                TrackProducer p = null;
                if (track instanceof TrackProducer) {
                    p = (TrackProducer) track;
                } else {
                    p = this.roomManager.getProducer(track.getTrackID());
                }

                if (p != null) {
                    ps.add(p);
                } else {
                    Logger.w("QNRTCEngine", "muteTracks, can't find track, id : " + track.getTrackID());
                }
            }

            if (this.publisher == null) {
                Logger.e("QNRTCEngine", "muteTracks(), fail to get pub-pc!");
            } else {
                this.publisher.muteProducers(ps);
            }
        } else {
            Logger.w("QNRTCEngine", "unPublishTracks, trackList null or empty!");
        }
    }

    public void subscribe(List<QNTrack> trackList) {
        this.subscribeTrackList(trackList);
    }

    /**
     * The varargs are copied into a mutable list before the shared subscribe path runs.
     */
    public void subscribeTracks(QNTrack... tracks) {
        this.subscribeTrackList(new ArrayList(Arrays.asList(tracks)));
    }

    /**
     * Requires a connected room. Each track resolves to a consumer directly, or through the remote
     * peer of its user id and then that peer's consumer for its track id. Unknown tracks are
     * skipped, and even an empty result list is passed on. The subscriber is fetched lazily, so
     * the first subscribe creates it, and consumers are added with the tag User.
     */
    public void subscribeTrackList(List<QNTrack> trackList) {
        Logger.i("QNRTCEngine", "subscribe()");
        if (!this.isConnected()) {
            Logger.e("QNRTCEngine", "Please invoke joinRoom() first ! Can't subscribe when roomState is not connected");
        } else if (trackList != null && !trackList.isEmpty()) {
            List<RemoteConsumer> cs = new ArrayList();
            Iterator iterator = trackList.iterator();

            while (iterator.hasNext()) {
                QNTrack track = (QNTrack) iterator.next();
                RemoteConsumer c = null;
                if (track instanceof RemoteConsumer) {
                    c = (RemoteConsumer) track;
                } else {
                    String uid = track.getUserID();
                    String tid = track.getTrackID();
                    RemotePeer peer = this.roomManager.getRemotePeer(uid);
                    if (peer != null) {
                        c = peer.getConsumer(tid);
                    }
                }

                if (c != null) {
                    cs.add(c);
                } else {
                    Logger.w("QNRTCEngine", "subscribe, can't find track, id : " + track.getTrackID());
                }
            }

            SubTransport sub = this.getSubscriber();
            if (sub == null) {
                Logger.e("QNRTCEngine", "subscribe(), fail to create sub-pc!");
            } else {
                sub.addConsumers(cs, "User");
            }
        } else {
            Logger.w("QNRTCEngine", "subscribe, trackList null or empty!");
        }
    }

    /**
     * Resolves tracks the same way as subscribeTrackList. It reads the subscriber field directly,
     * so it has an effect only after a subscribe has fetched the transport since the room last
     * closed.
     */
    public void unsubscribe(List<QNTrack> trackList) {
        Logger.i("QNRTCEngine", "unsubscribe()");
        if (!this.isConnected()) {
            Logger.e("QNRTCEngine", "Please invoke joinRoom() first ! Can't unsubscribe when roomState is not connected");
        } else if (trackList != null && !trackList.isEmpty()) {
            List<RemoteConsumer> cs = new ArrayList();
            Iterator iterator = trackList.iterator();

            while (iterator.hasNext()) {
                QNTrack track = (QNTrack) iterator.next();
                RemoteConsumer c = null;
                if (track instanceof RemoteConsumer) {
                    c = (RemoteConsumer) track;
                } else {
                    String uid = track.getUserID();
                    String tid = track.getTrackID();
                    RemotePeer peer = this.roomManager.getRemotePeer(uid);
                    if (peer != null) {
                        c = peer.getConsumer(tid);
                    }
                }

                if (c != null) {
                    cs.add(c);
                } else {
                    Logger.w("QNRTCEngine", "unsubscribe(), can't find track, id : " + track.getTrackID());
                }
            }

            if (this.subscriber == null) {
                Logger.e("QNRTCEngine", "unsubscribe(), fail to get sub-pc!");
            } else {
                this.subscriber.removeConsumers(cs, "User");
            }
        } else {
            Logger.w("QNRTCEngine", "unsubscribe(), trackList null or empty!");
        }
    }

    public void leaveRoom() {
        this.closeRoom();
    }

    /**
     * Asks roomManager to close with reason 0. The engine's own cleanup of transports and
     * producers is in onRoomClosed.
     */
    public void closeRoom() {
        this.roomManager.closeRoom(0);
    }

    public List<QNTrack> getTracks() {
        return this.roomManager.getTracks();
    }

    public QNRemoteUser getRemoteUser(String userId) {
        return this.roomManager.getRemoteUser(userId);
    }

    public List<QNRemoteUser> getRemoteUsers() {
        return this.roomManager.getRemoteUsers();
    }

    /**
     * This method and the camera controls below it forward straight to cameraCapturer, so a camera
     * track has to exist before any of them is used.
     */
    public void switchCamera(QNCameraSwitchResultCallback handler) {
        this.cameraCapturer.switchCamera(handler);
    }

    public boolean turnLightOn() {
        return this.cameraCapturer.turnLightOn();
    }

    public boolean turnLightOff() {
        return this.cameraCapturer.turnLightOff();
    }

    public void setFocusPoint(float x, float y, int screenWidth, int screenHeight) {
        this.cameraCapturer.manualFocus(x, y, screenWidth, screenHeight);
    }

    public void setExposureCompensation(int exposureCompensation) {
        this.cameraCapturer.setExposureCompensation(exposureCompensation);
    }

    public int getMaxExposureCompensation() {
        return this.cameraCapturer.getMaxExposureCompensation();
    }

    public int getMinExposureCompensation() {
        return this.cameraCapturer.getMinExposureCompensation();
    }

    public void setZoom(float zoom) {
        this.cameraCapturer.setZoom(zoom);
    }

    public List<Float> getSupportedZoomRatios() {
        return this.cameraCapturer.getZooms();
    }

    public void setMirror(boolean mirror) {
        this.cameraCapturer.setMirror2(mirror);
    }

    public void setSpeakerphoneOn(boolean on) {
        this.audioDeviceManager.setSpeakerphoneOn(on);
    }

    public void setRemoteAudioVolume(String trackId, double volume) {
        // Only audio consumers known to roomManager are changed. Null or empty ids, unknown ids
        // and video consumers are ignored with no log.
        if (trackId != null && !TextUtils.isEmpty(trackId)) {
            RemoteConsumer consumer = this.roomManager.getRemoteConsumer(trackId);
            if (consumer != null && QNTrackKind.AUDIO.equals(consumer.getKind())) {
                consumer.setRemoteOutVolume(volume);
            }
        }

    }

    public void setAudioGain(double gain) {
        // Accepts gains from 0 to 10 inclusive. For example, 10.0 is applied, while 10.5 or -0.1
        // is logged and ignored. A valid gain is also skipped silently when the device manager is
        // null.
        if (!(gain < 0.0D) && !(gain > 10.0D)) {
            if (this.audioDeviceManager != null) {
                this.audioDeviceManager.setAudioGain(gain);
            }
        } else {
            Logger.w("QNRTCEngine", "Not support parameter");
        }

    }

    public void setPreviewEnabled(boolean isEnabled) {
        this.cameraCapturer.setPreviewEnabled(isEnabled);
    }

    public void setBeautySetting(QNBeautySetting beautySetting) {
        this.videoProcessor.setBeautySetting(beautySetting);
    }

    public void setAudioCaptureEnabled(boolean enabled) {
        this.audioDeviceManager.setAudioCaptureEnabled(enabled);
    }

    public void pushVideoFrame(String trackId, QNVideoFrame videoFrame) {
        // A null frame is ignored. An unknown track id logs a warning, and a producer whose source
        // is not a CustomVideoSource drops the frame without a log.
        if (this.roomManager != null && videoFrame != null) {
            TrackProducer producer = this.roomManager.getProducer(trackId);
            if (producer == null) {
                Logger.w("QNRTCEngine", "pushVideoBuffer(), can't find related producer, id : " + trackId);
            } else {
                TrackSource source = producer.getSource();
                if (source instanceof CustomVideoSource) {
                    ((CustomVideoSource) source).pushFrame(videoFrame);
                }

            }
        }
    }

    public void pushAudioFrame(byte[] audioData, QNAudioFormat audioFormat) {
        // Frames in the device format go straight through. Frames in any other format are
        // converted first, and a null result from the processor drops the frame. After destroy()
        // nulls audioProcessor, frames that need conversion are silently dropped.
        if (this.audioDeviceManager.getAudioFormat().equals(audioFormat)) {
            this.audioDeviceManager.pushAudio(audioData);
        } else if (this.audioProcessor != null) {
            byte[] bytes = this.audioProcessor.process(audioData, audioFormat, this.audioDeviceManager.getAudioFormat());
            if (bytes != null) {
                this.audioDeviceManager.pushAudio(bytes);
            }
        }

    }

    public void setWatermark(QNVideoWaterMark watermark) {
        if (this.videoProcessor != null) {
            this.videoProcessor.setWaterMark(watermark);
        }
    }

    /**
     * A non-null image stops camera capture and shows the image instead. Null restarts capture,
     * and startCameraCapture then clears the image itself, so the setReplaceImage(null) that
     * follows repeats that step.
     */
    public void setPlaceholderImage(QNImage replaceImage) {
        if (replaceImage != null) {
            this.stopCapture();
        } else {
            this.startCapture();
        }

        this.cameraCapturer.setReplaceImage(replaceImage);
    }

    /**
     * Playback stops first. The audio device manager is then detached and stopped, the room is
     * left if it is not IDLE, and the room manager, media engine and signalling client are
     * released. After that come the render views, processors, listener and EGL base, and the
     * shared singletons are released last.
     */
    public void destroy() {
        Logger.d("QNRTCEngine", "destroy()");
        if (this.ticker != null) {
            this.ticker.stop();
        }

        if (this.audioRenderer != null) {
            this.audioRenderer.stop();
            this.audioRenderer.release();
            this.audioRenderer = null;
        }

        this.releaseAudioDeviceManager();
        // Leaving happens before roomManager.destroy(), so the close request reaches a room
        // manager that has not yet been destroyed.
        if (this.roomState != RoomState.IDLE) {
            this.leaveRoom();
        }

        if (this.roomManager != null) {
            this.roomManager.destroy();
        }

        if (this.mediaEngine != null) {
            this.mediaEngine.release();
        }

        if (this.signalClient != null) {
            this.signalClient.release();
        }

        if (this.localView != null) {
            this.localView.release();
            this.localView = null;
        }

        // Views are released only here, not when leaving a room, so registered views stay
        // initialised across rooms until destroy().
        Iterator iterator = this.surfaceViews.iterator();

        while (iterator.hasNext()) {
            QNSurfaceView surfaceView = (QNSurfaceView) iterator.next();
            surfaceView.release();
        }

        this.surfaceViews.clear();
        iterator = this.textureViews.iterator();

        while (iterator.hasNext()) {
            QNTextureView surfaceView = (QNTextureView) iterator.next();
            surfaceView.release();
        }

        this.textureViews.clear();
        this.trackById.clear();
        if (this.videoProcessor != null) {
            this.videoProcessor.release();
        }

        // Any task already posted to the main thread that runs after this point finds no listener
        // and delivers nothing. That includes state changes from the leaveRoom call above.
        this.eventListener = null;
        if (this.audioProcessor != null) {
            this.audioProcessor.release();
            this.audioProcessor = null;
        }

        // Released after every view that was initialised on its context.
        this.eglBase.release();
        FactoryBuilder.release();
        Reporter.getInstance().release();
        QNFileLogHelper.getInstance().release();
    }

    /**
     * The renderer is created once, in the device manager's current format, and reused until
     * destroy() releases it.
     */
    public AudioRenderer getAudioRenderer() {
        if (this.audioRenderer == null) {
            this.audioRenderer = new AudioRenderer(this.audioDeviceManager.getAudioFormat(), this.audioDeviceManager);
        }

        return this.audioRenderer;
    }

    /**
     * Requires a connected room and non-empty text. The message is sent with normal as its first
     * type argument and the caller's messageType as its second, and users is passed through as
     * given.
     */
    public void sendMessage(List<String> users, String messageType, String message) {
        if (!this.isConnected()) {
            Logger.e("QNRTCEngine", "Can't sendMessage when roomState is not connected.");
        } else if (TextUtils.isEmpty(message)) {
            Logger.e("QNRTCEngine", "Can't send dummy message");
        } else {
            this.roomManager.sendMessage(users, "normal", messageType, message);
        }

    }

    public void sendSeiMessage(List<QNTrack> targetTracks, String seiUUID, int interval) {
        this.sendSeiPayload(targetTracks, seiUUID, null, interval);
    }

    /**
     * Audio tracks are skipped with a warning, and non-producer video tracks are skipped silently.
     * If nothing is left, nothing is sent. There is no connected-state check, and getPublisher may
     * fetch a transport here. sendSeiMessage uses this path with a null payload.
     */
    public void sendSeiPayload(List<QNTrack> targetTracks, String seiUUID, byte[] payload, int interval) {
        if (targetTracks == null) {
            Logger.w("QNRTCEngine", "Track infos can not be null");
        } else {
            List producers = new ArrayList();
            Iterator iterator = targetTracks.iterator();

            while (iterator.hasNext()) {
                QNTrack track = (QNTrack) iterator.next();
                if (track.isAudio()) {
                    Logger.w("QNRTCEngine", "Can't send sei message with audio track : " + track.getTrackID());
                } else if (track instanceof TrackProducer) {
                    producers.add((TrackProducer) track);
                }
            }

            if (producers.isEmpty()) {
                Logger.w("QNRTCEngine", "No valid tracks for sei sending");
            } else {
                PubTransport pub = this.getPublisher();
                if (pub == null) {
                    Logger.e("QNRTCEngine", "sendSEIMessage(), fail to create pub-pc!");
                } else {
                    pub.setLocalVideoSEI(producers, seiUUID, payload, interval);
                }

            }
        }
    }

    /**
     * Passing null removes the listener stored by the last non-null call and clears the field. A
     * non-null listener is stored and added to the device manager.
     */
    public void setAudioFrameListener(QNAudioFrameListener audioFrameListener) {
        if (audioFrameListener == null) {
            this.audioDeviceManager.removeAudioFrameListener(this.audioFrameListener);
            this.audioFrameListener = null;
        } else {
            this.audioFrameListener = audioFrameListener;
            this.audioDeviceManager.addAudioFrameListener(this.audioFrameListener);
        }

    }

    /**
     * Returns null only when roomManager is null, and otherwise delegates.
     */
    public StatsProvider getMediaStats() {
        return this.roomManager == null ? null : this.roomManager.getMediaStats();
    }

    private void setRoomState(RoomState roomState) {
        this.updateRoomState(roomState, 0, "");
    }

    /**
     * Moving to the state already held posts and reports nothing, so the error code and message of
     * such a call are dropped. For example, an IDLE to IDLE disconnect is silent. Otherwise the
     * field changes at once on the calling thread, the listener call is posted, and the change is
     * reported.
     */
    private void updateRoomState(RoomState roomState, int errorCode, String errormsg) {
        if (this.roomState != roomState) {
            Logger.i("QNRTCEngine", "updateRoomState() " + roomState.name());
            this.roomState = roomState;
            // The lambda captures this change's state, code and message, so the listener sees
            // these values even if roomState moves again before the task runs.
            this.mainHandler.post(() -> RtcEngine.this.notifyRoomState(roomState, errorCode, errormsg));
            // The state is reported by enum ordinal, so reordering RoomState changes the numbers
            // reported.
            Reporter.getInstance().reportRoomState(roomState.ordinal(), errorCode, errormsg);
        }

    }

    private void notifyRoomState(RoomState state, int errorCode, String errorMsg) {
        if (this.eventListener != null) {
            this.eventListener.onRoomStateChanged(state, errorCode, errorMsg);
        }

    }

    /**
     * Creates and starts the manager with the engine's setting and attaches the route listener
     * before start(). The constructor calls this before building the factory, which takes the
     * manager's audio device module.
     */
    private void initAudioDeviceManager(Context context) {
        AudioRouteListener audioDeviceListener = new AudioRouteListener();
        this.audioDeviceManager = AudioDeviceManager.create(context.getApplicationContext(), this.setting);
        this.audioDeviceManager.setAudioDeviceListener(audioDeviceListener);
        this.audioDeviceManager.start();
    }

    /**
     * Detaches the route listener before stopping, so no route change is forwarded once shutdown
     * begins. The manager object itself is kept.
     */
    private void releaseAudioDeviceManager() {
        if (this.audioDeviceManager != null) {
            this.audioDeviceManager.setAudioDeviceListener(null);
            this.audioDeviceManager.stop();
        }

    }

    /**
     * Each route change is reported to Reporter at once on the calling thread and delivered to the
     * app later on the main thread.
     */
    private class AudioRouteListener implements AudioDeviceListener {
        @Override
        public void onAudioDeviceChanged(QNAudioDevice device) {
            RtcEngine.this.mainHandler.post(() -> AudioRouteListener.this.dispatchAudioRouteChanged(device));
            Reporter.getInstance().reportAudioRoute(true, device.name());
        }

        private void dispatchAudioRouteChanged(QNAudioDevice device) {
            if (RtcEngine.this.eventListener != null) {
                RtcEngine.this.eventListener.onAudioRouteChanged(device);
            }

        }
    }

    /**
     * Null errors are ignored. Every other error is logged and reported even when no listener is
     * set, and only the app callback depends on eventListener.
     */
    private void notifyError(OpResult err) {
        if (err == null) {
            return;
        }

        Logger.e("QNRTCEngine", "notifyError() " + err.toString());
        Reporter.getInstance().reportError(err.getCode(), err.getMessage());
        if (this.eventListener == null) {
            return;
        }

        // The listener is checked again in dispatchError, because destroy() can clear it before
        // the posted task runs.
        this.mainHandler.post(() -> RtcEngine.this.dispatchError(err));
    }

    private void dispatchError(OpResult err) {
        if (this.eventListener != null) {
            this.eventListener.onError(err.getCode(), err.getMessage());
        }

    }

    /**
     * Nine codes count as fatal: 10001, 10005, 10011, 10022, 10054, 20110, 20300, 21001 and 21003.
     * Only RoomEventListener.onError uses this check, and any other code there leaves room state
     * unchanged.
     */
    private boolean isFatalError(RtcError err) {
        return err.getCode() == 10001 || err.getCode() == 20110 || err.getCode() == 21001 ||
                err.getCode() == 21003 || err.getCode() == 10005 || err.getCode() == 20300 ||
                err.getCode() == 10011 || err.getCode() == 10022 || err.getCode() == 10054;
    }

    public void publish(List<QNLocalTrack> trackList) {
        this.publishWithCallback(null, trackList);
    }

    /**
     * When the room is not connected or the list is null or empty, the callback, if given, gets
     * 21002 or 10053 and nothing is sent. Otherwise each TrackProducer in the list is recorded in
     * trackById under its local id and collected, and other tracks are skipped. The lazily fetched
     * publisher then receives the producers with the tag User and the callback. If no publisher
     * can be fetched, the callback gets 21005.
     */
    public void publishWithCallback(QNPublishResultCallback callback, List<QNLocalTrack> trackList) {
        Logger.i("QNRTCEngine", "publish()");
        if (!this.isConnected()) {
            Logger.e("QNRTCEngine", "Please invoke joinRoom() first ! Can't publish tracks when roomState is not connected");
            if (callback != null) {
                callback.onError(21002, "Can't publish tracks when connection state is not connected");
            }
        } else if (trackList != null && !trackList.isEmpty()) {
            List<TrackProducer> ps = new ArrayList();
            Iterator iterator = trackList.iterator();

            // The loop ends only through the return inside it, once the iterator is exhausted. For
            // example, with a camera producer and a non-producer track, only the camera producer
            // is collected and published.
            while (true) {
                QNLocalTrack track;
                do {
                    if (!iterator.hasNext()) {
                        PubTransport pub = this.getPublisher();
                        if (pub == null) {
                            Logger.e("QNRTCEngine", "publish(), fail to create pub-pc!");
                            if (callback != null) {
                                callback.onError(21005, "Fail to create pub-pc!");
                            }
                        } else {
                            pub.addProducers(ps, "User", callback);
                        }

                        return;
                    }

                    track = (QNLocalTrack) iterator.next();
                } while (!(track instanceof TrackProducer));

                ps.add((TrackProducer) track);
                this.trackById.put(((TrackProducer) track).getLocalId(), (TrackProducer) track);
            }
        } else {
            Logger.w("QNRTCEngine", "publish(), trackList null or empty!");
            if (callback != null) {
                callback.onError(10053, "TrackList null or empty!");
            }
        }

    }

    public void unpublishTracks(QNLocalTrack... tracks) {
        this.unpublish(new ArrayList(Arrays.asList(tracks)));
    }

    /**
     * Producers are looked up by track id through roomManager rather than taken from the list, and
     * null entries and blank ids are skipped. There is no connected-state check.
     * onLocalTracksUnpublished, not this method, removes the trackById entries.
     */
    public void unpublish(List<QNLocalTrack> trackList) {
        Logger.i("QNRTCEngine", "unpublish()");
        if (trackList != null && !trackList.isEmpty()) {
            List<TrackProducer> ps = new ArrayList();
            Iterator iterator = trackList.iterator();

            while (iterator.hasNext()) {
                QNLocalTrack track = (QNLocalTrack) iterator.next();
                if (track != null) {
                    if (TextUtils.isEmpty(track.getTrackID())) {
                        Logger.w("QNRTCEngine", "unpublish(), skip item, it's trackId null or empty!");
                    } else {
                        TrackProducer p = this.roomManager.getProducer(track.getTrackID());
                        if (p != null) {
                            ps.add(p);
                        } else {
                            Logger.w("QNRTCEngine", "unpublish(), can't find related track, id : " + track.getTrackID());
                        }
                    }
                }
            }

            if (this.publisher == null) {
                Logger.e("QNRTCEngine", "unpublish(), fail to get pub-pc!");
            } else {
                this.publisher.removeProducers(ps, "User");
            }
        } else {
            Logger.w("QNRTCEngine", "unpublish(), trackList null or empty!");
        }
    }

    /**
     * Works like subscribeTrackList, except that each track is resolved through its remote peer
     * even when the track is itself a consumer.
     */
    public void subscribeRemoteTracks(List<QNRemoteTrack> trackList) {
        Logger.i("QNRTCEngine", "subscribe()");
        if (!this.isConnected()) {
            Logger.e("QNRTCEngine", "Please invoke joinRoom() first ! Can't subscribe when roomState is not connected");
        } else if (trackList != null && !trackList.isEmpty()) {
            List<RemoteConsumer> cs = new ArrayList();
            Iterator iterator = trackList.iterator();

            while (iterator.hasNext()) {
                QNTrack track = (QNTrack) iterator.next();
                RemoteConsumer c = null;
                String uid = track.getUserID();
                String tid = track.getTrackID();
                RemotePeer peer = this.roomManager.getRemotePeer(uid);
                if (peer != null) {
                    c = peer.getConsumer(tid);
                }

                if (c != null) {
                    cs.add(c);
                } else {
                    Logger.w("QNRTCEngine", "subscribe, can't find track, id : " + track.getTrackID());
                }
            }

            SubTransport sub = this.getSubscriber();
            if (sub == null) {
                Logger.e("QNRTCEngine", "subscribe(), fail to create sub-pc!");
            } else {
                sub.addConsumers(cs, "User");
            }
        } else {
            Logger.w("QNRTCEngine", "subscribe, trackList null or empty!");
        }
    }

    /**
     * The varargs are copied into a list and go through unsubscribe, which also accepts consumers
     * directly.
     */
    public void unsubscribeRemoteTrackArray(QNRemoteTrack... tracks) {
        this.unsubscribe(new ArrayList(Arrays.asList(tracks)));
    }

    /**
     * Works like unsubscribe, except that each track is resolved through its remote peer.
     */
    public void unsubscribeRemoteTracks(List<QNRemoteTrack> trackList) {
        Logger.i("QNRTCEngine", "unsubscribe()");
        if (!this.isConnected()) {
            Logger.e("QNRTCEngine", "Please invoke joinRoom() first ! Can't unsubscribe when roomState is not connected");
        } else if (trackList != null && !trackList.isEmpty()) {
            List<RemoteConsumer> cs = new ArrayList();
            Iterator iterator = trackList.iterator();

            while (iterator.hasNext()) {
                QNTrack track = (QNTrack) iterator.next();
                RemoteConsumer c = null;
                String uid = track.getUserID();
                String tid = track.getTrackID();
                RemotePeer peer = this.roomManager.getRemotePeer(uid);
                if (peer != null) {
                    c = peer.getConsumer(tid);
                }

                if (c != null) {
                    cs.add(c);
                } else {
                    Logger.w("QNRTCEngine", "unsubscribe(), can't find track, id : " + track.getTrackID());
                }
            }

            if (this.subscriber == null) {
                Logger.e("QNRTCEngine", "unsubscribe(), fail to get sub-pc!");
            } else {
                this.subscriber.removeConsumers(cs, "User");
            }
        } else {
            Logger.w("QNRTCEngine", "unsubscribe(), trackList null or empty!");
        }
    }

    /**
     * Requires a connected room, a non-null track and a subscriber already fetched. The consumer
     * is found by track id and sent alone to updateSubscribeTracks.
     */
    public void updateRemoteTrackProfile(QNRemoteVideoTrack track) {
        Logger.i("QNRTCEngine", "updateRemoteTrackProfile()");
        if (!this.isConnected()) {
            Logger.e("QNRTCEngine", "updateRemoteTrackProfile, Please invoke joinRoom() first !");
        } else if (track == null) {
            Logger.w("QNRTCEngine", "updateRemoteTrackProfile, track is null!");
        } else if (this.subscriber == null) {
            Logger.e("QNRTCEngine", "updateRemoteTrackProfile, fail to get sub-pc!");
        } else {
            RemoteConsumer consumer = this.getSubscribeTrack(track);
            if (consumer != null) {
                this.subscriber.updateSubscribeTracks(new ArrayList(Arrays.asList(consumer)));
            } else {
                Logger.w("QNRTCEngine", "updateRemoteTrackProfile, can't find track, id : " + track.getTrackID());
            }

        }
    }

    /**
     * Looks the consumer up by track id only, and the track's user id is not used.
     */
    public RemoteConsumer getSubscribeTrack(QNTrack track) {
        return this.roomManager.getRemoteConsumer(track.getTrackID());
    }

    public void setLiveStreamingListener(QNLiveStreamingListener liveStreamingListener) {
        this.liveStreamingListener = liveStreamingListener;
    }

    /**
     * Each rejection goes to the live-streaming listener with type START. A null config gets 10053
     * with an empty stream id, a config with neither an audio nor a video track gets 10053, and a
     * room that is not connected gets 21002. The request is sent only when all checks pass.
     */
    public void startDirectLiveStreaming(QNDirectLiveStreamingConfig config) {
        if (config == null) {
            Logger.w("QNRTCEngine", "QNDirectLiveStreamingConfig can not be null");
            if (this.liveStreamingListener != null) {
                QNLiveStreamingErrorInfo error = new QNLiveStreamingErrorInfo(QNLiveStreamingErrorInfo.Type.START, 10053, "Start live streaming failed because config is null.");
                this.liveStreamingListener.onError("", error);
            }

        } else if (config.getAudioTrack() == null && config.getVideoTrack() == null) {
            Logger.w("QNRTCEngine", "skip startLiveStreaming, QNDirectLiveStreamingConfig must contain one track at least");
            if (this.liveStreamingListener != null) {
                QNLiveStreamingErrorInfo error = new QNLiveStreamingErrorInfo(QNLiveStreamingErrorInfo.Type.START, 10053, "Start live streaming failed because audio and video tracks are both null.");
                this.liveStreamingListener.onError(config.getStreamID(), error);
            }

        } else if (this.isConnected()) {
            this.roomManager.startDirectLiveStreaming(config);
        } else {
            Logger.w("QNRTCEngine", "skip startLiveStreaming, connection hasn't established");
            if (this.liveStreamingListener != null) {
                QNLiveStreamingErrorInfo error = new QNLiveStreamingErrorInfo(QNLiveStreamingErrorInfo.Type.START, 21002, "Start live streaming failed because connection state is invalid.");
                this.liveStreamingListener.onError(config.getStreamID(), error);
            }

        }
    }

    /**
     * Same checks as startDirectLiveStreaming, except the config's tracks are not examined.
     */
    public void startTranscodingLiveStreaming(QNTranscodingLiveStreamingConfig config) {
        if (config == null) {
            Logger.w("QNRTCEngine", "QNTranscodingLiveStreamingConfig can not be null");
            if (this.liveStreamingListener != null) {
                QNLiveStreamingErrorInfo error = new QNLiveStreamingErrorInfo(QNLiveStreamingErrorInfo.Type.START, 10053, "Start live streaming failed because config is null.");
                this.liveStreamingListener.onError("", error);
            }

        } else if (this.isConnected()) {
            this.roomManager.startTranscodingLiveStreaming(config);
        } else {
            Logger.w("QNRTCEngine", "skip startLiveStreaming, connection hasn't established");
            if (this.liveStreamingListener != null) {
                QNLiveStreamingErrorInfo error = new QNLiveStreamingErrorInfo(QNLiveStreamingErrorInfo.Type.START, 21002, "Start live streaming failed because connection state is invalid.");
                this.liveStreamingListener.onError(config.getStreamID(), error);
            }

        }
    }

    /**
     * When connected, the stop is sent as a one-way notify. It carries the stream id under the key
     * id when that id is non-empty, and an empty object otherwise, and no response callback is
     * attached. A null config or a room that is not connected is reported with type STOP.
     */
    public void stopDirectLiveStreaming(QNDirectLiveStreamingConfig config) {
        if (config == null) {
            Logger.w("QNRTCEngine", "QNDirectLiveStreamingConfig can not be null");
            if (this.liveStreamingListener != null) {
                QNLiveStreamingErrorInfo error = new QNLiveStreamingErrorInfo(QNLiveStreamingErrorInfo.Type.STOP, 10053, "Stop live streaming failed because config is null.");
                this.liveStreamingListener.onError("", error);
            }

        } else {
            Logger.i("QNRTCEngine", "stopLiveStreaming");
            if (this.isConnected()) {
                JSONObject content = new JSONObject();
                if (!TextUtils.isEmpty(config.getStreamID())) {
                    JsonUtils.put(content, "id", config.getStreamID());
                }

                this.signalClient.sendNotify(SignalEvent.STOP_FORWARD_JOB, content);
                Reporter.getInstance().reportStopForwardJob(config.getStreamID());
            } else {
                Logger.w("QNRTCEngine", "skip stopLiveStreaming, connection hasn't established");
                if (this.liveStreamingListener != null) {
                    QNLiveStreamingErrorInfo error = new QNLiveStreamingErrorInfo(QNLiveStreamingErrorInfo.Type.STOP, 21002, "Stop live streaming failed because connection state is invalid.");
                    this.liveStreamingListener.onError(config.getStreamID(), error);
                }

            }
        }
    }

    /**
     * Same as stopDirectLiveStreaming, but it sends STOP_MERGE_STREAM and reports a merge-stream
     * stop.
     */
    public void stopTranscodingLiveStreaming(QNTranscodingLiveStreamingConfig config) {
        if (config == null) {
            Logger.w("QNRTCEngine", "QNTranscodingLiveStreamingConfig can not be null");
            if (this.liveStreamingListener != null) {
                QNLiveStreamingErrorInfo error = new QNLiveStreamingErrorInfo(QNLiveStreamingErrorInfo.Type.STOP, 10053, "Stop live streaming failed because config is null.");
                this.liveStreamingListener.onError("", error);
            }

        } else {
            Logger.i("QNRTCEngine", "stopLiveStreaming");
            if (this.isConnected()) {
                JSONObject content = new JSONObject();
                if (!TextUtils.isEmpty(config.getStreamID())) {
                    JsonUtils.put(content, "id", config.getStreamID());
                }

                this.signalClient.sendNotify(SignalEvent.STOP_MERGE_STREAM, content);
                Reporter.getInstance().reportStopMergeStream(config.getStreamID());
            } else {
                Logger.w("QNRTCEngine", "skip stopLiveStreaming, connection hasn't established");
                if (this.liveStreamingListener != null) {
                    QNLiveStreamingErrorInfo error = new QNLiveStreamingErrorInfo(QNLiveStreamingErrorInfo.Type.STOP, 21002, "Stop live streaming failed because connection state is invalid.");
                    this.liveStreamingListener.onError(config.getStreamID(), error);
                }

            }
        }
    }

    /**
     * A null or empty list gets UPDATE error 10053, and a room that is not connected gets 21002.
     * The request carries an add array built from each track's toJsonObject(). A
     * MergeStreamCallback with the stream id sends the outcome to the live-streaming listener.
     */
    public void setTranscodingTracks(String streamID, List<QNTranscodingLiveStreamingTrack> transcodingTracks) {
        if (transcodingTracks != null && !transcodingTracks.isEmpty()) {
            if (this.isConnected()) {
                JSONObject content = new JSONObject();
                if (!TextUtils.isEmpty(streamID)) {
                    JsonUtils.put(content, "id", streamID);
                }

                JSONArray addTracks = new JSONArray();
                JSONArray addTracksForReport = new JSONArray();
                Iterator iterator = transcodingTracks.iterator();

                while (iterator.hasNext()) {
                    QNTranscodingLiveStreamingTrack track = (QNTranscodingLiveStreamingTrack) iterator.next();
                    addTracks.put(track.toJsonObject());
                    // The report copy writes track_id, support_sei, and stretch_mode when a render
                    // mode is set, from the track's getters. It then removes the keys trackid,
                    // stretchMode and supportsei, so a track without a render mode has no stretch
                    // key in the report.
                    JSONObject trackJson = track.toJsonObject();
                    JsonUtils.put(trackJson, "track_id", track.getTrackID());
                    if (track.getRenderMode() != null) {
                        JsonUtils.put(trackJson, "stretch_mode", track.getRenderMode().getMode());
                    }

                    JsonUtils.put(trackJson, "support_sei", track.isSEIEnabled());
                    trackJson.remove("trackid");
                    trackJson.remove("stretchMode");
                    trackJson.remove("supportsei");
                    addTracksForReport.put(trackJson);
                }

                JsonUtils.put(content, "add", addTracks);
                this.signalClient.sendRequest(SignalEvent.UPDATE_MERGE_TRACKS, content, new RtcEngine.MergeStreamCallback(streamID));
                Reporter.getInstance().reportUpdateTracks(streamID, addTracksForReport, null);
            } else {
                Logger.w("QNRTCEngine", "skip setTranscodingLiveStreamingTracks, connection hasn't established");
                if (this.liveStreamingListener != null) {
                    QNLiveStreamingErrorInfo error = new QNLiveStreamingErrorInfo(QNLiveStreamingErrorInfo.Type.UPDATE, 21002, "Update live streaming tracks failed because connection state is invalid.");
                    this.liveStreamingListener.onError(streamID, error);
                }

            }
        } else {
            if (this.liveStreamingListener != null) {
                QNLiveStreamingErrorInfo error = new QNLiveStreamingErrorInfo(QNLiveStreamingErrorInfo.Type.UPDATE, 10053, "Update live streaming tracks failed because transcodingTracks is invalid.");
                this.liveStreamingListener.onError(streamID, error);
            }

        }
    }

    /**
     * Mirrors setTranscodingTracks with a remove array. The report copy only swaps trackid for
     * track_id, and the same 10053 and 21002 errors apply.
     */
    public void removeTranscodingTracks(String streamID, List<QNTranscodingLiveStreamingTrack> transcodingTracks) {
        if (transcodingTracks != null && !transcodingTracks.isEmpty()) {
            if (this.isConnected()) {
                JSONObject content = new JSONObject();
                if (!TextUtils.isEmpty(streamID)) {
                    JsonUtils.put(content, "id", streamID);
                }

                JSONArray removeTracks = new JSONArray();
                JSONArray removeTracksForReport = new JSONArray();
                Iterator iterator = transcodingTracks.iterator();

                while (iterator.hasNext()) {
                    QNTranscodingLiveStreamingTrack track = (QNTranscodingLiveStreamingTrack) iterator.next();
                    removeTracks.put(track.toJsonObject());
                    JSONObject removeTrack = track.toJsonObject();
                    JsonUtils.put(removeTrack, "track_id", track.getTrackID());
                    removeTrack.remove("trackid");
                    removeTracksForReport.put(removeTrack);
                }

                JsonUtils.put(content, "remove", removeTracks);
                this.signalClient.sendRequest(SignalEvent.UPDATE_MERGE_TRACKS, content, new RtcEngine.MergeStreamCallback(streamID));
                Reporter.getInstance().reportUpdateTracks(streamID, null, removeTracksForReport);
            } else {
                Logger.w("QNRTCEngine", "skip removeTranscodingLiveStreamingTracks, connection hasn't established");
                if (this.liveStreamingListener != null) {
                    QNLiveStreamingErrorInfo error = new QNLiveStreamingErrorInfo(QNLiveStreamingErrorInfo.Type.UPDATE, 21002, "Update live streaming tracks failed because connection state is invalid.");
                    this.liveStreamingListener.onError(streamID, error);
                }

            }
        } else {
            Logger.w("QNRTCEngine", "skip removeTranscodingLiveStreamingTracks, dummy parameters");
            if (this.liveStreamingListener != null) {
                QNLiveStreamingErrorInfo error = new QNLiveStreamingErrorInfo(QNLiveStreamingErrorInfo.Type.UPDATE, 10053, "Update live streaming tracks failed because transcodingTracks is invalid.");
                this.liveStreamingListener.onError(streamID, error);
            }

        }
    }

    /**
     * Carries the stream id of one track-update request, so its response or timeout is reported
     * against that stream.
     */
    private class MergeStreamCallback implements SignalCallback {
        String streamId;

        public MergeStreamCallback(String streamId) {
            this.streamId = streamId;
        }

        @Override
        public void onResponse(@NonNull SignalEvent signalEvent, @NonNull OpResult err, @NonNull JSONObject result) {
            // Zero means success and triggers onTranscodingTracksUpdated. Any other code is a
            // failure: it goes to notifyError and, if a live-streaming listener is set, to that
            // listener as an UPDATE error.
            if (err.getCode() != 0) {
                Logger.w("QNRTCEngine", "SetMergeStreamLayouts fail: " + err.toString());
                RtcEngine.this.notifyError(err);
                if (RtcEngine.this.liveStreamingListener != null) {
                    QNLiveStreamingErrorInfo error;
                    // Response code 10082 reaches the live-streaming listener as 21005, while
                    // notifyError above still receives the original error.
                    if (err.getCode() == 10082) {
                        error = new QNLiveStreamingErrorInfo(QNLiveStreamingErrorInfo.Type.UPDATE, 21005, err.getMessage());
                    } else {
                        error = new QNLiveStreamingErrorInfo(QNLiveStreamingErrorInfo.Type.UPDATE, err.getCode(), err.getMessage());
                    }

                    RtcEngine.this.liveStreamingListener.onError(this.streamId, error);
                }
            } else if (RtcEngine.this.liveStreamingListener != null) {
                RtcEngine.this.liveStreamingListener.onTranscodingTracksUpdated(this.streamId);
            }

        }

        /**
         * A timeout goes to the live-streaming listener only; unlike an error response, it is not
         * passed to notifyError.
         */
        @Override
        public void onTimeout(@NonNull SignalEvent signalEvent, @NonNull OpResult err, JSONObject result) {
            if (RtcEngine.this.liveStreamingListener != null) {
                QNLiveStreamingErrorInfo error = new QNLiveStreamingErrorInfo(QNLiveStreamingErrorInfo.Type.UPDATE, err.getCode(), err.getMessage());
                RtcEngine.this.liveStreamingListener.onError(this.streamId, error);
            }

        }
    }
}
