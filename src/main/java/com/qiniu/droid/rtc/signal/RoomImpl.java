/*
 * Manages one room session on the client. It turns a room token into a signaling connection,
 * authenticates with a local SDP, keeps the sets of remote users, local tracks and peer
 * transports, and turns server notifications into RoomListener callbacks. Signaling notifications
 * and responses and the SDP observer's result are posted onto one HandlerThread, so the handle*
 * methods run one at a time on that thread. A join goes joinRoom, doJoin, connectRoom,
 * signalClient.connect; authenticate starts the transport manager, whose local SDP feeds sendAuth,
 * and the AUTH reply either syncs users and tracks with the server and fires onRoomConnected or
 * goes to handleAuthError. remoteUsers and transports each have their own lock and are copied
 * before iteration, while tracks and the job start maps are concurrent maps.
 */
package com.qiniu.droid.rtc.signal;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.qiniu.droid.rtc.util.IdGenerator;
import com.qiniu.droid.rtc.util.JsonUtils;
import com.qiniu.droid.rtc.util.Logger;
import com.qiniu.droid.rtc.QNCustomMessage;
import com.qiniu.droid.rtc.QNDirectLiveStreamingConfig;
import com.qiniu.droid.rtc.QNFileLogHelper;
import com.qiniu.droid.rtc.QNNetworkGrade;
import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.QNRemoteUser;
import com.qiniu.droid.rtc.QNSourceType;
import com.qiniu.droid.rtc.QNTrack;
import com.qiniu.droid.rtc.QNTrackKind;
import com.qiniu.droid.rtc.QNTrackProfile;
import com.qiniu.droid.rtc.QNTranscodingLiveStreamingConfig;
import com.qiniu.droid.rtc.ReportTools.ReportItem;
import com.qiniu.droid.rtc.qos.Reporter;
import com.qiniu.droid.rtc.capture.TrackSource;
import com.qiniu.droid.rtc.engine.ErrorInfo;
import com.qiniu.droid.rtc.engine.QNRTCCore;
import com.qiniu.droid.rtc.engine.RtcEngine;
import com.qiniu.droid.rtc.engine.TransportManager;
import com.qiniu.droid.rtc.format.TrackStats;
import com.qiniu.droid.rtc.signal2.SignalCallback;
import com.qiniu.droid.rtc.signal2.SignalEvent;
import com.qiniu.droid.rtc.signal2.NotifyListener;
import com.qiniu.droid.rtc.stats.StatsProvider;
import com.qiniu.droid.rtc.stats.TrackStatsReporter;
import com.qiniu.droid.rtc.track.CameraVideoTrack;
import com.qiniu.droid.rtc.track.CustomAudioTrack;
import com.qiniu.droid.rtc.track.CustomVideoTrack;
import com.qiniu.droid.rtc.track.LocalTrackBase;
import com.qiniu.droid.rtc.room.RoomListener;
import com.qiniu.droid.rtc.track.MicrophoneAudioTrack;
import com.qiniu.droid.rtc.track.RemoteAudioTrack;
import com.qiniu.droid.rtc.track.RemoteVideoTrack;
import com.qiniu.droid.rtc.track.ScreenVideoTrack;
import com.qiniu.droid.rtc.transport.PeerTransport;
import com.qiniu.droid.rtc.transport.PubTransport;
import com.qiniu.droid.rtc.transport.SubTransport;
import com.qiniu.droid.rtc.transport.TransportListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaStreamTrack;
import org.webrtc.NetworkMonitor;
import org.webrtc.NetworkMonitorAutoDetect;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;

/**
 * Room token parsing and access token fetching come from TokenProcessor, along with the userId,
 * roomName, appId, accessToken, sessionId and zone fields used below. The instance is registered
 * with SignalClient both as the notify listener and as the callback for its own requests.
 */
public class RoomImpl extends TokenProcessor implements SignalCallback, NotifyListener
{
    private static final String Tag = "RTCRoom";

    private static final String SdkVersion = "4.0.0";

    /**
     * Reconnect token from the last successful auth. sendAuth includes it only when positive, and
     * resetRoomInfo zeroes it.
     */
    private int reconnectToken = 0;
    private String roomToken;
    private String userData;
    /**
     * Time sendAuth ran; it is passed to reportAuth when the AUTH reply arrives.
     */
    private long authSentAt;
    /**
     * Server RTP capabilities from the auth reply. Both create*Transport methods return null while
     * it is empty, so transports can only be made after a successful auth.
     */
    private String rtpCapabilities;

    /**
     * Bitrate limits from the auth reply, passed to each new PubTransport; -1 is the value kept
     * when the reply lacks a field.
     */
    private long maxVideoKbps = -1;
    private long defaultAudioKbps = -1;
    private long defaultVideoKbps = -1;

    /**
     * Highest msgsn seen in incoming custom messages. sendAuth sends it when positive and
     * leaveRoom resets it to 0.
     */
    private long lastMsgSn;

    /**
     * Guards remoteUsers. Most loops that call into peers or the listener work on a
     * copyRemoteUsers snapshot instead of holding this lock.
     */
    private final Object remoteUsersLock = new Object();
    private Map<String, RemotePeer> remoteUsers = new HashMap<>();
    /**
     * Set only at the end of the player sync in handleAuthSuccess, to whether any remote user is
     * stored.
     */
    private boolean remoteUsersEmpty = false;

    private final Object transportsLock = new Object();
    /**
     * Publish and subscribe transports keyed by their local ID and guarded by transportsLock;
     * leaveRoom closes and clears them all.
     */
    private Map<String, PeerTransport> transports = new HashMap<>();
    /**
     * Local tracks keyed by the local ID from createLocalTrack, not by the server track ID;
     * findTrack scans the values for the server ID instead.
     */
    private Map<String, TrackProducer> tracks = new ConcurrentHashMap<>();

    /**
     * Join delay in milliseconds read by doJoin; 0 joins at once.
     */
    private long joinDelay = 0;

    /**
     * Send time of each create request keyed by stream ID. The connected or failed handler removes
     * the entry to report elapsed time; with no entry, the reported start equals the end.
     */
    private Map<String, Long> forwardJobStarts = new ConcurrentHashMap<>();
    private Map<String, Long> mergeJobStarts = new ConcurrentHashMap<>();

    private final RoomListener listener;
    private final QNRTCSetting setting;
    private final TransportManager transportManager;
    private final PeerConnectionFactory peerConnectionFactory;
    private final ForwardingListener remoteListener;
    private final SignalClient signalClient;
    /**
     * Handler on the RTCRoom thread. Notifications, responses and join steps are posted here so
     * room state changes run in order on one thread.
     */
    private final Handler handler;
    /**
     * True after leaveRoom has run. It keeps a second leaveRoom from repeating callbacks and
     * cleanup; doJoin clears it.
     */
    private boolean left;

    /**
     * Collects local, remote and uplink stats and the current network grade; exposed through
     * getQosReporter.
     */
    private final TrackStatsReporter qosReporter = new TrackStatsReporter();

    /**
     * Last connection type from NetworkMonitor, null until the first change; 2G and 3G force a
     * POOR grade.
     */
    private NetworkMonitorAutoDetect.ConnectionType connectionType;
    /**
     * Last grade computed in onQosStats; a change triggers a network report.
     */
    private QNNetworkGrade networkGrade;

    /**
     * Reports the network type together with the last computed grade, which may still be null, but
     * only when the type differs from the stored one; it then stores the new type.
     */
    private class ConnectionTypeObserver implements NetworkMonitor.NetworkObserver
    {
        @Override
        public void onConnectionTypeChanged(NetworkMonitorAutoDetect.ConnectionType connectionType)
        {
            if (RoomImpl.this.connectionType == null
                    || !RoomImpl.this.connectionType.equals(connectionType)
            ) {
                Reporter.getInstance()
                        .reportNetworkType(connectionType, networkGrade);
            }
            RoomImpl.this.connectionType = connectionType;
        }
    }

