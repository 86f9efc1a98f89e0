/*
 * Drives one WebRTC peer connection for a signalling-backed session and recovers it after network
 * trouble. Each instance owns a dedicated handler thread. Reconnect work, error delivery and a
 * one-second periodic tick are posted to that thread. ICE state changes are reduced to a small
 * ConnectionState machine that schedules either an ICE restart (on disconnect) or a full republish
 * (on failure). Blocking helpers turn asynchronous signalling and SDP callbacks into synchronous
 * Result values for worker-thread code. Each stats report is matched back to local or remote
 * tracks and forwarded to the listener and the QoS reporter. The SDP can be rewritten to cap the
 * opus bitrate.
 */
package com.qiniu.droid.rtc.transport;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.common.OpResult;
import com.qiniu.droid.rtc.format.TrackStats;
import com.qiniu.droid.rtc.qos.StatsReporter;
import com.qiniu.droid.rtc.signal.SignalCallback;
import com.qiniu.droid.rtc.signal.SignalClient;
import com.qiniu.droid.rtc.signal2.SignalEvent;
import com.qiniu.droid.rtc.signal2.NotifyListener;
import com.qiniu.droid.rtc.signal.QNTrackImpl;
import com.qiniu.droid.rtc.signal.RemoteConsumer;
import com.qiniu.droid.rtc.signal.TrackProducer;
import com.qiniu.droid.rtc.util.IdGenerator;
import com.qiniu.droid.rtc.util.JsonUtils;
import com.qiniu.droid.rtc.util.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * Subclasses supply the signal events to listen for, the status builders, resource release and
 * republish. This base class owns the peer connection, the handler thread, the reconnect state
 * machine and stats collection. close() must be called to stop the thread and dispose the
 * connection.
 */
public abstract class PeerTransport implements NotifyListener, PeerConnection.Observer {
    final SignalClient signal;
    final Handler handler;
    final PeerConnectionFactory factory;
    /**
     * Read only when a peer connection is built, so a change takes effect on the next
     * createPeerConnection call.
     */
    QNRTCSetting.TransportPolicy transportPolicy = QNRTCSetting.TransportPolicy.FORCE_UDP;
    PeerConnection peerConnection;
    final TransportListener listener;
    StatsListener statsListener;

    private String logTag;
    private String sdpCodecs;
    /**
     * A value of -1 means no bitrate was configured; applyBitrateToSdp treats any non-positive
     * audio value as "leave the SDP alone".
     */
    private long minBitrateKbps = -1L;
    private long audioBitrateKbps = -1L;
    private long maxBitrateKbps = -1L;
    /**
     * Fixed per instance and used in the handler thread name, so each transport's thread can be
     * told apart.
     */
    private final String localId = String.valueOf(IdGenerator.nextId());

    /**
     * Volatile because it is read on the handler thread, on WebRTC callback threads and by callers
     * of close().
     */
    private volatile boolean closed;
    private volatile boolean statsEnabled;
    /**
     * Null or empty means "no reason"; handleRestartIce proceeds only when a reason is set, and
     * handleAutoReconnect proceeds only when none is.
     */
    private String reconnectReason;
    /**
     * True only while handleRestartIce runs buildStatus; it stops updateConnectionState from
     * scheduling a second recovery meanwhile.
     */
    private volatile boolean restarting;
    private volatile ConnectionState connectionState;
    private StatsScheduler statsScheduler;
    private StatsTask statsTask;

    private static final String[] supportedCodecs = {"H264", "VP8", "VP9"};

    /**
     * A reduced view of the ICE connection state: CHECKING maps to CONNECTING, and COMPLETED folds
     * into CONNECTED.
     */
    enum ConnectionState {
        NEW, CONNECTING, CONNECTED, FAILED, DISCONNECTED, CLOSED
    }

    public interface StatsListener {
        void onOutboundStats(List<TrackProducer> tracks);

        void onInboundStats(List<RemoteConsumer> tracks);
    }

