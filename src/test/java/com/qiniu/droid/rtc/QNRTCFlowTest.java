package com.qiniu.droid.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.qiniu.droid.rtc.common.EngineListener;
import com.qiniu.droid.rtc.common.RoomState;
import com.qiniu.droid.rtc.engine.QNRTCCore;
import com.qiniu.droid.rtc.engine.RtcEngine;
import com.qiniu.droid.rtc.engine.ServerConfig;
import com.qiniu.droid.rtc.model.QNAudioDevice;
import com.qiniu.droid.rtc.room.RoomManager;
import com.qiniu.droid.rtc.signal.RoomImpl;
import com.qiniu.droid.rtc.signal.SocketObserver;
import com.qiniu.droid.rtc.signal.WebSocketChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The engine driven as MixAudioActivity drives it, against a local RTC server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QNRTCFlowTest {
    private FakeRtcServer server;
    private final List<QNConnectionState> states = Collections.synchronizedList(new ArrayList<>());
    private final List<QNConnectionDisconnectedInfo> infos = Collections.synchronizedList(new ArrayList<>());
    private final List<String> started = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean published;
    private QNRTCClient client;

    private final QNClientEventListener clientListener = new QNClientEventListener() {
        @Override
        public void onConnectionStateChanged(QNConnectionState state, QNConnectionDisconnectedInfo info) {
            states.add(state);
            infos.add(info);
        }

        @Override public void onMessageReceived(QNCustomMessage message) { }
        @Override public void onSubscribed(String id, List<QNRemoteAudioTrack> a, List<QNRemoteVideoTrack> v) { }
        @Override public void onUserJoined(String id, String userData) { }
        @Override public void onUserLeft(String id) { }
        @Override public void onUserPublished(String id, List<QNRemoteTrack> tracks) { }
        @Override public void onUserReconnected(String id) { }
        @Override public void onUserReconnecting(String id) { }
        @Override public void onUserUnpublished(String id, List<QNRemoteTrack> tracks) { }
    };

    @Before
    public void setUp() throws Exception {
        server = new FakeRtcServer();
        ServerConfig.setServerUrl(server.url());
        Context context = RuntimeEnvironment.getApplication();
        QNRTC.init(context, (QNAudioDevice device) -> { });
        client = QNRTC.createClient(clientListener);
    }

    @After
    public void tearDown() throws Exception {
        QNRTC.deinit();
        ServerConfig.setServerUrl(null);
        server.stop();
    }

    private static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // background handlers' delayed tasks (reconnect, timeouts) run as the clock advances
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void joinPublishLiveStreamLeave() throws Exception {
        QNMicrophoneAudioTrackConfig micConfig = new QNMicrophoneAudioTrackConfig("MICROPHONE");
        micConfig.setAudioQuality(QNAudioQualityPreset.STANDARD_STEREO);
        micConfig.setCommunicationModeOn(true);
        QNMicrophoneAudioTrack audio = QNRTC.createMicrophoneAudioTrack(micConfig);
        QNCameraVideoTrack video = QNRTC.createCameraVideoTrack(new QNCameraVideoTrackConfig("CAMERA")
                .setCameraFacing(QNCameraFacing.FRONT)
                .setVideoCaptureConfig(QNVideoCaptureConfigPreset.CAPTURE_640x480)
                .setVideoEncoderConfig(new QNVideoEncoderConfig(640, 480, 30, 800)));
        assertNotNull(audio);
        assertNotNull(video);
        QNSurfaceView view = new QNSurfaceView(RuntimeEnvironment.getApplication());
        video.setBeauty(new QNBeautySetting(0.4f, 0.4f, 0.4f));
        video.play(view);
        assertTrue(view.isInitialized());
        video.startCapture();

        client.join(FakeRtcServer.roomToken("app1", "room1", "host1"));
        await("CONNECTED", () -> states.contains(QNConnectionState.CONNECTED));
        assertEquals(QNConnectionState.CONNECTING, states.get(0));
        assertTrue(server.httpRequests.get(0).startsWith("/v3/apps/app1/rooms/room1/auth?user=host1"));
        assertTrue(server.receivedType("auth"));

        List<QNLocalTrack> tracks = new ArrayList<>();
        tracks.add(audio);
        tracks.add(video);
        client.setLiveStreamingListener(new QNLiveStreamingListener() {
            @Override public void onStarted(String streamID) { started.add(streamID); }
            @Override public void onStopped(String streamID) { }
            @Override public void onTranscodingTracksUpdated(String streamID) { }
            @Override public void onError(String streamID, QNLiveStreamingErrorInfo errorInfo) { }
        });
        client.publish(new QNPublishResultCallback() {
            @Override public void onPublished() { published = true; }
            @Override public void onError(int errorCode, String errorMessage) { }
        }, tracks);
        await("published", () -> published);
        assertTrue(audio.getTrackID().startsWith("track-"));
        assertTrue(video.getTrackID().startsWith("track-"));

        QNDirectLiveStreamingConfig live = new QNDirectLiveStreamingConfig();
        live.setStreamID("admin");
        live.setUrl("rtmp://127.0.0.1/live/admin");
        live.setAudioTrack(audio);
        live.setVideoTrack(video);
        client.startLiveStreaming(live);
        await("live streaming started", () -> started.contains("admin"));
        assertTrue(server.receivedType("create-forward-job"));

        video.stopCapture();
        client.unpublish(tracks);
        client.leave();
        await("left", () -> states.contains(QNConnectionState.DISCONNECTED));
        QNConnectionDisconnectedInfo info = infos.get(states.indexOf(QNConnectionState.DISCONNECTED));
        assertEquals(QNConnectionDisconnectedInfo.Reason.LEAVE, info.reason);
    }

    /**
     * Published local tracks are not among the room's subscribed tracks, and an unpublished one is
     * destroyed and so leaves the room's tracks.
     */
    @Test
    public void publishedTracksAreNotSubscribedAndUnpublishedOnesLeaveTheRoom() throws Exception {
        QNMicrophoneAudioTrack audio = QNRTC.createMicrophoneAudioTrack(new QNMicrophoneAudioTrackConfig("MICROPHONE"));
        client.join(FakeRtcServer.roomToken("app1", "room1", "host1"));
        await("CONNECTED", () -> states.contains(QNConnectionState.CONNECTED));
        client.publish(new QNPublishResultCallback() {
            @Override public void onPublished() { published = true; }
            @Override public void onError(int errorCode, String errorMessage) { }
        }, Collections.singletonList(audio));
        await("published", () -> published);

        Field managerField = RtcEngine.class.getDeclaredField("roomManager");
        managerField.setAccessible(true);
        Field roomField = RoomManager.class.getDeclaredField("room");
        roomField.setAccessible(true);
        RoomImpl room = (RoomImpl) roomField.get(managerField.get(QNRTCCore.getEngine()));
        assertTrue(room.getSubscribedTracks().isEmpty());
        assertTrue(room.getTracks().contains(audio));
        client.unpublish(audio);
        await("track removed", () -> !room.getTracks().contains(audio));
    }

    @Test
    public void droppedSignallingReportsReconnecting() throws Exception {
        client.join(FakeRtcServer.roomToken("app1", "room1", "host1"));
        await("CONNECTED", () -> states.contains(QNConnectionState.CONNECTED));
        server.dropClient();
        await("RECONNECTING", () -> states.contains(QNConnectionState.RECONNECTING));
        // the engine reconnects on its own and authenticates again
        await("RECONNECTED", () -> states.contains(QNConnectionState.RECONNECTED));
    }

    @Test
    public void refusedSignallingEndsInIdle() throws Exception {
        server.stop();
        client.join(FakeRtcServer.roomToken("app1", "room1", "host1"));
        await("IDLE after failing", () -> states.contains(QNConnectionState.CONNECTING)
                && QNRTCCore.getEngine().getRoomState() == RoomState.IDLE);
        assertFalse(states.contains(QNConnectionState.CONNECTED));
        assertEquals(QNConnectionState.DISCONNECTED, client.getConnectionState());
        server = new FakeRtcServer();
    }

    /** A server that accepts and at once closes the socket leaves the channel closed, not connected. */
    @Test
    public void socketClosedRightAfterOpenStaysClosed() {
        WebSocketChannel channel = new WebSocketChannel(new Handler(Looper.getMainLooper()), new SocketObserver() {
            @Override public void onOpen() { }
            @Override public void onMessage(String message) { }
            @Override public void onClose(int code, String reason) { }
            @Override public void onError(String description) { }
        });
        channel.onOpen();
        channel.onClose(1000, "bye");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WebSocketChannel.ConnectionState.CLOSED, channel.getState());
    }

    /** The engine's room states as QNRTCClient reports them to the app. */
    @Test
    public void connectionStateMapping() throws Exception {
        Field f = QNRTCClient.class.getDeclaredField("mEngineEventListener");
        f.setAccessible(true);
        EngineListener engineEvents = (EngineListener) f.get(client);

        engineEvents.onRoomStateChanged(RoomState.RECONNECTING, 0, "");
        engineEvents.onRoomStateChanged(RoomState.IDLE, 12345, "ignored code");
        engineEvents.onRoomStateChanged(RoomState.IDLE, 10005, "room closed");
        engineEvents.onRoomStateChanged(RoomState.IDLE, 10011, "room full");
        engineEvents.onRoomStateChanged(RoomState.IDLE, 21001, "signal error");
        engineEvents.onKickedOut("admin");

        assertEquals(5, states.size());
        assertEquals(QNConnectionState.RECONNECTING, states.get(0));
        assertEquals(QNConnectionDisconnectedInfo.Reason.ROOM_CLOSED, infos.get(1).reason);
        assertEquals(QNConnectionDisconnectedInfo.Reason.ROOM_FULL, infos.get(2).reason);
        assertEquals(QNConnectionDisconnectedInfo.Reason.ERROR, infos.get(3).reason);
        assertEquals(21001, infos.get(3).errorCode);
        assertEquals(QNConnectionDisconnectedInfo.Reason.KICKED_OUT, infos.get(4).reason);
        assertEquals(QNConnectionState.DISCONNECTED, client.getConnectionState());
    }
}