    /**
     * Grades the link from the worst RTT and worst loss rate in the list. The first matching rule
     * wins: RTT above 100 or loss above 9 is POOR, above 80 or 5 is FAIR, above 40 or 1 is GOOD,
     * otherwise EXCELLENT. For RTT 90 and audio loss 3, the FAIR rule matches first. A 2G or 3G
     * connection returns POOR whatever the stats, but a null or empty list returns INVALID before
     * that check.
     */
    private QNNetworkGrade calculateNetworkGrade(List<TrackStats> qos)
    {
        if (qos == null || qos.size() == 0) {
            return QNNetworkGrade.INVALID;
        }

        int maxRtt = 0;
        int maxLossRate = 0;
        for (TrackStats stats : qos) {
            // The maximum starts at 0, so zero and negative RTTs never raise it.
            if (stats.rtt > 0 && stats.rtt > maxRtt) {
                maxRtt = stats.rtt;
            }
            // Audio and video loss share one maximum, so a track of either kind can set it; only
            // the loss field matching the track's kind is read.
            if (stats.kind.equals(QNTrackKind.AUDIO)
                    && stats.audioLossRate > 0 && stats.audioLossRate > maxLossRate
            ) {
                maxLossRate = stats.audioLossRate;
            }
            if (stats.kind.equals(QNTrackKind.VIDEO)
                    && stats.videoLossRate > 0 && stats.videoLossRate > maxLossRate
            ) {
                maxLossRate = stats.videoLossRate;
            }
        }

        // Computed before the thresholds but applied after them, so it overrides any grade they
        // give.
        boolean badNetwork = connectionType != null
                && (connectionType.equals(NetworkMonitorAutoDetect.ConnectionType.CONNECTION_3G)
                || connectionType.equals(NetworkMonitorAutoDetect.ConnectionType.CONNECTION_2G)
        );

        QNNetworkGrade grade = QNNetworkGrade.EXCELLENT;
        if (maxRtt > 100 || maxLossRate > 9) {
            grade = QNNetworkGrade.POOR;
        } else if (maxRtt > 80 || maxLossRate > 5) {
            grade = QNNetworkGrade.FAIR;
        } else if (maxRtt > 40 || maxLossRate > 1) {
            grade = QNNetworkGrade.GOOD;
        }

        if (badNetwork) {
            return QNNetworkGrade.POOR;
        }

        return grade;
    }

    /**
     * Adapts transport events to RoomListener calls and QoS handling. Track lists are copied
     * before being passed on, so the listener does not get the transport's own list instance.
     */
    private class ForwardingListener implements TransportListener
    {
        @Override
        public void onTransportReady(String id)
        {
            if (RoomImpl.this.listener != null) {
                RoomImpl.this.listener.onTransportReady(id);
            }
        }

        @Override
        public void onTracksPublished(List<TrackProducer> tracks)
        {
            if (RoomImpl.this.listener != null) {
                RoomImpl.this.listener.onLocalTracksPublished(new ArrayList<>(tracks));
            }
        }

        @Override
        public void onPublishFailed(List<TrackProducer> tracks)
        {
            if (RoomImpl.this.listener != null) {
                RoomImpl.this.listener.onLocalPublishFailed(new ArrayList<>(tracks));
            }
        }

        @Override
        public void onTracksUnpublished(List<TrackProducer> tracks)
        {
            if (RoomImpl.this.listener != null) {
                RoomImpl.this.listener.onLocalTracksUnpublished(new ArrayList<>(tracks));
            }
        }

        @Override
        public void onTracksMuted(List<TrackProducer> tracks)
        {
            if (RoomImpl.this.listener != null) {
                RoomImpl.this.listener.onLocalTracksMuted(new ArrayList<>(tracks));
            }
        }

        @Override
        public void onTracksSubscribed(List<RemoteConsumer> tracks)
        {
            // Without a listener it returns before enableConsumers runs, so no consumer is enabled
            // in that case.
            if (RoomImpl.this.listener == null) {
                return;
            }

            // enableConsumers returns the part of the batch it enabled for that user. Users with
            // an empty result get no callback, so one batch can give one onTracksSubscribed per
            // user.
            for (RemotePeer user : copyRemoteUsers()) {
                List<RemoteConsumer> enabled = user.enableConsumers(tracks);
                if (enabled.isEmpty()) {
                    continue;
                }
                RoomImpl.this.listener.onTracksSubscribed(user.getUserID(), new ArrayList<>(enabled));
            }
        }

        @Override
        public void onTracksUnsubscribed(List<RemoteConsumer> tracks)
        {
            // Runs even without a listener, unlike the subscribe path.
            for (RemotePeer user : copyRemoteUsers()) {
                user.disableConsumers(tracks);
            }
        }

        @Override
        public void onTrackStats(TrackStats stats)
        {
            if (RoomImpl.this.listener != null) {
                // Only stats whose trackId equals the local userId get a grade computed from this
                // single entry; all others are marked INVALID.
                if (stats.trackId.equals(userId)) {
                    stats.networkGrade = calculateNetworkGrade(Collections.singletonList(stats));
                } else {
                    stats.networkGrade = QNNetworkGrade.INVALID;
                }
                RoomImpl.this.listener.onStatisticsUpdated(stats);
            }
        }

        @Override
        public void onQosStats(List<TrackStats> stats)
        {
            // An empty batch is dropped: no grade update and no message.
            if (stats.size() > 0) {
                JSONObject qos = new JSONObject();

                QNNetworkGrade grade = calculateNetworkGrade(stats);
                // A report goes out on the first grade and on each change, carrying the current
                // connection type.
                if (networkGrade == null || !networkGrade.equals(grade)) {
                    Reporter.getInstance().reportNetworkType(connectionType, grade);
                }
                networkGrade = grade;
                qosReporter.setNetworkGrade(networkGrade);

                JsonUtils.put(qos, "networkGrade", networkGrade.getValue());

                JSONArray tracksQos = new JSONArray();
                for (TrackStats track : stats) {
                    tracksQos.put(track.toJson());
                }
                JsonUtils.put(qos, "tracks_qos", tracksQos);

                // Broadcast with a null target and an empty msgId, so the payload has no target or
                // msgid key; sendQosMessage puts the qos object in as its string form.
                sendQosMessage(null, "", qos);
            }
        }

        @Override
        public void onLocalTrackStats(List<TrackStats> stats)
        {
            qosReporter.setLocalTracks(stats);
        }

        @Override
        public void onRemoteTrackStats(List<TrackStats> stats)
        {
            qosReporter.setRemoteTracks(stats);
        }

        @Override
        public void onRemoteTrackReceived(String userId, MediaStreamTrack track)
        {
            if (RoomImpl.this.listener != null) {
                RoomImpl.this.listener.onRemoteTrackAdded(userId, track);
            }
        }

        @Override
        public void onError(@NonNull ErrorInfo error)
        {
            RoomImpl.this.notifyError(error);
        }
    }

    /**
     * Receives the local SDP that the transport manager creates after authenticate and moves it
     * onto the room thread, where it becomes the capsdp of the AUTH request.
     */
    private class LocalSdpObserver implements TransportManager.Callback
    {
        @Override
        public void onSuccess(@NonNull SessionDescription caps)
        {
            Logger.info(Tag, "cap:" + caps.toString());
            // Posting makes sendAuth run on the room thread rather than the thread that delivered
            // the SDP.
            handler.post(() -> this.onLocalDescription(caps));
        }

        private void onLocalDescription(@NonNull SessionDescription caps)
        {
            sendAuth(caps.description);
        }

        @Override
        public void onError(@NonNull ErrorInfo error)
        {
            RoomImpl.this.notifyError(error);
        }
    }

    /**
     * Builds the transport manager with the SDP observer, starts the room HandlerThread,
     * subscribes to the events from getSubscribedSignals and starts network monitoring. The thread
     * and the signal registration last until destroy.
     */
    public RoomImpl(Context context,
                    @NonNull QNRTCSetting setting,
                    @Nullable RoomListener listener,
                    @NonNull PeerConnectionFactory peerConnectionFactory,
                    @NonNull SignalClient signalClient)
    {
        super(context);
        this.listener = listener;
        this.setting = setting;
        this.peerConnectionFactory = peerConnectionFactory;
        this.signalClient = signalClient;

        LocalSdpObserver localSdpObserver = new LocalSdpObserver();
        transportManager = new TransportManager(localSdpObserver, peerConnectionFactory);
        remoteListener = new ForwardingListener();

        HandlerThread thread = new HandlerThread("RTCRoom");
        thread.start();
        handler = new Handler(thread.getLooper());
        this.signalClient.addListener(new HashSet<>(getSubscribedSignals()), this);
        NetworkMonitor.getInstance().addObserver(new ConnectionTypeObserver());
        NetworkMonitor.getInstance().startMonitoring(context);
    }

