/*
 * Callback contract for the transport layer, which reports to the engine through it: a transport
 * becoming ready, each remote track as it arrives, how publish, mute, subscribe and unsubscribe
 * operations ended, and periodic stats. An implementer must handle every callback, because the
 * interface declares no defaults.
 */
package com.qiniu.droid.rtc.transport;

import com.qiniu.droid.rtc.engine.RtcEventCallback;
import com.qiniu.droid.rtc.format.TrackStats;
import com.qiniu.droid.rtc.signal.RemoteConsumer;
import com.qiniu.droid.rtc.signal.TrackProducer;

import java.util.List;

import org.webrtc.MediaStreamTrack;

/**
 * Also receives errors through onEvent. The list callbacks deliver batches; the single-item ones
 * deliver one user or track.
 */
public interface TransportListener extends RtcEventCallback {
    void onTrackStats(TrackStats stats);

    void onTransportReady(String id);

    /**
     * Each remote track comes paired with the id of the user it belongs to.
     */
    void onRemoteTrackReceived(String userId, MediaStreamTrack track);

    void onTracksPublished(List<TrackProducer> tracks);

    void onPublishFailed(List<TrackProducer> tracks);

    void onTracksUnpublished(List<TrackProducer> tracks);

    void onTracksMuted(List<TrackProducer> tracks);

    void onTracksSubscribed(List<RemoteConsumer> tracks);

    void onTracksUnsubscribed(List<RemoteConsumer> tracks);

    void onQosStats(List<TrackStats> stats);

    void onLocalTrackStats(List<TrackStats> stats);

    void onRemoteTrackStats(List<TrackStats> stats);
}