    /**
     * Re-runs recovery for the last recorded state once signalling is usable again, using the same
     * mapping as updateConnectionState: DISCONNECTED leads to an ICE restart, FAILED clears the
     * reason and republishes, and any other state is left alone. A heartbeat is posted in every
     * case, after any recovery task, so it runs after that task on the handler thread.
     */
    public void tryAutoReconnect() {
        Logger.info(logTag, "tryAutoReconnectAfterSignalRecover()");
        if (connectionState == ConnectionState.DISCONNECTED) {
            Logger.info(logTag, "tryAutoReconnectAfterSignalRecover, schedule restart ice");

            handler.post(this::handleRestartIce);
        } else if (connectionState == ConnectionState.FAILED) {
            Logger.info(logTag, "tryAutoReconnectAfterSignalRecover, schedule reconnect");

            setReconnectReason(null);
            handler.post(this::handleAutoReconnect);
        } else {
            Logger.info(logTag, "skip transport recover in state: " + connectionState.name());
        }

        handler.post(this::onHeartbeat);
    }

    protected abstract void onSignalEvent(SignalEvent event, OpResult status, JSONObject message);

    protected abstract void onHeartbeat();

    protected abstract Set<SignalEvent> getSignalIds();

    protected abstract OpResult buildStatus();

    protected abstract OpResult buildErrorStatus(String factor);

    protected abstract void releaseResources();

    protected abstract void republish();

    abstract void onPeriodicTick();

    /**
     * Subclass constructor bodies have not run when getSignalIds is called here, so an override
     * must not depend on subclass fields. The stats task is posted right away and keeps
     * rescheduling itself every second until the transport is closed.
     */
    PeerTransport(String tag, SignalClient signal, TransportListener listener, String sdpCodecs, PeerConnectionFactory factory) {
        this.logTag = tag;
        this.signal = signal;
        this.listener = listener;
        this.sdpCodecs = sdpCodecs;
        this.factory = factory;
        this.reconnectReason = null;
        this.closed = false;
        this.statsEnabled = false;
        this.statsScheduler = new StatsScheduler();
        this.statsTask = new StatsTask();

        HandlerThread handlerThread = new HandlerThread(this.logTag + "-" + this.localId);
        handlerThread.start();

        this.handler = new Handler(handlerThread.getLooper());
        this.connectionState = ConnectionState.NEW;
        this.restarting = false;

        this.signal.addListener(
                getSignalIds(), this);
        this.handler.post(this.statsTask);

        Logger.info(this.logTag, "construct() localId : " + getLocalId());
    }