    /**
     * handleNotify has a case for each event in this list.
     */
    private List<SignalEvent> getSubscribedSignals()
    {
        return Arrays.asList(
                SignalEvent.DISCONNECT,
                SignalEvent.ON_PLAYER_IN,
                SignalEvent.ON_PLAYER_OUT,
                SignalEvent.ON_ADD_TRACKS,
                SignalEvent.ON_REMOVE_TRACKS,
                SignalEvent.MUTE_TRACKS,
                SignalEvent.ON_MESSAGE,
                SignalEvent.ON_QOS_MESSAGE,
                SignalEvent.ON_SUB_PROFILE_CHANGED,
                SignalEvent.ON_PLAYER_RECONNECT_NOTIFY,
                SignalEvent.ON_PLAYER_RECONNECT_IN_NOTIFY,
                SignalEvent.FORWARD_JOB_CONNECTED,
                SignalEvent.FORWARD_JOB_DISCONNECTED,
                SignalEvent.MERGE_JOB_CONNECTED,
                SignalEvent.MERGE_JOB_DISCONNECTED
        );
    }

    private List<RemotePeer> copyRemoteUsers()
    {
        // 拷贝列表，不持有锁调用处理
        synchronized (remoteUsersLock) {
            return new ArrayList<>(remoteUsers.values());
        }
    }

    private List<PeerTransport> copyTransports()
    {
        // 拷贝列表，不持有锁调用处理
        synchronized (transportsLock) {
            return new ArrayList<>(transports.values());
        }
    }

    @Override
    public void onNotify(@NonNull SignalEvent method, JSONObject data)
    {
        // 确保在唯一HandlerThread线程处理内容
        handler.post(() -> this.handleNotify(method, data));
    }

    /**
     * Dispatches on the room thread. Track and message events pass only the relevant array, which
     * is null when the key is missing; the parsers return empty lists for null, so those handlers
     * then do nothing.
     */
    private void handleNotify(@NonNull SignalEvent method, JSONObject data)
    {
        switch (method) {
            case DISCONNECT:
                handleDisconnect(data);
                break;
            case ON_PLAYER_IN:
                handlePlayerIn(data);
                break;
            case ON_PLAYER_OUT:
                handlePlayerOut(data);
                break;
            case ON_ADD_TRACKS:
                handleAddTracks(data.optJSONArray("tracks"));
                break;
            case ON_REMOVE_TRACKS:
                handleRemoveTracks(data.optJSONArray("tracks"));
                break;
            case MUTE_TRACKS:
                handleMuteTracks(data.optJSONArray("tracks"));
                break;
            case ON_MESSAGE:
                handleCustomMessages(data.optJSONArray("messages"));
                break;
            case ON_QOS_MESSAGE:
                handleQosMessages(data.optJSONArray("messages"));
                break;
            case ON_SUB_PROFILE_CHANGED:
                handleSubProfileChange(data);
                break;
            case ON_PLAYER_RECONNECT_NOTIFY:
                handlePlayerReconnect(data);
                break;
            case ON_PLAYER_RECONNECT_IN_NOTIFY:
                handlePlayerReconnectIn(data);
                break;
            case FORWARD_JOB_CONNECTED:
                handleForwardJobConnected(data);
                break;
            case FORWARD_JOB_DISCONNECTED:
                handleForwardJobDisconnected(data);
                break;
            case MERGE_JOB_CONNECTED:
                handleMergeJobConnected(data);
                break;
            case MERGE_JOB_DISCONNECTED:
                handleMergeJobDisconnected(data);
                break;
            default:
                break;
        }
    }

    /**
     * Releases what this instance holds: closes each local producer, releases the transport
     * manager, unregisters from signaling, stops the room thread and network monitoring. Remote
     * users and transports are closed by leaveRoom, not here.
     */
    public void destroy()
    {
        Logger.info(Tag, "destroy()");
        for (TrackProducer track: tracks.values()) {
            track.closeProducer();
        }
        tracks.clear();
        transportManager.release();
        signalClient.removeListener(this);
        // After the looper quits, pending and later posts to handler are discarded, so no handle*
        // method runs afterwards.
        handler.getLooper().quit();
        NetworkMonitor.getInstance().stopMonitoring();
        qosReporter.setNetworkQualityListener(null);
    }

    public StatsProvider getQosReporter()
    {
        return qosReporter;
    }

    /**
     * Looks up a local track by server track ID by scanning all values; a null or empty ID returns
     * null, and tracks whose server ID is unset never match.
     */
    public TrackProducer findTrack(String trackId)
    {
        if (TextUtils.isEmpty(trackId)) {
            return null;
        }
        for (TrackProducer track: tracks.values()) {
            if (trackId.equals(track.getTrackID())) {
                return track;
            }
        }
        return null;
    }

    public List<QNTrack> getTracks()
    {
        return new ArrayList<>(tracks.values());
    }

    /**
     * Gathers subscribed tracks from each SubTransport in a snapshot, so transportsLock is not
     * held while calling into them.
     */
    public List<QNTrack> getSubscribedTracks()
    {
        List<QNTrack> subscribed = new ArrayList<>();
        for (PeerTransport transport: copyTransports()) {
            if (transport instanceof SubTransport) {
                subscribed.addAll(((SubTransport) transport).getSubscribedTracks());
            }
        }
        return new ArrayList<>(subscribed);
    }

    public RemotePeer getRemoteUser(String userId)
    {
        synchronized (remoteUsersLock) {
            return remoteUsers.get(userId);
        }
    }

    /**
     * Returns the first consumer with this ID in the snapshot's order, or null.
     */
    public RemoteConsumer findRemoteTrack(String trackId)
    {
        RemoteConsumer found = null;

        for (RemotePeer peer : copyRemoteUsers()) {
            RemoteConsumer consumer = peer.getConsumer(trackId);
            if (consumer != null) {
                found = consumer;
                break;
            }
        }
        return found;
    }

    /**
     * Linear search by user ID over a snapshot; getRemoteUser does the same through the map.
     */
    public QNRemoteUser findRemoteUser(String userId)
    {
        QNRemoteUser found = null;
        for (RemotePeer peer : copyRemoteUsers()) {
            if (peer.getUserID().equals(userId)) {
                found = peer;
                break;
            }
        }
        return found;
    }

    public List<QNRemoteUser> getRemoteUsers()
    {
        return new ArrayList<>(copyRemoteUsers());
    }

    /**
     * Clears token-derived state and the reconnect token first, then stores the token and user
     * data, and posts the actual connection so it runs on the room thread.
     */
    public void joinRoom(String roomToken, String userData)
    {
        Logger.info(Tag, "joinRoom()");
        resetRoomInfo();
        this.roomToken = roomToken;
        this.userData = userData;
        Reporter.getInstance().reportRoomToken(this.roomToken, this.userData);
        handler.post(this::doJoin);
    }

    /**
     * A non-zero joinDelay splits the join in two. With 2000, onConnecting fires at 1000 ms and
     * connectRoom runs at 2000 ms. With 0, both happen at once.
     */
    private void doJoin()
    {
        if (joinDelay > 0) {
            Logger.warn(Tag, "delay join. expect happened in MockTest, if not, please check!!!");
            // Cleared here so leaveRoom can act again after an earlier leave.
            left = false;

            handler.postDelayed(() -> notifyJoinDelayed(), joinDelay / 2);
            handler.postDelayed(this::connectRoom, joinDelay);
        } else {
            left = false;
            if (this.listener != null) {
                this.listener.onConnecting();
            }
            connectRoom();
        }
    }

    private void notifyJoinDelayed()
    {
        if (listener != null) {
            listener.onConnecting();
        }
    }

    /**
     * 根据roomToken建立rtc连接
     */
    @WorkerThread
    private void connectRoom()
    {
        // A token that fails to parse (non-zero code) goes to onError and stops the join without
        // calling leaveRoom.
        ErrorInfo error = parseRoomToken(roomToken);
        if (error.getCode() != 0) {
            notifyError(error);
            return;
        }

        Reporter.getInstance().reportRoomInfo(userId, roomName, appId);
        QNFileLogHelper.getInstance().setRoomInfoAndSave(userId, roomName, appId);

        /* 开始连接rtc房间 */
        long joinRequestTime = System.currentTimeMillis();
        // The join report gets the start time and the result before the error check, so a failed
        // fetch is reported as well.
        error = fetchAccessToken(roomToken);
        /* 上报token结果 */
        Reporter.getInstance().reportJoin(joinRequestTime, error, roomToken, accessToken);

        if (error.getCode() != 0) {
            notifyError(error);
            return;
        }

        // Local tracks created earlier are given the user ID parsed from this token.
        for (TrackProducer track: tracks.values()) {
            track.setUserID(userId);
        }
        Reporter.getInstance().reportSessionId(sessionId);
        Logger.info(Tag, "connect to vnd, room name : " + roomName + ", userId : " + userId);
        // Only connects; the AUTH request is sent later from sendAuth, once a local SDP exists.
        signalClient.connect(accessToken);
    }

