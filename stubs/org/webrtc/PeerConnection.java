// Stand-in for native WebRTC (Qiniu fork, about M72-M80; the served builds need native libraries the host cannot load): plain Java, no media.
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A peer connection without media: offers and answers are SDP text with one m-line per added
 * track, descriptions are accepted, and stats are empty.
 */
public class PeerConnection {
    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum IceTransportsType { NONE, RELAY, NOHOST, ALL }

    public enum KeyType { RSA, ECDSA }

    public static class IceServer {
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public KeyType keyType = KeyType.ECDSA;
        public IceTransportsType iceTransportsType = IceTransportsType.ALL;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);

        void onTrack(RtpTransceiver transceiver);
    }

    private static final AtomicLong SSRC = new AtomicLong(1000);
    private final Observer observer;
    private final List<RtpSender> senders = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    private String describe(SessionDescription.Type type) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- 0 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        int mid = 0;
        for (RtpSender sender : senders) {
            MediaStreamTrack track = sender.track();
            sdp.append("m=").append(track.kind()).append(" 9 UDP/TLS/RTP/SAVPF ")
                    .append(track.kind().equals("audio") ? "111" : "96").append("\r\n")
                    .append("a=mid:").append(mid++).append("\r\n")
                    .append("a=msid:").append(track.id()).append(' ').append(track.id()).append("\r\n")
                    .append("a=sendonly\r\n")
                    .append("a=ssrc:").append(sender.getParameters().encodings.get(0).ssrc)
                    .append(" cname:").append(track.id()).append("\r\n");
        }
        return sdp.toString();
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        // Calls back at once on the caller's thread with SDP built only from the added tracks,
        // ignoring constraints; WebRTC creates it asynchronously with codec, ICE and fingerprint
        // lines.
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, describe(SessionDescription.Type.OFFER)));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        // Ignores the remote offer and lists this connection's own tracks; WebRTC builds the
        // answer to match the offer.
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, describe(SessionDescription.Type.ANSWER)));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        // Stored unparsed, with no signaling change or candidate gathering, unlike WebRTC.
        localDescription = sdp;
        sdpObserver.onSetSuccess();
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (sdp == null || sdp.description == null) {
            sdpObserver.onSetFailure("no remote description");
            return;
        }
        remoteDescription = sdp;
        sdpObserver.onSetSuccess();
        // Any non-null remote description fakes ICE as CHECKING then CONNECTED at once on this
        // thread; WebRTC reports these only after real connectivity checks.
        observer.onIceConnectionChange(IceConnectionState.CHECKING);
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        for (RtpSender sender : senders) {
            if (sender.track() == track) {
                throw new IllegalStateException("track already added");
            }
        }
        RtpSender sender = new RtpSender(track, SSRC.getAndIncrement());
        senders.add(sender);
        return sender;
    }

    public boolean removeTrack(RtpSender sender) {
        return senders.remove(sender);
    }

    public List<RtpSender> getSenders() {
        return Collections.unmodifiableList(new ArrayList<>(senders));
    }

    public void getStats(RTCStatsCollectorCallback callback) {
        // Always empty; WebRTC fills the report with live stats.
        callback.onStatsDelivered(new RTCStatsReport(Collections.<String, RTCStats>emptyMap()));
    }

    public void dispose() {
        senders.clear();
    }
}