    /**
     * Asks to receive both audio and video whatever is being sent, and enables DTLS-SRTP key
     * agreement as an optional constraint.
     */
    static MediaConstraints createMediaConstraints() {
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(new MediaConstraints.KeyValuePair(
                "OfferToReceiveAudio", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair(
                "OfferToReceiveVideo", "true"));
        constraints.optional.add(
                new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        return constraints;
    }

    private void setRestarting(boolean restarting) {
        this.restarting = restarting;
    }

    /**
     * A null policy is ignored, so the previous (default FORCE_UDP) policy stays in force.
     */
    public void setTransportPolicy(QNRTCSetting.TransportPolicy policy) {
        if (policy == null) {
            return;
        }

        this.transportPolicy = policy;
    }

    /**
     * The middle value is stored as the default audio bitrate in kbps. applyBitrateToSdp uses it
     * for audio tracks whose own bitrate is not positive.
     */
    public void setBitrates(long minBitrateKbps, long writeBitrateKbps, long maxBitrateKbps) {
        this.minBitrateKbps = minBitrateKbps;
        this.audioBitrateKbps = writeBitrateKbps;
        this.maxBitrateKbps = maxBitrateKbps;
    }

    /**
     * Rewrites hostnames in the "ip" fields of the single "iceCandidate" object and of every entry
     * in the "iceCandidates" array into numeric addresses, in place in the given JSON. It does
     * nothing when neither key is present. Each lookup can block on DNS, so this should not run on
     * a thread that must stay responsive.
     */
    void addIceCandidates(JSONObject tokenObject) {
        if (tokenObject == null || (!tokenObject.has("iceCandidates") && !tokenObject.has("iceCandidate"))) {
            return;
        }

        final JSONObject candidate = tokenObject.optJSONObject("iceCandidate");
        // The single candidate is resolved even when the array is absent; resolveCandidateIp
        // ignores a null object.
        resolveCandidateIp(candidate);

        JSONArray candidates = tokenObject.optJSONArray("iceCandidates");
        if (candidates == null || candidates.length() == 0) {
            return;
        }

        for (int i = 0; i < candidates.length(); i++) {
            JSONObject candidateObject = candidates.optJSONObject(i);
            resolveCandidateIp(candidateObject);
        }
    }

    /**
     * InetAddress.getByName returns a numeric address unchanged, so already-resolved entries pass
     * through. If the lookup fails, the stack trace is printed and the original hostname is left
     * in the JSON.
     */
    private void resolveCandidateIp(JSONObject candidateObject) {
        if (candidateObject == null) {
            return;
        }

        if (candidateObject.has("ip")) {
            String hostName = candidateObject.optString("ip");

            try {
                InetAddress address = InetAddress.getByName(hostName);

                String ip = address.getHostAddress();

                Logger.info(logTag, "lookup host: " + hostName + ", hostAddress: " + ip);

                JsonUtils.put(candidateObject, "ip", ip);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the handler thread. It needs an open transport, a reconnect reason and an authorized
     * signal client. Otherwise it returns and waits for the next trigger (tryAutoReconnect or
     * another state change).
     */
    @WorkerThread
    void handleRestartIce() {
        Logger.info(logTag, "handleRestartIce()");
        if (isClosed()) {
            return;
        }

        if (!hasReconnectReason()) {
            Logger.warn(logTag, "skip auto restart ice. pc has disconnected.");
            return;
        }

        if (!this.signal.isAuthorized()) {
            Logger.warn(logTag, "skip auto restart ice. waiting for signal reconnected.");
            return;
        }

        // The flag brackets buildStatus, so ICE state changes caused by the restart itself only
        // record the new state and do not schedule another restart or reconnect.
        setRestarting(true);
        buildStatus();
        setRestarting(false);
    }

    /**
     * The reverse gate of handleRestartIce: a full republish happens only when no reconnect reason
     * is set. Both FAILED paths clear the reason just before posting this, so the check matters
     * only if the reason is set again before the task runs.
     */
    @WorkerThread
    void handleAutoReconnect() {
        Logger.info(logTag, "handleAutoReconnect()");

        if (isClosed()) {
            return;
        }

        if (hasReconnectReason()) {
            Logger.info(logTag, "sub-pc, hash already connected. skip republish");
            return;
        }

        if (!this.signal.isAuthorized()) {
            Logger.warn(logTag, "skip auto reconnect. waiting for signal reconnected.");
            return;
        }

        republish();
    }

    /**
     * Idempotent: the closed flag makes later calls return at once. It also makes pending handler
     * tasks, stats ticks and dispatched errors exit early.
     */
    public void close() {
        Logger.info(logTag, "close()");

        if (closed) {
            return;
        }

        closed = true;

        if (statsEnabled) {
            disableStats();
        }

        destroy();
    }

    public void enableStatsDefault() {
        // Three seconds, which is also the fixed QoS reporting period used by
        // StatsScheduler.isStatsPeriod.
        final int period = 3 * 1000;

        enableStats(period);
    }

    /**
     * An interval outside 1000–10000 ms only logs a warning and keeps the previous interval, but
     * stats are enabled either way. An accepted value is rounded down to whole seconds by the
     * scheduler.
     */
    public void enableStats(int intervalMs) {
        Logger.info(logTag, "enableStats(), interval: " + intervalMs);
        if (intervalMs < 1000 || intervalMs > 10 * 1000) {
            Logger.warn(logTag, "Statistics period must be more than 1 second and less than 10 seconds.!");
        } else {
            statsScheduler.setInterval(intervalMs);
        }
        statsEnabled = true;
    }

    public void disableStats() {
        Logger.info(logTag, "disableStats()");
        statsEnabled = false;
    }

    /**
     * The order matters. The periodic task and signal listener are removed first so no new work
     * arrives. The queue is then given up to one second to drain, the looper is stopped, and
     * subclass resources are freed before the peer connection is disposed.
     */
    protected void destroy() {
        Logger.info(logTag, "destroy()");

        this.handler.removeCallbacks(statsTask);

        signal.removeListener(this);

        this.waitForRunnable(1000);

        this.handler.getLooper().quit();

        releaseResources();

        if (peerConnection != null) {
            peerConnection.dispose();
            peerConnection = null;
        }
    }

    /**
     * Posts a marker runnable behind whatever is already queued and waits until it runs or the
     * timeout passes. The lock is held while posting, so the notify cannot fire before wait
     * starts. The result is true whenever the wait ends without interruption, including on
     * timeout, and false only if the waiting thread is interrupted.
     */
    protected boolean waitForRunnable(long timeout) {
        final Object lock = new Object();

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        };

        synchronized (lock) {
            this.handler.post(runnable);
            try {
                lock.wait(timeout);
                // Removes the marker if it has not run yet, so a late notify never reaches a lock
                // nobody waits on.
                this.handler.removeCallbacks(runnable);
                return true;
            } catch (InterruptedException e) {
                Logger.error(logTag, "waitDone interrupted");
                return false;
            }
        }
    }

    public String getLocalId() {
        return this.localId;
    }

    protected boolean isClosed() {
        return closed;
    }

    boolean hasReconnectReason() {
        return !TextUtils.isEmpty(this.reconnectReason);
    }

    String getReconnectReason() {
        return this.reconnectReason;
    }

    void setReconnectReason(String reconnectReason) {
        this.reconnectReason = reconnectReason;
    }

    /**
     * Errors are delivered on the handler thread. closed is checked both when posting and again in
     * notifyListener, so an error queued just before close() is dropped.
     */
    void dispatchEvent(final OpResult errorStatus) {
        if (isClosed()) {
            return;
        }

        handler.post(() -> PeerTransport.this.notifyListener(errorStatus));
    }

    private void notifyListener(OpResult status) {
        if (isClosed()) {
            return;
        }

        if (this.listener != null) {
            this.listener.onError(
                    status);
        }
    }


    /**
     * Repeated states are ignored, so a burst of identical ICE callbacks schedules recovery only
     * once. The new state is always recorded, even while restarting, so tryAutoReconnect later
     * sees the latest state.
     */
    private void updateConnectionState(ConnectionState state) {
        if (state == this.connectionState) {
            return;
        }

        this.connectionState = state;

        if (this.restarting) {
            // 同一时间有且仅有一个 ice restart 执行
            return;
        }

        if (this.connectionState == ConnectionState.DISCONNECTED) {
            Logger.info(logTag, "updateConnectionState, schedule restart ice");

            handler.post(this::handleRestartIce);
        } else if (this.connectionState == ConnectionState.FAILED) {
            Logger.info(logTag, "updateConnectionState, schedule reconnect");

            // The reason is cleared before posting so handleAutoReconnect's gate lets the
            // republish through.
            setReconnectReason(null);
            handler.post(this::handleAutoReconnect);
        }
    }

    // PC Observer

    @Override
    public void onSignalingChange(final PeerConnection.SignalingState newState) {
        Logger.info(logTag, "SignalingState: " + newState);
    }

    /**
     * NEW and any unlisted ICE states leave the tracked state untouched.
     */
    @Override
    public void onIceConnectionChange(final PeerConnection.IceConnectionState newState) {
        Logger.info(logTag, "onIceConnectionChange: " + newState.name());

        switch (newState) {
            case NEW:
                break;

            case CHECKING:
                updateConnectionState(ConnectionState.CONNECTING);
                break;

            case CONNECTED:
            case COMPLETED:
                updateConnectionState(ConnectionState.CONNECTED);

                break;

            case FAILED:
                updateConnectionState(ConnectionState.FAILED);
                break;

            case DISCONNECTED:
                updateConnectionState(ConnectionState.DISCONNECTED);
                break;

            case CLOSED:
                updateConnectionState(ConnectionState.CLOSED);
                break;

            default:
                break;
        }
    }

    @Override
    public void onIceConnectionReceivingChange(final boolean receiving) {
        Logger.info(logTag, "IceConnectionReceiving changed to " + receiving);
    }

    @Override
    public void onIceGatheringChange(final PeerConnection.IceGatheringState newState) {
        Logger.info(logTag, "IceGatheringState: " + newState);
    }

    @Override
    public void onIceCandidate(final IceCandidate candidate) {
        Logger.info(logTag, "IceCandidate: " + candidate.toString());
    }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {

    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {

    }

    @Override
    public void onRenegotiationNeeded() {
        // No need to do anything.
    }

    @Override
    public void onAddStream(final MediaStream stream) {
    }

    @Override
    public void onRemoveStream(final MediaStream stream) {
    }

    /**
     * Meant for the handler thread. Any previous connection is disposed first. The state is reset
     * to NEW directly, without updateConnectionState, so rebuilding never triggers recovery by
     * itself. The configuration starts with an empty ICE server list. Returns false if the factory
     * could not create a connection.
     */
    @WorkerThread
    boolean createPeerConnection() {
        Logger.info(logTag, "createPeerConnection()");

        if (peerConnection != null) {
            Logger.info(logTag, "dispose the pre one");
            peerConnection.dispose();
        }

        this.connectionState = ConnectionState.NEW;

        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(new ArrayList<>());

        // TCP candidates are only useful when connecting to a server that supports
        // ICE-TCP.
        if (QNRTCSetting.TransportPolicy.FORCE_UDP.equals(transportPolicy)) {
            // Under any policy other than FORCE_UDP, TCP candidates stay at the library default.
            rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        }

        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        rtcConfig.keyType = PeerConnection.KeyType.ECDSA;
        rtcConfig.iceTransportsType = PeerConnection.IceTransportsType.ALL;

        peerConnection = factory.createPeerConnection(rtcConfig, this);
        return peerConnection != null;
    }

    /**
     * Fire and forget: both callbacks are empty, so responses and timeouts are dropped.
     */
    void sendSignal(SignalEvent signalEvent, JSONObject object) {
        this.signal.sendRequest(signalEvent, object, new SignalCallback() {
            @Override
            public void onResponse(@NonNull SignalEvent event, @NonNull OpResult errorStatus, JSONObject message) {

            }

            @Override
            public void onTimeout(@NonNull SignalEvent event, @NonNull OpResult errorStatus, JSONObject message) {

            }
        });
    }

    /**
     * A success-or-error holder filled by the callback-based helpers below. An error with code 0
     * counts as success, because signalling responses always store their status even when it
     * succeeded.
     */
    static class Result<T> {
        T value;
        OpResult error;

        boolean hasError() {
            return error != null && error.getCode() != 0;
        }
    }

    /**
     * Blocks for up to six seconds. A response stores its status and, only on code 0, the message.
     * A signal-client timeout is forwarded to onSignalEvent without releasing the latch, so the
     * caller waits out the full six seconds. If nothing arrived by then, a 21004 error naming the
     * event is returned instead of null fields.
     */
    Result<JSONObject> sendSignalAndWait(SignalEvent identifier, JSONObject payload) throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);

        final Result<JSONObject> result = new Result<>();

        this.signal.sendRequest(identifier, payload, new SignalCallback() {
            @Override
            public void onResponse(@NonNull SignalEvent event, @NonNull OpResult errorStatus, JSONObject message) {
                if (errorStatus.getCode() == 0) {
                    result.value = message;
                }

                result.error = errorStatus;

                latch.countDown();
            }

            @Override
            public void onTimeout(@NonNull SignalEvent event, @NonNull OpResult errorStatus, JSONObject message) {
                PeerTransport.this.onSignalEvent(event, errorStatus, message);
            }
        });

        final long timeout = 6 * 1000;
        latch.await(timeout, TimeUnit.MILLISECONDS);

        if (result.value == null && result.error == null) {
            result.error = new OpResult(21004, "signal: " + identifier.getValue() +
                    " timeout");
        }

        return result;
    }

    /**
     * Waits with no time limit until WebRTC reports creation success or failure. A failure becomes
     * an OpResult with code 20300 carrying WebRTC's message. Requires a peer connection to exist.
     */
    Result<SessionDescription> createOfferAndWait(MediaConstraints constraints) throws
            InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);

        final Result<SessionDescription> result = new Result<>();

        peerConnection.createOffer(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                result.value = sessionDescription;
                latch.countDown();
            }

            @Override
            public void onSetSuccess() {

            }

            @Override
            public void onCreateFailure(String error) {
                result.error = new OpResult(20300, error);
                latch.countDown();
            }

            @Override
            public void onSetFailure(String error) {

            }
        }, constraints);