    /**
     * Starts the transport manager on the room thread; its SDP callback posts back to this thread
     * and sends AUTH through sendAuth.
     */
    public void authenticate()
    {
        Logger.info(Tag, "auth()");
        handler.post(transportManager::start);
    }

    /**
     * Wraps a new media track from the source in the LocalTrackBase subclass for its source type,
     * under a fresh numeric local ID, and registers it in tracks. Returns null when the source
     * cannot create a media track.
     */
    public LocalTrackBase createLocalTrack(@NonNull TrackSource source, @NonNull RtcEngine engine)
    {
        String localId = String.valueOf(IdGenerator.nextId());
        MediaStreamTrack track = source.createTrack(localId);
        if (track == null) {
            Logger.warn(Tag, "can't create media track for " + source.getSourceType().name());
            return null;
        }

        LocalTrackBase localTrack = null;
        QNSourceType sourceType = source.getSourceType();
        switch (sourceType) {
            case AUDIO_MICROPHONE:
                localTrack = new MicrophoneAudioTrack(localId, track, source, engine);
                break;
            case AUDIO_EXTERNAL:
                localTrack = new CustomAudioTrack(localId, track, source, engine);
                break;
            case VIDEO_CAMERA:
                localTrack = new CameraVideoTrack(localId, track, source, engine);
                break;
            case VIDEO_SCREEN:
                localTrack = new ScreenVideoTrack(localId, track, source, engine);
                break;
            case VIDEO_EXTERNAL:
                localTrack = new CustomVideoTrack(localId, track, source, engine);
                break;
            default:
                break;
        }

        // connectRoom sets userId again on every track in the map once a token is parsed.
        localTrack.setUserID(userId);
        tracks.put(localId, localTrack);

        return localTrack;
    }

    /**
     * Closes the producer and drops it by its local ID; null is ignored.
     */
    public void removeTrack(TrackProducer track)
    {
        if (track == null) {
            return;
        }

        track.closeProducer();
        tracks.remove(track.getLocalId());
    }

    /**
     * Needs rtpCapabilities from a successful auth. The new transport gets the configured
     * transport policy and the server bitrates, is registered under its local ID for leaveRoom and
     * snapshots, and has default stats enabled.
     */
    public PubTransport createPubTransport()
    {
        if (TextUtils.isEmpty(rtpCapabilities)) {
            Logger.error(Tag, "createPubTransport error, server rtpCaps empty.");
            return null;
        }

        PubTransport transport = new PubTransport(signalClient, remoteListener,
                rtpCapabilities, peerConnectionFactory);

        transport.setTransportPolicy(setting.getTransportPolicy());
        transport.setBitrates(maxVideoKbps, defaultAudioKbps, defaultVideoKbps);
        synchronized (transportsLock) {
            transports.put(transport.getLocalId(), transport);
        }
        transport.enableStatsDefault();
        return transport;
    }

    /**
     * Same steps as createPubTransport, without bitrates.
     */
    public SubTransport createSubTransport()
    {
        if (TextUtils.isEmpty(rtpCapabilities)) {
            Logger.error(Tag, "createSubTransport error, server rtpCaps empty.");
            return null;
        }

        SubTransport transport = new SubTransport(signalClient, remoteListener,
                rtpCapabilities, peerConnectionFactory);

        transport.setTransportPolicy(setting.getTransportPolicy());
        synchronized (transportsLock) {
            transports.put(transport.getLocalId(), transport);
        }
        transport.enableStatsDefault();
        return transport;
    }

    /**
     * Acts once per join: fires onRoomClosed with the code, closes and clears remote users and
     * transports, disconnects signaling and reports the leave. Local tracks in tracks are not
     * touched here; destroy or removeTrack closes them.
     */
    public void leaveRoom(int erroCode)
    {
        Logger.info(Tag, "leaveRoom code " + erroCode + " leaved " + left);
        if (left) {
            return;
        }

        /* 回调房间断连错误码 */
        if (this.listener != null) {
            // The listener hears onRoomClosed before any user or transport is closed.
            this.listener.onRoomClosed(erroCode);
        }

        synchronized (remoteUsersLock) {
            for (RemotePeer user: remoteUsers.values()) {
                user.close();
            }
            remoteUsers.clear();
        }

        synchronized (transportsLock) {
            for (PeerTransport transport: transports.values()) {
                transport.close();
            }
            transports.clear();
        }

        signalClient.disconnect();

        Reporter.getInstance().reportLeave(erroCode);

        // A later join then authenticates without msgsn.
        lastMsgSn = 0;
        left = true;
    }

    /**
     * Sends the job request with this as callback and records its start time by stream ID; the
     * connected notification, a failed reply or a timeout removes the entry. A second job with the
     * same stream ID before that overwrites the start time.
     */
    public void createForwardJob(QNDirectLiveStreamingConfig config)
    {
        signalClient.sendMessage(SignalEvent.CREATE_FORWARD_JOB, config.toJsonObject(), this);
        forwardJobStarts.put(config.getStreamID(), System.currentTimeMillis());
    }

    public void createMergeJob(QNTranscodingLiveStreamingConfig config)
    {
        signalClient.sendMessage(SignalEvent.CREATE_MERGE_JOB, config.toJsonObject(), this);
        mergeJobStarts.put(config.getStreamID(), System.currentTimeMillis());
    }

    /**
     * Builds the SEND_MESSAGE payload: msgid only when non-empty, target only when the list is
     * non-null (an empty list sends an empty array), then type and text. It is sent as a notify
     * with no callback.
     */
    public void sendMessage(List<String> target, String type, String msgId, String msg)
    {
        JSONObject data = new JSONObject();
        JSONArray items;

        if (!TextUtils.isEmpty(msgId)) {
            JsonUtils.put(data, "msgid", msgId);
        }
        if (target != null) {
            items = new JSONArray();
            for (String other : target) {
                items.put(other);
            }
            JsonUtils.put(data, "target", items);
        }

        JsonUtils.put(data, "type", type);
        JsonUtils.put(data, "text", msg);

        signalClient.sendNotify(SignalEvent.SEND_MESSAGE, data);
    }

    /**
     * Same layout as sendMessage, but qos goes in as a string and the payload is sent as a request
     * with this as callback; handleResponse has no branch for its reply, so the result is ignored.
     */
    public void sendQosMessage(List<String> target, String msgId, JSONObject qos)
    {
        JSONObject data = new JSONObject();
        JSONArray items;

        if (!TextUtils.isEmpty(msgId)) {
            JsonUtils.put(data, "msgid", msgId);
        }
        if (target != null) {
            items = new JSONArray();
            for (String other : target) {
                items.put(other);
            }
            JsonUtils.put(data, "target", items);
        }

        JsonUtils.put(data, "qos", qos.toString());

        signalClient.sendMessage(SignalEvent.SEND_QOS_MESSAGE, data, this);
    }

    /**
     * Adds auth timing and the reconnect token to the base reset, so a new join does not send a
     * reconnect token from an earlier session.
     */
    @Override
    protected void resetRoomInfo()
    {
        super.resetRoomInfo();
        authSentAt = 0;
        reconnectToken = 0;
    }

    private void notifyError(@NonNull ErrorInfo error)
    {
        if (this.listener != null) {
            this.listener.onError(error);
        }
    }

    /**
     * Code 0 is a normal leave and only logs, and leaveRoom is not called. Any other code leaves
     * the room first. onRoomClosed therefore fires before onKickedOut or onError.
     */
    private void handleDisconnect(JSONObject data)
    {
        Logger.info(Tag, "handleDisconnected()");
        // optInt gives 0 and optString an empty string when the keys are missing, so a payload
        // without code counts as a normal leave.
        int code = data.optInt("code");
        String desc = data.optString("error");

        if (code == 0) {
            Logger.info(Tag, "normally leave room");
        } else {
            leaveRoom(code);
            // Read for every non-zero code but used only in the kicked-out branch.
            String otherUid = data.optString("kickedid");
            if (code == 10006) {
                // 被踢 结束通话
                Logger.info(Tag, "kicked out by server");
                if (this.listener != null) {
                    this.listener.onKickedOut(otherUid);
                }
            } else {
                if (code == 10005) {
                    // 系统主动断开
                    Logger.info(Tag, "room closed by server");
                } else {
                    // 未处理的错误码
                    Logger.warn(Tag, "unknown disconnect error code ");
                }
                if (this.listener != null) {
                    this.listener.onError(new ErrorInfo(code, desc));
                }
            }
        }
    }

