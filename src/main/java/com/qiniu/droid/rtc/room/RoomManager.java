/*
 * Forwards the engine's room operations to one RoomImpl, which it builds from the context,
 * settings, listener, peer connection factory and signalling client and keeps for its lifetime.
 * Every method makes a single call and holds no state of its own. Rules such as what must happen
 * before publishing, and which thread may call, are therefore whatever RoomImpl enforces. As a
 * TrackFactory it lets capture code obtain local tracks that the room keeps, and destroyTrack
 * hands them back for removal.
 */
package com.qiniu.droid.rtc.room;

import android.content.Context;

import com.qiniu.droid.rtc.QNDirectLiveStreamingConfig;
import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.QNRemoteUser;
import com.qiniu.droid.rtc.QNTrack;
import com.qiniu.droid.rtc.QNTranscodingLiveStreamingConfig;
import com.qiniu.droid.rtc.capture.TrackSource;
import com.qiniu.droid.rtc.engine.RtcEngine;
import com.qiniu.droid.rtc.signal.RemoteConsumer;
import com.qiniu.droid.rtc.signal.RemotePeer;
import com.qiniu.droid.rtc.signal.TrackFactory;
import com.qiniu.droid.rtc.signal.RoomImpl;
import com.qiniu.droid.rtc.signal.SignalClient;
import com.qiniu.droid.rtc.signal.TrackProducer;
import com.qiniu.droid.rtc.stats.StatsProvider;
import com.qiniu.droid.rtc.track.LocalTrackBase;
import com.qiniu.droid.rtc.transport.PubTransport;
import com.qiniu.droid.rtc.transport.SubTransport;

import org.webrtc.PeerConnectionFactory;

import java.util.List;

/** The engine's view of one room: RoomImpl does the work. */
public class RoomManager implements TrackFactory {
    private final RoomImpl room;

    public RoomManager(Context context, QNRTCSetting setting, RoomListener listener,
                       PeerConnectionFactory factory, SignalClient signalClient) {
        // The room is built once here. The signalling client comes from the caller rather than
        // being created, so the caller also owns that client's connection callbacks.
        room = new RoomImpl(context, setting, listener, factory, signalClient);
    }

    public void joinRoom(String roomToken, String userData) {
        room.joinRoom(roomToken, userData);
    }

    /** Signalling is (re)open: authenticate. */
    public void resumeRoom() {
        room.authenticate();
    }

    public void closeRoom(int code) {
        room.leaveRoom(code);
    }

    public void destroy() {
        room.destroy();
    }

    /**
     * Implements TrackFactory by asking the room to create the local track for this source and
     * engine. The room keeps the track until destroyTrack removes it.
     */
    @Override
    public LocalTrackBase createTrack(TrackSource source, RtcEngine engine) {
        return room.createLocalTrack(source, engine);
    }

    public void destroyTrack(TrackProducer track) {
        room.removeTrack(track);
    }

    public List<QNTrack> getLocalTracks() {
        return room.getTracks();
    }

    public List<QNTrack> getTracks() {
        return room.getTracks();
    }

    /**
     * Looks up a local track producer by id. What an unknown id yields is decided by findTrack.
     */
    public TrackProducer getProducer(String trackId) {
        return room.findTrack(trackId);
    }

    /**
     * Calls createPubTransport, and getSubscriber below calls createSubTransport, so RoomImpl
     * decides whether repeated calls share one transport.
     */
    public PubTransport getPublisher() {
        return room.createPubTransport();
    }

    public SubTransport getSubscriber() {
        return room.createSubTransport();
    }

    /**
     * Two lookups by user id: this one returns the signalling-level RemotePeer through
     * getRemoteUser, and the next returns the public QNRemoteUser through findRemoteUser.
     */
    public RemotePeer getRemotePeer(String userId) {
        return room.getRemoteUser(userId);
    }

    public QNRemoteUser getRemoteUser(String userId) {
        return room.findRemoteUser(userId);
    }

    public List<QNRemoteUser> getRemoteUsers() {
        return room.getRemoteUsers();
    }

    public RemoteConsumer getRemoteConsumer(String trackId) {
        return room.findRemoteTrack(trackId);
    }

    public void sendMessage(List<String> users, String type, String msgId, String message) {
        room.sendMessage(users, type, msgId, message);
    }

    /**
     * Direct streaming becomes a forward job in the room, and transcoding below becomes a merge
     * job.
     */
    public void startDirectLiveStreaming(QNDirectLiveStreamingConfig config) {
        room.createForwardJob(config);
    }

    public void startTranscodingLiveStreaming(QNTranscodingLiveStreamingConfig config) {
        room.createMergeJob(config);
    }

    /**
     * Hands out the room's QoS reporter through the StatsProvider interface.
     */
    public StatsProvider getMediaStats() {
        return room.getQosReporter();
    }
}
