/*
 * Builds a local offer SDP on a peer connection that has no ICE servers and an observer ignoring
 * every event, then hands the offer to the callback. start disposes of any earlier connection
 * first, so at most one exists at a time; release disposes of the last one. Failure to create
 * either the connection or the offer reaches onError with code 20300. The result arrives through
 * the SdpObserver, so onSuccess or onError may run after start has returned.
 */
package com.qiniu.droid.rtc.engine;

import androidx.annotation.NonNull;

import com.qiniu.droid.rtc.common.OpResult;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import java.util.ArrayList;

/**
 * Produces the local capabilities SDP that goes with auth: an offer of a throw-away peer
 * connection.
 */
public class TransportManager {
    public interface Callback {
        void onSuccess(@NonNull SessionDescription capabilities);

        void onError(@NonNull ErrorInfo error);
    }

    private final Callback callback;
    private final PeerConnectionFactory factory;
    private PeerConnection peerConnection;

    public TransportManager(Callback callback, PeerConnectionFactory factory) {
        this.callback = callback;
        this.factory = factory;
    }

    public void start() {
        // Disposing of the previous connection first lets start run again without leaving a native
        // peer connection behind.
        release();
        // No ICE servers are configured, and because the offer is never applied as the local
        // description, no candidates are gathered.
        peerConnection = factory.createPeerConnection(new PeerConnection.RTCConfiguration(new ArrayList<>()), new IdleObserver());
        // createPeerConnection can return null; report it instead of dereferencing it below.
        if (peerConnection == null) {
            callback.onError(new OpResult(20300, "fail to create peerConnection"));
            return;
        }
        MediaConstraints constraints = new MediaConstraints();
        // Asking to receive audio and video puts receive media sections in the offer even though
        // no tracks are added.
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        peerConnection.createOffer(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sdp) {
                // The description is passed on as created; it is never applied to this connection.
                callback.onSuccess(sdp);
            }

            @Override
            public void onSetSuccess() {
            }

            @Override
            public void onCreateFailure(String error) {
                // Same code as a creation failure; the WebRTC error text becomes the message.
                callback.onError(new OpResult(20300, error));
            }

            @Override
            public void onSetFailure(String error) {
            }
        }, constraints);
    }

    public void release() {
        // Clearing the field makes a second release, or a later start, skip dispose.
        if (peerConnection != null) {
            peerConnection.dispose();
            peerConnection = null;
        }
    }

    /**
     * Every PeerConnection.Observer callback is empty because the connection only exists to
     * produce the offer.
     */
    private static class IdleObserver implements PeerConnection.Observer {
        @Override public void onSignalingChange(PeerConnection.SignalingState newState) { }
        @Override public void onIceConnectionChange(PeerConnection.IceConnectionState newState) { }
        @Override public void onIceConnectionReceivingChange(boolean receiving) { }
        @Override public void onIceGatheringChange(PeerConnection.IceGatheringState newState) { }
        @Override public void onIceCandidate(IceCandidate candidate) { }
        @Override public void onIceCandidatesRemoved(IceCandidate[] candidates) { }
        @Override public void onAddStream(MediaStream stream) { }
        @Override public void onRemoveStream(MediaStream stream) { }
        @Override public void onDataChannel(DataChannel dataChannel) { }
        @Override public void onRenegotiationNeeded() { }
        @Override public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) { }
        @Override public void onTrack(RtpTransceiver transceiver) { }
    }
}