    /**
     * Adds or refreshes a remote user. A known ID keeps its RemotePeer object and only gets new
     * user data, so its consumers survive; the local user's own ID is ignored. onRemoteUserJoined
     * fires in both cases, after the lock is released.
     */
    private void handlePlayerIn(JSONObject data)
    {
        Logger.info(Tag, "handlePlayerIn()");
        if (data == null) {
            return;
        }

        String remoteId = data.optString("playerid");
        String remoteData = data.optString("playerdata");

        if (TextUtils.isEmpty(remoteId)) {
            Logger.warn(Tag, "skip, can't find user id, please check!!!");
            return;
        }
        if (remoteId.equals(userId)) {
            return;
        }

        RemotePeer remote;
        synchronized (remoteUsersLock) {
            if (remoteUsers.containsKey(remoteId)) {
                remote = remoteUsers.get(remoteId);
                remote.setUserData(remoteData);
            } else {
                remote = new RemotePeer(remoteId, remoteData);
            }

            remoteUsers.put(remoteId, remote);
        }

        if (this.listener != null) {
            this.listener.onRemoteUserJoined(remote);
        }
    }

    /**
     * Removes the user under the lock, then tears it down outside it; empty or unknown IDs are
     * skipped.
     */
    private void handlePlayerOut(JSONObject data)
    {
        Logger.info(Tag, "handlePlayerOut()");
        if (data == null) {
            return;
        }

        String remoteId = data.optString("playerid");

        if (TextUtils.isEmpty(remoteId)) {
            Logger.warn(Tag, "skip, can't find user id, please check!!!");
            return;
        }

        RemotePeer left;
        synchronized (remoteUsersLock) {
            left = remoteUsers.remove(remoteId);
        }

        if (left == null) {
            return;
        }
        removeRemoteUser(left);
    }

    /**
     * Order matters for listeners: the user's consumers are removed from subscribe transports and
     * reported through onTracksUnpublished first, then the peer is closed, dropped from the map
     * and reported through onRemoteUserLeft.
     */
    private void removeRemoteUser(RemotePeer left)
    {
        List<RemoteConsumer> consumers = left.getConsumers();

        if (!consumers.isEmpty()) {
            removeTracksFromUser(left, consumers);
        }
        left.remoteClose();
        synchronized (remoteUsersLock) {
            remoteUsers.remove(left.getUserID());
        }
        if (this.listener != null) {
            this.listener.onRemoteUserLeft(left);
        }
    }

    /**
     * Forwards onRemoteUserReconnecting only for users already in the map; the map is not changed.
     */
    private void handlePlayerReconnect(JSONObject data)
    {
        Logger.info(Tag, "handlePlayerReconnect");
        if (data == null) {
            return;
        }

        String remoteId = data.optString("playerid");

        if (TextUtils.isEmpty(remoteId)) {
            Logger.warn(Tag, "skip, can't find userd id, please check!!!");
            return;
        }

        RemotePeer remote;
        synchronized (remoteUsersLock) {
            remote = remoteUsers.get(remoteId);
        }

        if (remote == null) {
            Logger.warn(Tag, "skip, user " + remoteId + " does not in remote user list!");
            return;
        }

        if (this.listener != null) {
            this.listener.onRemoteUserReconnecting(remote);
        }
    }

    /**
     * Counterpart of handlePlayerReconnect, firing onRemoteUserReconnected for a known user.
     */
    private void handlePlayerReconnectIn(JSONObject data)
    {
        Logger.info(Tag, "handlePlayerReconnectIn");
        if (data == null) {
            return;
        }

        String remoteId = data.optString("playerid");

        if (TextUtils.isEmpty(remoteId)) {
            Logger.warn(Tag, "skip, can't find user id, please check!!!");
            return;
        }

        RemotePeer remote;
        synchronized (remoteUsersLock) {
            remote = remoteUsers.get(remoteId);
        }

        if (remote == null) {
            Logger.warn(Tag, "skip, user " + remoteId + " does not in remote user list!");
            return;
        }

        if (listener != null) {
            listener.onRemoteUserReconnected(remote);
        }
    }

    /**
     * Success path of createForwardJob: reports elapsed time from the stored start with a zero
     * error, then fires onForwardJobCreated. With no stored start, start and end are both the
     * current time.
     */
    private void handleForwardJobConnected(JSONObject data)
    {
        Logger.info(Tag, "handleForwardJobConnected");
        if (data == null) {
            return;
        }

        String streamId = data.optString("id");
        Long begin = forwardJobStarts.remove(streamId);

        Reporter reporter = Reporter.getInstance();
        reporter.reportForwardJob(begin == null ? System.currentTimeMillis() : begin, System.currentTimeMillis(), streamId, new ErrorInfo(0, ""));

        if (listener != null) {
            listener.onForwardJobCreated(streamId);
        }
    }

    /**
     * Fires onForwardJobStopped; no start time is involved.
     */
    private void handleForwardJobDisconnected(JSONObject data)
    {
        Logger.info(Tag, "handleForwardJobDisconnected");
        if (data == null) {
            return;
        }

        String streamId = data.optString("id");
        if (listener != null) {
            listener.onForwardJobStopped(streamId);
        }
    }

    /**
     * Mirrors handleForwardJobConnected using mergeJobStarts and the merge report.
     */
    private void handleMergeJobConnected(JSONObject data)
    {
        Logger.info(Tag, "handleMergeJobConnected");
        if (data == null) {
            return;
        }

        String streamId = data.optString("id");
        Long begin = mergeJobStarts.remove(streamId);

        Reporter reporter = Reporter.getInstance();
        reporter.reportMergeJob(begin == null ? System.currentTimeMillis() : begin, System.currentTimeMillis(), streamId, new ErrorInfo(0, ""));

        if (listener != null) {
            listener.onMergeJobCreated(streamId);
        }
    }

    private void handleMergeJobDisconnected(JSONObject data)
    {
        Logger.info(Tag, "handleForwardJobDisconnected");
        if (data == null) {
            return;
        }

        String streamId = data.optString("id");
        if (listener != null) {
            listener.onMergeJobStopped(streamId);
        }
    }

    /**
     * Parses the announced tracks once and offers the whole list to every known remote user; each
     * RemotePeer.addConsumers call decides what ends up in its two output lists.
     */
    private void handleAddTracks(JSONArray tracks)
    {
        Logger.info(Tag, "handleAddTracks()");
        List<RemoteConsumer> newTracks = parseTracks(tracks);

        if (newTracks.isEmpty()) {
            return;
        }

        for (RemotePeer user : copyRemoteUsers()) {
            addTracksToUser(user, newTracks);
        }
    }

    /**
     * addConsumers fills two output lists. A non-empty second list goes through notifyTracksAdded,
     * which drops those consumers from subscribe transports and fires onTracksUnpublished; then
     * the first list is reported through onTracksPublished.
     */
    private void addTracksToUser(RemotePeer user, List<RemoteConsumer> added)
    {
        List<RemoteConsumer> tracks = new ArrayList<>();
        List<RemoteConsumer> consumers = new ArrayList<>();
        user.addConsumers(added, tracks, consumers);

        if (!consumers.isEmpty()) {
            notifyTracksAdded(user.getUserID(), consumers);
        }

        if (!tracks.isEmpty() && listener != null) {
            listener.onTracksPublished(user.getUserID(), new ArrayList<>(tracks));
        }
    }

    /**
     * Offers the removed tracks to every remote user; each user reports only what it actually had.
     */
    private void handleRemoveTracks(JSONArray tracks)
    {
        Logger.info(Tag, "handleRemoveTrack()");
        List<RemoteConsumer> removed = parseTracks(tracks);

        if (removed.isEmpty()) {
            return;
        }

        for (RemotePeer user : copyRemoteUsers()) {
            removeTracksFromUser(user, removed);
        }
    }

    /**
     * removeConsumers returns the consumers taken from this user; notifyTracksAdded skips an empty
     * result.
     */
    private void removeTracksFromUser(RemotePeer left, List<RemoteConsumer> removed)
    {
        List<RemoteConsumer> consumers = left.removeConsumers(removed);

        notifyTracksAdded(left.getUserID(), consumers);
    }

    /**
     * Detaches the given consumers from each SubTransport in a snapshot and reports them through
     * onTracksUnpublished; an empty list does nothing.
     */
    private void notifyTracksAdded(String userId, List<RemoteConsumer> added)
    {
        if (added.isEmpty()) {
            return;
        }
        for (PeerTransport tr : copyTransports()) {
            if (tr instanceof SubTransport) {
                ((SubTransport) tr).remoteRemoveConsumers(added);
            }
        }

        if (listener != null) {
            listener.onTracksUnpublished(userId, new ArrayList<>(added));
        }
    }