        latch.await();
        return result;
    }

    /**
     * Same pattern as createOfferAndWait, for the answer side, with the same unbounded wait and
     * 20300 failure code.
     */
    @WorkerThread
    Result<SessionDescription> createAnswerAndWait(MediaConstraints constraints) throws
            InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        final Result<SessionDescription> result = new Result<>();

        this.peerConnection.createAnswer(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                result.value = sessionDescription;
                latch.countDown();
            }

            @Override
            public void onSetSuccess() {

            }

            @Override
            public void onCreateFailure(String error) {
                result.error = new OpResult(20300, error);
                latch.countDown();
            }

            @Override
            public void onSetFailure(String error) {

            }
        }, constraints);

        latch.await();
        return result;
    }

    /**
     * Only the set callbacks release the latch; value becomes true on success, and a failure
     * carries code 20300.
     */
    @WorkerThread
    Result<Boolean> setLocalDescriptionAndWait(SessionDescription sessionDescription) throws
            InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        final Result<Boolean> result = new Result<>();

        this.peerConnection.setLocalDescription(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
            }

            @Override
            public void onSetSuccess() {
                result.value = true;
                latch.countDown();
            }

            @Override
            public void onCreateFailure(String error) {
            }

            @Override
            public void onSetFailure(String error) {
                result.error = new OpResult(20300, error);
                latch.countDown();
            }
        }, sessionDescription);

        latch.await();
        return result;
    }

    /**
     * Mirror of setLocalDescriptionAndWait for the remote description.
     */
    @WorkerThread
    Result<Boolean> setRemoteDescriptionAndWait(SessionDescription offerSdp) throws
            InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);

        final Result<Boolean> result = new Result<>();

        this.peerConnection.setRemoteDescription(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
            }

            @Override
            public void onSetSuccess() {
                result.value = true;
                latch.countDown();
            }

            @Override
            public void onCreateFailure(String error) {
            }

            @Override
            public void onSetFailure(String error) {
                result.error = new OpResult(20300, error);
                latch.countDown();
            }
        }, offerSdp);

        latch.await();
        return result;
    }

    /**
     * With no tracks, the listener gets an empty list at once and no stats are gathered; which
     * callback fires depends on whether this is a PubTransport or a SubTransport. Otherwise the
     * report arrives asynchronously in processStatsReport.
     */
    void requestStats(final List<? extends QNTrackImpl> tracks) {
        if (tracks == null || tracks.isEmpty()) {
            if (this instanceof PubTransport) {
                this.listener.onLocalTrackStats(new ArrayList<>());
            } else if (this instanceof SubTransport) {
                this.listener.onRemoteTrackStats(new ArrayList<>());
            }

            return;
        }

        this.peerConnection.getStats(new RTCStatsCollectorCallback() {
            @Override
            public void onStatsDelivered(RTCStatsReport report) {
                PeerTransport.this.processStatsReport(tracks, report);
            }
        });
    }

    /**
     * Each delivered report counts as one second of elapsed time for the scheduler. The report is
     * indexed by type, then each given track is joined through its "track" entry to the RTP
     * entries whose trackId equals that entry's id. Local producers are matched by getLocalId and
     * may have several outbound RTP entries. Remote consumers are matched by getTrackID to a
     * single inbound RTP entry. Tracks without matching entries are skipped silently.
     */
    private void processStatsReport(List tracks, RTCStatsReport report) {
        statsScheduler.advance();

        final Map<String, RTCStats> tracksById = new HashMap<>();

        final Map<String, ArrayList<RTCStats>> outboundRtpStats = new HashMap<>();
        final Map<String, RTCStats> inboundRtpStats = new HashMap<>();
        RTCStats candidatePair = null;

        final Map<String, RTCStats> statsMap = report.getStatsMap();
        for (RTCStats stats : statsMap.values()) {
            Map<String, Object> statsMembers = stats.getMembers();

            if ("track".equals(stats.getType())) {
                String trackIdentifier = QNTrackImpl.getStringStat(statsMembers, "trackIdentifier");

                if (trackIdentifier != null) {
                    tracksById.put(trackIdentifier, stats);
                }
            }

            if ("candidate-pair".equals(stats.getType())) {
                // If the report holds several candidate pairs, the last one iterated wins, and its
                // value supplies the RTT for every outbound stat.
                candidatePair = stats;
            }

            if ("outbound-rtp".equals(stats.getType())) {
                String trackId = QNTrackImpl.getStringStat(statsMembers, "trackId");

                if (trackId != null) {
                    if (outboundRtpStats.containsKey(trackId)) {
                        outboundRtpStats.get(trackId).add(stats);
                    } else {
                        ArrayList<RTCStats> rtpStatsList = new ArrayList<>();
                        rtpStatsList.add(stats);
                        outboundRtpStats.put(trackId, rtpStatsList);
                    }
                }
            }

            if ("inbound-rtp".equals(stats.getType())) {
                String id = QNTrackImpl.getStringStat(statsMembers, "trackId");

                if (id != null) {
                    // Only one inbound RTP entry is kept per track id; a later one overwrites an
                    // earlier one.
                    inboundRtpStats.put(id, stats);
                }
            }
        }

        final List<TrackStats> reportedStats = new ArrayList<>();

        final List<TrackStats> outboundStats = new ArrayList<>();
        final List<TrackStats> inboundStats = new ArrayList<>();

        for (Object o : tracks) {
            final QNTrackImpl track = (QNTrackImpl) o;

            if (track instanceof TrackProducer) {
                final TrackProducer outboundTrack = (TrackProducer) track;

                RTCStats trackStats = tracksById.get(outboundTrack.getLocalId());
                if (trackStats == null) {
                    continue;
                }

                List<RTCStats> rtpStatsList = outboundRtpStats.get(trackStats.getId());
                if (rtpStatsList == null) {
                    continue;
                }

                TrackStats stats = null;
                // Each RTP entry for the producer yields its own stats object, and each is sent to
                // the per-track listener and the outbound list.
                for (RTCStats rtcStats : rtpStatsList) {
                    stats = outboundTrack.computeStats(trackStats, rtcStats);

                    if (stats != null) {
                        if (candidatePair != null) {
                            stats.rttMs = QNTrackImpl.getLongStat(candidatePair.getMembers(), "messageTookMs");
                        }

                        if (statsScheduler.isStatsPeriod()) {
                            StatsReporter.getInstance().report(
                                    stats);
                        }

                        outboundStats.add(stats);

                        reportStat(stats);
                    }
                }

                // Only the last non-null stats of the producer go into reportedStats for the QoS
                // callback.
                if (stats != null) {
                    reportedStats.add(stats);
                }
            } else if (track instanceof RemoteConsumer) {
                final RemoteConsumer inboundTrack = (RemoteConsumer) track;

                RTCStats trackStats = tracksById.get(inboundTrack.getTrackID());
                if (trackStats == null) {
                    continue;
                }

                RTCStats rtpStats = inboundRtpStats.get(trackStats.getId());
                if (rtpStats == null) {
                    continue;
                }

                TrackStats stats = inboundTrack.computeStats(trackStats, rtpStats);
                if (stats != null) {
                    if (statsScheduler.isStatsPeriod()) {
                        StatsReporter.getInstance().report(
                                stats);
                    }

                    inboundStats.add(stats);

                    reportStat(stats);
                }
            }
        }

        if (this instanceof PubTransport) {
            this.listener.onLocalTrackStats(outboundStats);
        } else if (this instanceof SubTransport) {
            this.listener.onRemoteTrackStats(inboundStats);
        }


        // QoS stats go out only on three-second boundaries (every third report) and only for
        // producers, since only the outbound branch fills reportedStats.
        if (statsScheduler.isStatsPeriod() && reportedStats.size() > 0) {
            this.listener.onQosStats(reportedStats);
        }
    }

    /**
     * Per-track callbacks go out only when stats are enabled and the elapsed count is a multiple
     * of the chosen interval. For example, with a 5000 ms interval they fire on the fifth and
     * tenth reports.
     */
    private void reportStat(TrackStats stats) {
        if (stats == null || !statsEnabled || !statsScheduler.isIntervalElapsed()) {
            return;
        }

        this.listener.onTrackStats(stats);
    }

    /**
     * Returns the input unchanged unless codecs are known, a positive default audio bitrate is
     * set, tracks are given and at least one is audio. Audio bitrates are summed in bits per
     * second, using the default for tracks whose own bitrate is not positive. For example, a
     * default of 32 kbps, one track at 0 and one at 48000 gives 32000 + 48000 = 80000, which is
     * written as 80 kbps.
     */
    SessionDescription applyBitrateToSdp(@NonNull SessionDescription sessionDescription, @Nullable Collection<TrackProducer> tracks) {
        if (sdpCodecs == null || audioBitrateKbps <= 0) {
            return sessionDescription;
        }

        if (tracks == null) {
            return sessionDescription;
        }

        boolean hasAudio = false;
        long audioBitrate = 0;
        for (TrackProducer localTrack : tracks) {
            if (localTrack.isAudio()) {
                hasAudio = true;
                final long bitrate = localTrack.getBitrate();

                if (bitrate <= 0) {
                    audioBitrate += audioBitrateKbps * 1000L;
                } else {
                    audioBitrate += bitrate;
                }
            }
        }

        if (!hasAudio) {
            return sessionDescription;
        }


        String sdpDescription = sessionDescription.description;


        if (audioBitrate > 0) {
            // 使用 opus 编码器
            if (sdpCodecs.contains("\"opus\"")) {
                sdpDescription = setFmtpBitrate("opus", sdpDescription, audioBitrate / 1000);
            }
        }


        return new SessionDescription(sessionDescription.type, sdpDescription);
    }

    /**
     * Finds the first rtpmap line for the codec to get its payload type. If an fmtp line for that
     * payload exists, ";maxaveragebitrate=<bps>" is appended to it; otherwise a new fmtp line is
     * inserted right after the rtpmap line. For example, with "a=rtpmap:111 opus/48000/2" and
     * "a=fmtp:111 minptime=10" at 80 kbps, the fmtp line becomes "a=fmtp:111
     * minptime=10;maxaveragebitrate=80000".
     */
    private String setFmtpBitrate(String codec, String sdpDescription, long bitrateKbps) {
        String[] lines = sdpDescription.split("\r\n");

        int rtpmapIndex;
        String payload = null;
        Pattern rtpmapLinePattern = Pattern.compile("^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$");

        for (rtpmapIndex = 0; rtpmapIndex < lines.length; ++rtpmapIndex) {
            Matcher codecMatcher = rtpmapLinePattern.matcher(lines[rtpmapIndex]);
            if (codecMatcher.matches()) {
                payload = codecMatcher.group(1);
                break;
            }
        }

        // Without an rtpmap line, the SDP is returned exactly as given, with no trailing separator
        // added.
        if (payload == null) {
            Logger.warn(logTag, "No rtpmap for " + codec + " codec");
            return sdpDescription;
        } else {
            Logger.info(logTag, "Found " + codec + " rtpmap " + payload + " at " + lines[rtpmapIndex]);

            // An existing fmtp line gets the bitrate appended; otherwise a new one follows the rtpmap line
            boolean notFound = true;

            // An fmtp line matches only if it already has at least one key=value parameter after
            // the payload type.
            Pattern fmtpLinePattern = Pattern.compile("^a=fmtp:" + payload + " \\w+=\\d+.*[\r]?$");
            for (int index = 0; index < lines.length; ++index) {
                Matcher codecMatcher = fmtpLinePattern.matcher(lines[index]);
                if (codecMatcher.matches()) {
                    Logger.info(logTag, "Found " + codec + " " + lines[index]);
                    lines[index] = lines[index] + ";maxaveragebitrate=" + bitrateKbps * 1000;
                    Logger.info(logTag, "Update remote SDP line: " + lines[index]);
                    notFound = false;
                    break;
                }
            }

            StringBuilder newSdpDescription = new StringBuilder();


            // Rebuilding joins every line with CRLF, so the output always ends in CRLF even if the
            // input did not.
            for (int i = 0; i < lines.length; ++i) {
                newSdpDescription.append(lines[i]).append("\r\n");
                if (notFound && i == rtpmapIndex) {
                    String fmtpLine = "a=fmtp:" + payload + " maxaveragebitrate=" + bitrateKbps * 1000;
                    Logger.info(logTag, "Add remote SDP line: " + fmtpLine);
                    newSdpDescription.append(fmtpLine).append("\r\n");
                }
            }

            return newSdpDescription.toString();
        }
    }

    /**
     * Runs on the handler thread every 1000 ms from construction until the transport closes.
     * destroy also removes it from the queue.
     */
    private class StatsTask implements Runnable {
        @Override
        public void run() {
            if (isClosed()) {
                return;
            }

            PeerTransport.this.onPeriodicTick();
            handler.postDelayed(this, 1000);
        }
    }

    /**
     * Counts elapsed time in whole seconds, advanced once per processed stats report rather than
     * by a clock, so reports and interval checks stay in step.
     */
    private class StatsScheduler {
        int intervalMs = 3000;
        long elapsedMs;

        void setInterval(int intervalMs) {
            // Rounds down to whole seconds, for example 2500 becomes 2000. enableStats only passes
            // values from 1000 upward, so the result is never 0.
            if (intervalMs % 1000 != 0) {
                int adjustInterval = (int) Math.floor(intervalMs / 1000.0) * 1000;
                Logger.warn(logTag,
                        "The interval should be multiplied of 1000, so reset to " + adjustInterval);
                intervalMs = adjustInterval;
            }

            this.intervalMs = intervalMs;
        }

        void advance() {
            elapsedMs += 1000;
        }

        boolean isIntervalElapsed() {
            // True when the report count is a multiple of the interval in seconds; elapsedMs
            // starts at 0 but is advanced before any check.
            return elapsedMs % this.intervalMs == 0;
        }

        /**
         * Fixed at three seconds, independent of the configured interval, so QoS reporting keeps
         * its own cadence.
         */
        boolean isStatsPeriod() {
            return elapsedMs % (3 * 1000) == 0;
        }
    }
}