    /**
     * updateConsumerMute returns, per user, the consumers whose state it changed; users with none
     * get no onTracksMuted.
     */
    private void handleMuteTracks(JSONArray tracks)
    {
        Logger.info(Tag, "handleMuteTrack()");
        List<RemoteConsumer> muted = parseTracks(tracks);

        if (muted.isEmpty()) {
            return;
        }

        for (RemotePeer user : copyRemoteUsers()) {
            List<RemoteConsumer> changed = user.updateConsumerMute(muted);

            if (changed.isEmpty()) {
                continue;
            }
            if (listener != null) {
                listener.onTracksMuted(user.getUserID(), new ArrayList<>(changed));
            }
        }
    }

    /**
     * Parsing raises lastMsgSn, so it advances even when there is no listener.
     */
    private void handleCustomMessages(JSONArray data)
    {
        Logger.info(Tag, "handleCustomMessage()");
        List<QNCustomMessage> messages = parseCustomMessages(data);

        if (messages.isEmpty()) {
            return;
        }
        if (listener != null) {
            listener.onCustomMessagesReceived(messages);
        }
    }

    /**
     * Handles a server change of a subscribed profile; both trackid and profile must be non-empty.
     */
    private void handleSubProfileChange(JSONObject data)
    {
        Logger.info(Tag, "handleSubProfileChange()");

        if (data == null) {
            Logger.warn(Tag, "handleSubProfileChange() null item");
            return;
        }

        String trackId = data.optString("trackid");
        String profile = data.optString("profile");
        if (TextUtils.isEmpty(trackId) || TextUtils.isEmpty(profile)) {
            Logger.warn(Tag, "handleSubProfileChange() invalid track " + trackId + " profile " + profile);
            return;
        }

        Reporter.getInstance().reportSubProfileChange(data);

        // Probe track carrying only the ID and VIDEO kind, used by setConsumerProfile to find the
        // matching consumer in each user.
        RemoteConsumer track = new RemoteVideoTrack(QNRTCCore.getEngine());
        track.setTrackID(trackId);
        track.setKind(QNTrackKind.VIDEO);

        for (RemotePeer user : copyRemoteUsers()) {
            // The profile name is upper-cased with the English locale so the letter mapping does
            // not depend on the device locale.
            RemoteConsumer changed = user.setConsumerProfile(track, QNTrackProfile.valueOf(profile.toUpperCase(Locale.ENGLISH)));

            if (changed == null) {
                continue;
            }
            if (listener != null) {
                listener.onSubscribedProfileChanged(user.getUserID(), Collections.singletonList(changed));
            }
        }
    }

    /**
     * Collects remote users' QoS from each message in order; messages that parse to nothing are
     * skipped.
     */
    private void handleQosMessages(JSONArray data)
    {
        if (data == null) {
            return;
        }

        List<TrackStats> qos = new LinkedList<>();
        for (int i = 0; i < data.length(); i++) {
            List<TrackStats> stats = parseQosMessage(data.optJSONObject(i));
            if (stats == null || stats.size() == 0) {
                continue;
            }
            // parseQosMessage puts the sender's player ID in trackId, so the first entry
            // identifies the user whose update time is refreshed.
            RemotePeer player = getRemoteUser(stats.get(0).trackId);
            if (player != null) {
                player.setUpdateTimestamp(System.currentTimeMillis());
            }
            qos.addAll(stats);
        }

        // Without a listener the uplink stats are not stored in qosReporter either.
        if (listener != null) {
            qosReporter.setUplinkTracks(qos);
            listener.onRemoteStatisticsUpdated(qos);
        }
    }

    /**
     * Builds and sends the AUTH request with the local SDP as capsdp, recording the send time for
     * reportAuth.
     */
    private void sendAuth(String capSdp)
    {
        authSentAt = System.currentTimeMillis();

        JSONObject data = new JSONObject();
        // A non-empty zone replaces the access token for this one request and is then cleared, so
        // a later auth falls back to accessToken.
        if (!TextUtils.isEmpty(zone)) {
            JsonUtils.put(data, "token", zone);
            zone = null;
        } else {
            JsonUtils.put(data, "token", accessToken);
        }
        // Sent only after a successful auth has handed out a non-zero token. joinRoom and
        // resetRoomInfo set it back to 0.
        if (reconnectToken > 0) {
            JsonUtils.put(data, "reconntoken", reconnectToken);
        }
        JsonUtils.put(data, "playerdata", userData);
        JsonUtils.put(data, "agent", IdGenerator.getAgentName() + "_sdk_" + Build.VERSION.SDK_INT);
        JsonUtils.put(data, "sdkversion", SdkVersion);
        JsonUtils.put(data, "capsdp", capSdp);
        // Sends the highest received message sequence number once one is known.
        if (lastMsgSn > 0) {
            JsonUtils.put(data, "msgsn", lastMsgSn);
        }
        JsonUtils.put(data, "supportdomain", true);
        JsonUtils.put(data, "supporttcc", true);
        // The reply comes back through onResponse; 3000 is passed as the request's timeout
        // argument.
        signalClient.sendMessage(SignalEvent.AUTH, data, this, 3000);
    }

    /**
     * Applies a successful AUTH reply in steps: store reconnect token, RTP capabilities and
     * bitrates; sync remote users with the players list; reconcile this user's published tracks
     * with the server's view; fire onRoomConnected; then sync every remote user's consumers with
     * the server track list.
     */
    private void handleAuthSuccess(@NonNull JSONObject data)
    {
        Logger.info(Tag, "auth success! ");
        reconnectToken = data.optInt("reconntoken", 0);
        rtpCapabilities = data.optString("rtpcaps");
        maxVideoKbps = data.optLong("maxvideokbps", -1);
        defaultAudioKbps = data.optLong("defaultaudiokbps", -1);
        defaultVideoKbps = data.optLong("defaultvideokbps", -1);

        // 除了本地用户之外的所有在线用户
        if (data.has("players")) {
            List<RemotePeer> online = parseRemoteUsers(data.optJSONArray("players"), userId);
            // Users known here but absent from players are torn down as if they had left; the
            // match uses RemotePeer equality through List.contains.
            List<RemotePeer> offline = subtractList(copyRemoteUsers(), online);

            if (!offline.isEmpty()) {
                for (RemotePeer left : offline) {
                    removeRemoteUser(left);
                }
                Logger.info(Tag, "remote players out while offline: " + offline.toString());
            }

            synchronized (remoteUsersLock) {
                for (RemotePeer remote: online) {
                    String remoteId = remote.getUserID();
                    // A known ID keeps its stored object with updated data, but the listener below
                    // receives the freshly parsed object for that ID, not the stored one.
                    if (remoteUsers.containsKey(remoteId)) {
                        RemotePeer stored = remoteUsers.get(remoteId);
                        stored.setUserData(remote.getUserData());
                    } else {
                        remoteUsers.put(remoteId, remote);
                    }

                    // Fires for every online user, new or already known, while remoteUsersLock is
                    // held.
                    if (this.listener != null) {
                        listener.onRemoteUserJoined(remote);
                    }
                }
                remoteUsersEmpty = remoteUsers.isEmpty();
            }
        }

        JSONArray tracksInfo = data.optJSONArray("tracks");
        if (tracksInfo != null && tracksInfo.length() != 0) {
            // Only entries whose playerid is the local user are kept, so these are this user's
            // tracks as the server sees them.
            List<QNTrackImpl> serverTracks = parsePlayerTracks(userId, tracksInfo);
            if (!serverTracks.isEmpty()) {
                List<TrackProducer> localTracks = new ArrayList<>();
                for (PeerTransport transport : copyTransports()) {
                    if (transport instanceof PubTransport) {
                        localTracks.addAll(((PubTransport) transport).getPublishedTracks());
                    }
                }

                if (!localTracks.isEmpty()) {
                    /* 同步静默状态 */
                    // 同步本地和服务器的状态
                    List<TrackProducer> mismatched = new ArrayList<>();
                    // For each published local track the server also has, a differing mute flag is
                    // collected; the MUTE_TRACKS notify then sends the local state, so the server
                    // follows the client.
                    for (TrackProducer track : localTracks) {
                        QNTrackImpl exist = QNTrackImpl.findTrack(serverTracks, track);
                        if (exist != null && exist.isMuted() != track.isMuted()) {
                            mismatched.add(track);
                        }
                    }
                    if (!mismatched.isEmpty()) {
                        Logger.warn(Tag, "mute-tracks that local track state don't match. " + mismatched.toString());
                        JSONObject mute = new JSONObject();
                        JSONArray tracks = new JSONArray();
                        for (TrackProducer track : mismatched) {
                            JSONObject info = new JSONObject();
                            JsonUtils.put(info, "trackid", track.getTrackID());
                            JsonUtils.put(info, "muted", track.isMuted());
                            tracks.put(info);
                        }
                        JsonUtils.put(mute, "tracks", tracks);
                        signalClient.sendNotify(SignalEvent.MUTE_TRACKS, mute);
                    }
                }

                /* 同步发布状态 */
                // 同步本地和服务器的状态
                List<QNTrackImpl> unpublished = subtractList(serverTracks, new ArrayList(localTracks));
                List<ReportItem> unpublishedItems = new ArrayList<>();
                // Server tracks for which the local published list reports no match through
                // contains are unpublished on the server and reported as an unpublish with zero
                // times.
                if (!unpublished.isEmpty()) {
                    Logger.warn(Tag, "unpub-tracks that local pub transport don't contains. " + unpublished.toString());
                    JSONObject unpub = new JSONObject();
                    JSONArray tracks = new JSONArray();
                    for (QNTrackImpl track : unpublished) {
                        JSONObject info = new JSONObject();
                        JsonUtils.put(info, "trackid", track.getTrackID());
                        tracks.put(info);
                        unpublishedItems.add(new ReportItem()
                        {
                            @Override
                            public JSONObject toJson()
                            {
                                JSONObject item = new JSONObject();
                                JsonUtils.put(item, "track_id", track.getTrackID());
                                JsonUtils.put(item, "kind", track.getKind().name().toLowerCase(Locale.ENGLISH));
                                return item;
                            }
                        });
                    }
                    JsonUtils.put(unpub, "tracks", tracks);
                    signalClient.sendNotify(SignalEvent.UNPUB_TRACKS, unpub);
                    Reporter.getInstance().reportUnpublish(0, 0, unpublishedItems, new ErrorInfo(0, ""), "auth diff with server");
                }
            }
        }

        // Fires after publish state is reconciled but before remote consumers are synced, so
        // listeners see onRoomConnected before the track callbacks below.
        if (this.listener != null) {
            listener.onRoomConnected();
        }

        // Here parseTracks keeps tracks of every player, not only remote ones.
        if (tracksInfo != null && tracksInfo.length() != 0) {
            List<RemoteConsumer> tracks = parseTracks(tracksInfo);
            for (RemotePeer player: copyRemoteUsers()) {
                /* 同步订阅端 */
                List<RemoteConsumer> unpublished = subtractList(new ArrayList<>(player.getConsumers()), tracks);
                // Each remote user first loses consumers the server no longer lists, then gets the
                // full list offered again through addTracksToUser.
                if (!unpublished.isEmpty()) {
                    removeTracksFromUser(player, unpublished);
                    Logger.info(Tag, "tracks unPub while offline: " + unpublished.toString());
                }

                addTracksToUser(player, tracks);
            }
        }
    }

    /**
     * Maps auth failures. 21004 leaves and reports 21001; 10004 and 10012 leave and report 21003;
     * 10052 does not leave but disables signal retries and reruns connectRoom after 1000 ms, which
     * parses the token and fetches an access token again; any other code leaves with that code and
     * reports the error unchanged.
     */
    private void handleAuthError(@NonNull ErrorInfo error)
    {
        Logger.error(Tag, "handleAuthError() " + error.toString());
        /* 认证失败后断开连接 */
        int code = error.getCode();
        if (code == 21004) {
            leaveRoom(code);
            notifyError(new ErrorInfo(21001, error.getMessage()));
        } else if (code == 10052) {
            signalClient.setRetryEnabled(false);
            handler.postDelayed(this::connectRoom, 1000);
        } else if (code == 10004 || code == 10012) {
            leaveRoom(code);
            notifyError(new ErrorInfo(21003, error.getMessage()));
        } else {
            leaveRoom(error.getCode());
            notifyError(error);
        }
    }

    /**
     * A null error counts as success. Stats are built only for tracks found among remote
     * consumers, and an empty result gives no callback.
     */
    private void handleTrackPubStat(ErrorInfo error, JSONObject pub)
    {
        boolean success = error == null || error.getCode() == 0;

        if (!success) {
            return;
        }

        JSONArray tracks = pub != null ? pub.optJSONArray("tracks") : null;
        if (tracks == null) {
            return;
        }

        List<TrackStats> stats = parseTrackQos(tracks);
        if (stats.size() <= 0) {
            return;
        }

        if (listener != null) {
            listener.onRemoteStatisticsUpdated(stats);
        }
    }

    /**
     * Handles the reply or timeout of a create request; a zero code does nothing here, as success
     * is handled by handleForwardJobConnected. On failure the start time is removed, the failed
     * job is reported, and both onError and onLiveStreamingError fire for the stream ID read from
     * job.
     */
    private void handleForwardJobCreated(ErrorInfo error, JSONObject job)
    {
        boolean success = error.getCode() == 0;

        if (!success) {
            Logger.warn(Tag, "CreateForwardJob fail: " + error.toString());
            String streamId = job.optString("id");
            Long begin = forwardJobStarts.remove(streamId);

            Reporter.getInstance().reportForwardJob(
                    begin == null ? System.currentTimeMillis() : begin, System.currentTimeMillis(), streamId, error);

            notifyError(error);
            if (listener != null) {
                listener.onLiveStreamingError(streamId, error);
            }
        }
    }

    /**
     * Merge counterpart of handleForwardJobCreated.
     */
    private void handleMergeJobCreated(ErrorInfo error, JSONObject job)
    {
        boolean success = error.getCode() == 0;

        if (!success) {
            Logger.warn(Tag, "CreateMergeJob fail: " + error.toString());
            String streamId = job.optString("id");
            Long begin = mergeJobStarts.remove(streamId);

            Reporter.getInstance().reportMergeJob(
                    begin == null ? System.currentTimeMillis() : begin, System.currentTimeMillis(), streamId, error);

            notifyError(error);
            if (listener != null) {
                listener.onLiveStreamingError(streamId, error);
            }
        }
    }

    /**
     * The code is read before posting and handed along with the error.
     */
    @Override
    public void onResponse(@NonNull SignalEvent method, @NonNull ErrorInfo error, @NonNull JSONObject response)
    {
        int code = error.getCode();
        // 确保在唯一HandlerThread线程处理内容
        handler.post(() -> this.handleResponse(method, error, code, response));
    }

    /**
     * Runs on the room thread. AUTH replies are reported with the send time before being applied;
     * pub-stat and job creation replies go to their handlers; replies to any other method, such as
     * SEND_QOS_MESSAGE, are dropped.
     */
    private void handleResponse(@NonNull SignalEvent method,
                                @NonNull ErrorInfo error, int code, @NonNull JSONObject response) {
        if (method == SignalEvent.AUTH) {
            Reporter.getInstance().reportAuth(authSentAt, error, accessToken);
            if (code == 0) {
                handleAuthSuccess(response);
            } else {
                handleAuthError(error);
            }
        } else if (method == SignalEvent.GET_TRACK_PUB_STAT) {
            handleTrackPubStat(error, response);
        } else if (method == SignalEvent.CREATE_FORWARD_JOB) {
            handleForwardJobCreated(error, response);
        } else if (method == SignalEvent.CREATE_MERGE_JOB) {
            handleMergeJobCreated(error, response);
        }
    }

    /**
     * Not posted to the room thread, so the job handlers run on the caller's thread here. The
     * request object is passed as job, so the stream ID comes from the request's id field.
     */
    @Override
    public void onTimeoutResponse(@NonNull SignalEvent method, @NonNull ErrorInfo error, JSONObject request)
    {
        if (method == SignalEvent.CREATE_FORWARD_JOB) {
            handleForwardJobCreated(error, request);
        } else if (method == SignalEvent.CREATE_MERGE_JOB) {
            handleMergeJobCreated(error, request);
        }
    }

    /**
     * Parses the track entries that belong to userId into plain QNTrackImpl objects for comparing
     * with local state. Entries without trackid, or with an empty or other playerid, are skipped;
     * an unknown kind leaves the kind unset, and muted is set only when the key is present.
     */
    @NonNull
    private static List<QNTrackImpl> parsePlayerTracks(String userId, JSONArray data)
    {
        List<QNTrackImpl> tracks = new ArrayList<>();

        if (data == null) {
            return tracks;
        }

        /* 解析tracks信息 */
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null) {
                Logger.warn(Tag, "skip, empty track info");
                continue;
            }
            /* 解析track id */
            String id = item.optString("trackid");
            if (TextUtils.isEmpty(id)) {
                Logger.warn(Tag, "skip, can't find trackid from track info");
                continue;
            }

            String user = item.optString("playerid");
            if (TextUtils.isEmpty(user) || !user.equals(userId)) {
                continue;
            }

            QNTrackImpl track = new QNTrackImpl();
            track.setTrackID(id);
            track.setUserID(user);
            track.setTag(item.optString("tag"));
            track.setMaster(item.optBoolean("master"));

            /* 媒体类型 */
            String kind = item.optString("kind");
            if (QNTrackKind.AUDIO.name().equalsIgnoreCase(kind)) {
                track.setKind(QNTrackKind.AUDIO);
            } else if (QNTrackKind.VIDEO.name().equalsIgnoreCase(kind)) {
                track.setKind(QNTrackKind.VIDEO);
            }

            if (item.has("muted")) {
                track.setMuted(item.optBoolean("muted"));
            }

            tracks.add(track);
        }
        return tracks;
    }

    /**
     * Parses track entries of any player into remote track objects. Any kind other than audio,
     * including a missing one, becomes a RemoteVideoTrack; muted, versionid and profiles are
     * applied only when present.
     */
    @NonNull
    private static List<RemoteConsumer> parseTracks(JSONArray data)
    {
        List<RemoteConsumer> tracks = new ArrayList<>();

        if (data == null) {
            return tracks;
        }

        /* 解析tracks信息 */
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null) {
                Logger.warn(Tag, "skip, empty track info");
                continue;
            }
            /* 解析track id */
            String id = item.optString("trackid");
            if (TextUtils.isEmpty(id)) {
                Logger.warn(Tag, "skip, can't find trackid from track info");
                continue;
            }

            RemoteConsumer track;
            /* 媒体类型 */
            String kind = item.optString("kind");
            if (QNTrackKind.AUDIO.name().equalsIgnoreCase(kind)) {
                track = new RemoteAudioTrack(QNRTCCore.getEngine());
                track.setKind(QNTrackKind.AUDIO);
            } else {
                track = new RemoteVideoTrack(QNRTCCore.getEngine());
                track.setKind(QNTrackKind.VIDEO);
            }

            track.setTrackID(id);
            track.setUserID(item.optString("playerid"));
            track.setTag(item.optString("tag"));
            track.setMaster(item.optBoolean("master"));

            if (item.has("muted")) {
                track.setMuted(item.optBoolean("muted"));
            }

            if (item.has("versionid")) {
                track.setVersion(item.optString("versionid"));
            }

            if (item.has("profiles")) {
                JSONArray profiles = item.optJSONArray("profiles");
                track.setTrackStats(new ArrayList<>(RemoteConsumer.parseTrackSettings(profiles)));
            }
            tracks.add(track);
        }
        return tracks;
    }

    /**
     * Turns the players array into RemotePeer objects, skipping null entries and the local user.
     */
    private static List<RemotePeer> parseRemoteUsers(JSONArray data, String localId)
    {
        List<RemotePeer> users = new ArrayList<>();

        if (data == null) {
            return users;
        }

        for (int i = 0; i < data.length(); i++) {
            RemotePeer user = parseRemoteUser(data.optJSONObject(i));
            if (user == null || user.getUserID().equals(localId)) {
                continue;
            }
            users.add(user);
        }
        return users;
    }

    /**
     * A missing playerid yields an empty user ID; nothing here rejects it.
     */
    private static RemotePeer parseRemoteUser(JSONObject data)
    {
        if (data == null) {
            Logger.warn(Tag, "skip, empty player info");
            return null;
        }

        String playerId = data.optString("playerid");
        String playerData = data.optString("playerdata");

        RemotePeer user = new RemotePeer(playerId, playerData);
        return user;
    }

    /**
     * Returns, in order, the items of from that remove does not contain by equals; duplicates in
     * from are kept. Cost grows with the product of the two sizes.
     */
    private static <E> List<E> subtractList(@NonNull List<E> from, @NonNull List<E> remove)
    {
        List<E> diff = new ArrayList<>();

        for (E item: from) {
            if (remove.contains(item)) {
                continue;
            }
            diff.add(item);
        }
        return diff;
    }

    /**
     * Null entries are skipped; each parsed message also updates lastMsgSn.
     */
    private List<QNCustomMessage> parseCustomMessages(JSONArray data)
    {
        List<QNCustomMessage> customMessages = new LinkedList<>();

        if (data == null) {
            return customMessages;
        }

        for (int i = 0; i < data.length(); i++) {
            QNCustomMessage message = parseCustomMessage(data.optJSONObject(i));
            if (message != null) {
                customMessages.add(message);
            }
        }
        return customMessages;
    }

    private QNCustomMessage parseCustomMessage(JSONObject data)
    {
        if (data == null) {
            Logger.warn(Tag, "skip, empty custom message info");
            return null;
        }

        String id = data.optString("msgid");
        String uid = data.optString("playerid");
        String msg = data.optString("text");
        long timestamp = data.optLong("msgts");
        long sn = data.optLong("msgsn");
        // Keeps the largest sequence number seen, so out-of-order messages do not lower it.
        if (lastMsgSn < sn) {
            lastMsgSn = sn;
        }
        return new QNCustomMessage(id, uid, msg, timestamp);
    }

    /**
     * Builds loss stats for tracks in a pub-stat reply. trackId receives the owner's user ID and
     * trackName the track ID; fractionLost goes to the audio or video loss field by the consumer's
     * kind. Empty or unknown track IDs are skipped.
     */
    private List<TrackStats> parseTrackQos(JSONArray data)
    {
        List<TrackStats> qos = new ArrayList<>();

        for (int i = 0; i < data.length(); i++) {
            JSONObject track = data.optJSONObject(i);
            String trackId = track != null ? track.optString("trackid") : null;
            if (trackId == null || trackId.isEmpty()) {
                continue;
            }

            RemoteConsumer remoteTrack = findRemoteTrack(trackId);
            if (remoteTrack == null) {
                continue;
            }

            TrackStats info = new TrackStats();
            info.trackId = remoteTrack.getUserID();
            info.trackName = remoteTrack.getTrackID();

            if (remoteTrack.isAudio()) {
                info.audioLossRate = track.optInt("fractionLost");
                info.kind = QNTrackKind.AUDIO;
            } else {
                info.videoLossRate = track.optInt("fractionLost");
                info.kind = QNTrackKind.VIDEO;
            }
            qos.add(info);
        }
        return qos;
    }

    /**
     * The qos field is a JSON string inside the message, as sendQosMessage produces. Each
     * tracks_qos entry becomes one TrackStats with the sender's player ID as trackId and the
     * message's networkGrade.
     */
    private List<TrackStats> parseQosMessage(JSONObject data)
    {
        if (data == null) {
            Logger.warn(Tag, "skip, empty qos message info");
            return null;
        }

        List<TrackStats> stats = new ArrayList<>();
        String player = data.optString("playerid");
        String qos = data.optString("qos");
        if (qos != null) {
            try {
                JSONObject qosInfo = new JSONObject(qos);
                int grade = qosInfo.optInt("networkGrade");
                JSONArray tracks_qos = qosInfo.optJSONArray("tracks_qos");
                for (int i = 0; tracks_qos != null && i < tracks_qos.length(); i ++) {
                    TrackStats item = new TrackStats();
                    item.trackId = player;
                    item.networkGrade = QNNetworkGrade.valueOf(grade);
                    JSONObject track = tracks_qos.optJSONObject(i);
                    item.trackName = track.optString("track");
                    item.rtt = track.optInt("rtt");

                    // Only a kind equal to video, ignoring case, gives VIDEO; anything else,
                    // including a missing kind, counts as audio, and lostRate goes to the matching
                    // field.
                    item.kind = track.optString("kind").equalsIgnoreCase(QNTrackKind.VIDEO.name())
                            ? QNTrackKind.VIDEO : QNTrackKind.AUDIO;
                    if (item.kind.equals(QNTrackKind.VIDEO)) {
                        item.videoLossRate = track.optInt("lostRate");
                    } else {
                        item.audioLossRate = track.optInt("lostRate");
                    }
                    stats.add(item);
                }
            } catch (JSONException e) {
                // On malformed qos text, the entries parsed before the error are still returned.
                Logger.warn(Tag, "parse qos error " + e.toString());
            }
        }
        return stats;
    }
}
