/*
 * Manages the receiving side of a WebRTC session: one peer connection over which remote tracks are
 * subscribed, unsubscribed and re-profiled through signalling requests. Public entry points post
 * work to the base class's handler, so every step runs in posting order and can block on
 * signalling and SDP callbacks. The first subscribe builds the connection in buildErrorStatus and
 * stores the server's pcid with setReconnectReason. Later subscribes and unsubscribes send a
 * signal and then renegotiate from an offer that remoteSdp builds out of the full
 * subscribedConsumers map. pendingConsumers holds tracks that could not be subscribed while
 * signalling was unauthorized, and onHeartbeat retries them.
 */
package com.qiniu.droid.rtc.transport;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.qiniu.droid.rtc.signal.RemoteConsumer;
import com.qiniu.droid.rtc.util.IdGenerator;
import com.qiniu.droid.rtc.util.JsonUtils;
import com.qiniu.droid.rtc.util.Logger;
import com.qiniu.droid.rtc.signal.SignalClient;
import com.qiniu.droid.rtc.signal2.SignalEvent;
import com.qiniu.droid.rtc.signal2.NotifyListener;
import com.qiniu.droid.rtc.common.OpResult;
import com.qiniu.droid.rtc.qos.Reporter;
import com.qiniu.droid.rtn.sdp.SubRemoteSdp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.FrameDecryptorImpl;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * Everything after construction runs on the handler thread except the public entry points. Those
 * entry points only post tasks, apart from remoteRemoveConsumers, which also waits for its task to
 * finish.
 */
public class SubTransport extends PeerTransport {

    private static final String TAG = "RTCSubTransport";

    /**
     * Turns the sub-pc and restart responses plus a JSON track list into the remote offer used in
     * each renegotiation.
     */
    private SubRemoteSdp remoteSdp;
    /**
     * Track ID to consumer for every track the server accepted; this map is the source of the
     * track list in every offer built after setup.
     */
    private Map<String, RemoteConsumer> subscribedConsumers;
    /**
     * Track ID to consumer for tracks waiting for signalling to be authorized again; emptied and
     * resubmitted by onHeartbeat.
     */
    private Map<String, RemoteConsumer> pendingConsumers;

    /**
     * The stream ID is "receive-stream-" plus a generated ID and is handed to SubRemoteSdp
     * together with the user ID; no peer connection exists until the first subscribe.
     */
    public SubTransport(SignalClient signal, TransportListener listener,
                        @NonNull String userId, @NonNull PeerConnectionFactory factory) {
        super("RTCSubTransport", signal, listener, userId, factory);
        String streamId = "receive-stream-" + IdGenerator.generate();
        this.remoteSdp = new SubRemoteSdp(userId, streamId);
        this.subscribedConsumers = new HashMap<>();
        this.pendingConsumers = new HashMap<>();
    }

    /**
     * Returns the map's live values view, so later subscribe or unsubscribe work on the handler
     * thread changes what the caller sees.
     */
    public Collection<RemoteConsumer> getSubscribedTracks() {
        return subscribedConsumers.values();
    }

    /**
     * The two notifications this transport declares; handleNotify acts on exactly these two.
     */
    @Override
    protected Set<SignalEvent> getSignalIds() {
        return new HashSet<>(Arrays.asList(SignalEvent.ON_SUB_PC_DISCONNECTED, SignalEvent.ON_SUB_PC_RESTART_NOTIFY));
    }

    @Override
    protected void onSignalEvent(SignalEvent event, OpResult status, JSONObject data) {
    }

    /**
     * Drops the notification if closed; otherwise the work moves to the handler so it is ordered
     * with subscribe and unsubscribe tasks.
     */
    @Override
    public void onNotify(@NonNull SignalEvent method, JSONObject data) {
        if (isClosed()) {
            return;
        }
        handler.post(() -> handleNotify(data, method));
    }

    /**
     * Runs on the handler and checks isClosed again, because the transport can close between
     * posting and running.
     */
    private void handleNotify(JSONObject data, @NonNull SignalEvent method) {
        if (isClosed()) {
            return;
        }
        String pcid = data.optString("pcid");
        // Only messages whose pcid matches the stored pcid are handled; an empty pcid or one from
        // an earlier connection is logged and ignored.
        if (TextUtils.isEmpty(pcid) || !pcid.equals(getReconnectReason())) {
            Logger.warn(TAG, "receive " + method.getValue() + "message doesn't belong to me. only in reconnect, otherwise, please check!!!!");
            return;
        }
        if (method == SignalEvent.ON_SUB_PC_DISCONNECTED) {
            // When signalling is authorized the stored pcid is cleared first, so any subscribe
            // that runs afterwards rebuilds the connection. Otherwise the pcid is kept and nothing
            // else is done.
            if (signal.isAuthorized()) {
                setReconnectReason(null );
                handler.post(this::handleAutoReconnect);
            } else {
                Logger.warn(TAG, "skip auto reconnect. waiting for signal reconnected.");
            }
        } else if (method == SignalEvent.ON_SUB_PC_RESTART_NOTIFY) {
            Logger.info(TAG, "on-subpc-restart-notify");
            // Pending reports are flushed before the ICE restart task is queued.
            Reporter.getInstance().flush();
            handler.post(this::handleRestartIce);
        }
    }

    /**
     * Posts the work and returns at once; the outcome reaches the listener or dispatchEvent later.
     * The reason string is passed on to the reports.
     */
    public void addConsumers(List<RemoteConsumer> candidates, String reason) {
        Logger.info(TAG, "addConsumers()");
        if (isClosed()) {
            return;
        }
        handler.post(() -> addConsumersWithRetry(reason, candidates));
    }

    /**
     * First builds the sub-pc if no pcid is stored, then subscribes. The creation result decides
     * between retry, pending and error dispatch. A null result, from an interrupted wait, falls
     * through to the later checks.
     */
    private void addConsumersWithRetry(String reason, List candidates) {
        if (isClosed()) {
            return;
        }
        // Example: the first addConsumers call with no pcid runs buildErrorStatus. If that call
        // times out waiting for ON_SUB_PC_CONNECTED it returns 21004, and the tracks go to
        // addPendingConsumers instead of being subscribed.
        if (!hasReconnectReason()) {
            OpResult status = buildErrorStatus(reason);
            if (status != null && !status.isSuccess()) {
                // 21004 comes from setLocalDescriptionAndAwait when no connected or disconnected
                // notification arrived in time.
                if (status.getCode() == 21004) {
                    Logger.warn(TAG, status.toString());
                    addPendingConsumers(candidates);
                } else if (status.getCode() == 20400 || status.getCode() == 20300) {
                    Logger.error(TAG, "sub-pc, param error, sdk dev, please check!!!!");
                    // Creation parameter or state errors (20400, 20300) are all reported to the
                    // app as 20501, keeping the original message.
                    dispatchEvent(new OpResult(20501, status.getMessage()));
                } else if (status.getCode() == 10055) {
                    Logger.warn(TAG, status.toString());
                    // 10055 retries the same candidates after 1000 ms through addConsumers, with
                    // the status reason as the new reason.
                    handler.postDelayed(() -> retryAddOnTimeout(candidates, status), 1000);
                } else {
                    dispatchEvent(status);
                }
                return;
            }
        }
        // Checked after creation, so an empty or null list still creates the sub-pc but subscribes
        // nothing.
        if (candidates == null || candidates.isEmpty()) {
            Logger.info(TAG, "sub-tracks, skip sub empty consumers");
            return;
        }
        // A failed or interrupted creation leaves no pcid, so subscription is skipped here.
        if (!hasReconnectReason()) {
            Logger.error(TAG, "sub-tracks, skip because of failure when creating sub-pc");
            return;
        }
        OpResult status = addConsumersInternal(candidates, reason);
        if (status != null && !status.isSuccess()) {
            // Same code mapping as creation, plus 10062, which also retries after 1000 ms; retries
            // re-enter through addConsumers and so re-check isClosed and whether the sub-pc
            // exists.
            if (status.getCode() == 21004) {
                Logger.warn(TAG, status.toString());
                addPendingConsumers(candidates);
            } else if (status.getCode() == 20400 || status.getCode() == 20300) {
                Logger.error(TAG, "sub tracks, state error, sdk dev, please check!!!!");
                dispatchEvent(new OpResult(20501, status.getMessage()));
            } else if (status.getCode() == 10055) {
                Logger.warn(TAG, status.toString());
                handler.postDelayed(() -> retryAddOnConflict(candidates, status), 1000);
            } else if (status.getCode() == 10062) {
                Logger.warn(TAG, status.toString());
                handler.postDelayed(() -> retryAdd(candidates, status), 1000);
            } else {
                dispatchEvent(status);
            }
        }
    }

    /**
     * Each of the three retry helpers re-posts the same list through addConsumers, so the closed
     * check and the sub-pc creation check run again.
     */
    private void retryAddOnTimeout(List candidates, OpResult status) {
        addConsumers(candidates, status.getReason());
    }

    private void retryAddOnConflict(List candidates, OpResult status) {
        addConsumers(candidates, status.getReason());
    }

    private void retryAdd(List candidates, OpResult status) {
        addConsumers(candidates, status.getReason());
    }

    /**
     * Without signal authorization, tracks are parked in pendingConsumers for onHeartbeat. With
     * authorization, the same list is scheduled for another subscribe after 1000 ms.
     */
    private void addPendingConsumers(List<RemoteConsumer> candidates) {
        if (!signal.isAuthorized()) {
            if (candidates == null || candidates.isEmpty()) {
                return;
            }
            Logger.warn(TAG, "sub-pc, skip auto subscribe. add track to pending list. waiting for signal reconnected.");
            for (RemoteConsumer consumer : candidates) {
                // Tracks already subscribed are not parked, and a track ID seen twice keeps the
                // last consumer.
                if (subscribedConsumers.containsKey(consumer.getTrackID())) {
                    continue;
                }
                pendingConsumers.put(consumer.getTrackID(), consumer);
            }
        } else {
            Logger.warn(TAG, "sub-pc, schedule auto reSubscribe in case signal timeout");
            // The retry carries the reason "signal timeout" and does not pass through
            // pendingConsumers.
            handler.postDelayed(() -> resubscribeOnSignalTimeout(candidates), 1000);
            if (statsListener != null) {
                statsListener.onInboundStats(candidates);
            }
        }
    }

    private void resubscribeOnSignalTimeout(List pending) {
        addConsumers(pending, "signal timeout");
    }

    /**
     * Posts the removal; pending tracks are answered locally, and only the rest are sent to the
     * server.
     */
    public void removeConsumers(List<RemoteConsumer> reqToBeRemoved, String reason) {
        Logger.info(TAG, "removeConsumers()");
        if (isClosed()) {
            return;
        }
        handler.post(() -> removeConsumersWithPending(reqToBeRemoved, reason));
    }

    /**
     * Runs on the handler. The list passed in is changed in place: tracks found in
     * pendingConsumers are taken out of it.
     */
    private void removeConsumersWithPending(List reqToBeRemoved, String reason) {
        if (isClosed()) {
            return;
        }
        // Only logs; the method goes on, and removeConsumersInternal then depends on whether
        // peerConnection exists.
        if (!hasReconnectReason()) {
            Logger.error(TAG, "unsub-tracks, skip because of sub-pc hasn't established");
        }
        if (reqToBeRemoved == null || reqToBeRemoved.isEmpty()) {
            Logger.info(TAG, "unsub-tracks, skip sub empty consumers");
            return;
        }
        // Iterates over a copy because entries are removed from pendingConsumers inside the loop.
        List<RemoteConsumer> pending = new ArrayList<>(pendingConsumers.values());
        List<RemoteConsumer> removedConsumers = new ArrayList<>();
        for (RemoteConsumer consumer : pending) {
            // Example: pending holds X, and the request is [X, Y]. X leaves both the request and
            // the pending map and is reported unsubscribed here. Only [Y] is sent to the server.
            if (reqToBeRemoved.remove(consumer)) {
                pendingConsumers.remove(consumer.getTrackID());
                removedConsumers.add(consumer);
            }
        }
        // Pending tracks were never subscribed, so they are reported right away with no
        // signalling.
        if (!removedConsumers.isEmpty() && listener != null) {
            listener.onTracksUnsubscribed(removedConsumers);
        }
        if (reqToBeRemoved.isEmpty()) {
            Logger.info(TAG, "sub-tracks, skip remove sub consumers all in pending");
            return;
        }

        // Failures are only logged; they are not dispatched to the app.
        OpResult status = removeConsumersInternal(reqToBeRemoved, reason);
        if (status != null && !status.isSuccess()) {
            Logger.error(TAG, status.toString());
        }
    }

    /**
     * Blocks the calling thread until the handler task counts down the latch. Every return path of
     * remoteRemoveConsumersAsync counts it down. An interrupt is only logged.
     */
    public void remoteRemoveConsumers(List<RemoteConsumer> reqToBeRemoved) {
        Logger.info(TAG, "remoteRemoveConsumers()");
        if (isClosed()) {
            return;
        }
        // The latch makes the caller wait for the local teardown before it returns.
        CountDownLatch latch = new CountDownLatch(1);
        handler.post(() -> remoteRemoveConsumersAsync(latch, reqToBeRemoved));
        try {
            latch.await();
        } catch (InterruptedException e) {
            Logger.error(TAG, "remoteRemoveConsumers " + e.toString());
        }
    }

    /**
     * Same pending filtering as removeConsumersWithPending. Pending matches are dropped without a
     * listener callback, and the rest are closed locally without an unsubscribe request.
     */
    private void remoteRemoveConsumersAsync(CountDownLatch latch,
                                            List reqToBeRemoved) {
        if (isClosed()) {
            latch.countDown();
            return;
        }
        if (!hasReconnectReason()) {
            Logger.error(TAG, "unsub-tracks, skip because of sub-pc hasn't established");
        }
        if (reqToBeRemoved == null || reqToBeRemoved.isEmpty()) {
            Logger.info(TAG, "unsub-tracks, skip sub empty consumers");
            latch.countDown();
            return;
        }
        // A copy of the pending values, so entries can be removed from the map while looping.
        List<RemoteConsumer> pending = new ArrayList<>(pendingConsumers.values());
        for (RemoteConsumer consumer : pending) {
            if (reqToBeRemoved.remove(consumer)) {
                pendingConsumers.remove(consumer.getTrackID());
            }
        }
        if (reqToBeRemoved.isEmpty()) {
            Logger.info(TAG, "sub-tracks, skip remove sub consumers all in pending");
            latch.countDown();
            return;
        }

        // The latch is released after the renegotiation whatever its result, so the caller never
        // sees the status.
        OpResult status = doRemoteRemoveConsumers(reqToBeRemoved);
        if (status != null && !status.isSuccess()) {
            Logger.error(TAG, status.toString());
        }
        latch.countDown();
    }

    /**
     * Posts a profile update for tracks that are already subscribed; it does not change which
     * tracks are subscribed.
     */
    public void updateSubscribeTracks(List<RemoteConsumer> reqToBeUpdated) {
        Logger.info(TAG, "updateSubscribeTracks()");
        if (isClosed()) {
            return;
        }
        handler.post(() -> sendUpdateSubscribeTracks(reqToBeUpdated));
    }

    /**
     * Runs on the handler. A missing pcid is logged but the request is still sent.
     */
    private void sendUpdateSubscribeTracks(List reqToBeUpdated) {
        if (isClosed()) {
            return;
        }
        if (!hasReconnectReason()) {
            Logger.error(TAG, "updateSubscribeTracks, skip because of sub-pc hasn't established");
        }
        try {
            JSONObject data = new JSONObject();
            // The list is serialised with its profiles included, the same form used for subscribe
            // requests.
            JsonUtils.put(data, "tracks", RemoteConsumer.toJsonArrayWithProfile(reqToBeUpdated, true));

            long startTs = System.currentTimeMillis();
            Result result = sendSignalAndWait(SignalEvent.SET_SUB_TRACK_PROFILE, data);
            if (result.hasError()) {
                Logger.error(TAG, "updateSubscribeTracks error: " + result.error);
            }
            // The update is reported even on error, with the error and the response value (null or
            // not) passed as they are.
            Reporter.getInstance().reportUpdateTracks(startTs,
                    System.currentTimeMillis(), result.error, (JSONObject) result.value);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The base teardown runs first, then the SDP builder is released.
     */
    @Override
    protected void destroy() {
        super.destroy();
        remoteSdp.release();
    }

    /**
     * Creates the receiving peer connection. It sends SUB_PC, applies the server's offer, answers
     * it and waits for the connected notification. The returned status uses code 0 for success and
     * carries the error from the first failing step. It returns null if interrupted.
     */
    @Override
    protected OpResult buildErrorStatus(String reason) {
        Logger.info(TAG, "createTransportInternal()");
        try {
            // A failure here returns 20300 before any signalling is sent.
            if (!createPeerConnection()) {
                return new OpResult(20300, "fail to create peerConnection");
            }
            Logger.info(TAG, "sub-pc, sendSubPcMessage and TransportPolicy : " + transportPolicy.name());
            JSONObject data = new JSONObject();
            JsonUtils.put(data, "fastHandshake", true);

            // Other transport policies add no "policy" field.
            switch (transportPolicy) {
                case PREFER_UDP:
                    JsonUtils.put(data, "policy", "preferUdp");
                    break;
                case FORCE_TCP:
                    JsonUtils.put(data, "policy", "forceTcp");
                    break;
            }
            long startTs = System.currentTimeMillis();
            Result result = sendSignalAndWait(SignalEvent.SUB_PC, data);

            Reporter.getInstance().reportSubPc(startTs, System.currentTimeMillis(),
                    result.error, (JSONObject) result.value, reason);
            if (result.hasError()) {
                return result.error;
            }
            // ICE candidates from the response are added before the pcid is checked.
            addIceCandidates((JSONObject) result.value);
            String pcid;
            Logger.info(TAG, "sub-pc, handleSubPcResponse");
            pcid = ((JSONObject) result.value).optString("pcid");
            if (TextUtils.isEmpty(pcid)) {
                return new OpResult(20400, "sub-pc, can't find pcid in response!");
            }
            // The response must be parsed into remoteSdp before createOffer can build the offer.
            remoteSdp.parseSubPcResponse(((JSONObject) result.value).toString());

            Logger.info(TAG, "sub-pc, createOfferSdp");
            // The first offer carries an empty track list; tracks are added by later
            // renegotiations.
            String headerAndOpeningJson = "{\"tracks\":[]}";
            SessionDescription offer = remoteSdp.createOffer(headerAndOpeningJson);

            Logger.info(TAG, "sub-pc, setRemoteDescription");
            result = setRemoteDescriptionAndWait(offer);
            if (result.hasError()) {
                return result.error;
            }

            Logger.info(TAG, "sub-pc, createAnswer");
            result = createAnswerAndWait(createMediaConstraints());
            if (result.hasError()) {
                return result.error;
            }

            Logger.info(TAG, "sub-pc, setLocalDescription");
            SessionDescription sdp = (SessionDescription) result.value;
            // Every "active" substring in the answer becomes "passive", which turns an
            // a=setup:active line into a=setup:passive before it is applied locally.
            String desc = sdp.description.replaceAll("active", "passive");
            sdp = new SessionDescription(sdp.type, desc);
            // Waits for the local set and for a sub-pc notification that carries this pcid, not
            // just for the SDP callback.
            Result<Boolean> handleResult = setLocalDescriptionAndAwait(sdp, pcid);
            if (handleResult.hasError()) {
                return handleResult.error;
            }

            // The pcid is stored only after the connection is confirmed. hasReconnectReason checks
            // in other methods rely on this, and handleNotify matches incoming messages against
            // it.
            setReconnectReason(pcid);

            if (this.listener != null) {
                this.listener.onTransportReady(getLocalId());
            }
            return new OpResult(0, "sub-pc, ready.");

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Reached only after an InterruptedException; callers treat null as neither success nor
        // error.
        return null;
    }

    /**
     * Performs an ICE restart for the existing sub-pc. The server is asked for new parameters for
     * the stored pcid, then an offer covering all subscribed tracks is renegotiated. It returns
     * null if interrupted.
     */
    @Override
    protected OpResult buildStatus() {
        Logger.info(TAG, "restart-ice, restartIceInternal()");
        try {
            if (peerConnection == null) {
                return new OpResult(20300, "fail to get peerConnection");
            }

            JSONObject data = new JSONObject();
            // The request names the connection by the stored pcid.
            JsonUtils.put(data, "pcid", getReconnectReason());

            Result result = sendSignalAndWait(SignalEvent.SUB_PC_RESTART, data);
            if (result.hasError()) {
                return result.error;
            }
            Logger.info(TAG, "restart-ice, parse response");
            remoteSdp.parseRestartResponse(((JSONObject) result.value).toString());

            Logger.info(TAG, "restart-ice, createOfferSdp");
            JSONObject tracksJson = new JSONObject();
            // The restart offer lists all subscribed tracks, so existing receivers keep their
            // media sections.
            JsonUtils.put(tracksJson, "tracks", RemoteConsumer.toJsonArray(subscribedConsumers.values()));
            SessionDescription sdp = remoteSdp.createOffer(tracksJson.toString());

            Logger.info(TAG, "restart-ice, setRemoteDescription");
            result = setRemoteDescriptionAndWait(sdp);
            if (result.hasError()) {
                return result.error;
            }

            Logger.info(TAG, "restart-ice, createAnswer");
            result = createAnswerAndWait(createMediaConstraints());
            if (result.hasError()) {
                return result.error;
            }

            Logger.info(TAG, "restart-ice, setLocalDescription");
            SessionDescription finalAnswer = (SessionDescription) result.value;
            String desc = finalAnswer.description;
            // The renomination option is removed from the answer's ice-options line, leaving only
            // trickle.
            desc = desc.replaceAll("a=ice-options:trickle renomination", "a=ice-options:trickle");
            finalAnswer = new SessionDescription(finalAnswer.type, desc);
            result = setLocalDescriptionAndWait(finalAnswer);
            if (result.hasError()) {
                return result.error;
            }

            return new OpResult(0, "sub-pc, restart ice successful.");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Subscribes tracks on the existing connection. The request is sent, the accepted tracks are
     * recorded, and then an offer built from every subscribed track is renegotiated. Only tracks
     * the server accepted reach onTracksSubscribed.
     */
    @WorkerThread
    private OpResult addConsumersInternal(List<RemoteConsumer> reqToBeAdded, String reason) {
        Logger.info(TAG, "addConsumersInternal()");
        try {
            if (peerConnection == null) {
                return new OpResult(20300,
                        "fail to get peerConnection");
            }

            // Deduplicates by track ID; when the request holds two consumers with one ID, the
            // later one is sent and matched.
            Map<String, RemoteConsumer> candidates = new HashMap<>();
            for (RemoteConsumer consumer : reqToBeAdded) {
                candidates.put(consumer.getTrackID(), consumer);
            }

            Logger.info(TAG, "sub-tracks, sendSubTracksMessage");
            JSONObject data = new JSONObject();
            JsonUtils.put(data, "tracks", RemoteConsumer.toJsonArrayWithProfile(candidates.values(), true));

            long startTs = System.currentTimeMillis();
            Result result = sendSignalAndWait(SignalEvent.SUB_TRACKS, data);
            Reporter.getInstance().reportSubTracks(startTs, System.currentTimeMillis(), result.error,
                    (JSONObject) result.value, reason);

            if (result.hasError()) {
                return result.error;
            }
            Logger.info(TAG, "sub-tracks, handleSubTracksResponse");
            JSONObject response = (JSONObject) result.value;
            JSONArray tracks = response.optJSONArray("tracks");
            // An empty response array becomes 20400, which the caller reports to the app as 20501.
            if (tracks == null || tracks.length() == 0) {
                return new OpResult(20400, "sub-tracks, response empty tracks");
            }
            List<RemoteConsumer> handledConsumers = new ArrayList<>();
            for (int i = 0; i < tracks.length(); i++) {
                JSONObject trackObj = tracks.optJSONObject(i);
                if (trackObj != null) {
                    String trackId = trackObj.optString("trackid");
                    boolean status = trackObj.optBoolean("status");
                    JSONObject rtpParams = trackObj.optJSONObject("rtpparams");
                    RemoteConsumer consumer = candidates.get(trackId);
                    if (consumer == null) {
                        Logger.warn(TAG, "sub-tracks, can't find track in candidates");
                        continue;
                    }
                    // Example: the request is [A, B] and the server answers A true and B false. A
                    // gets its rtpparams and joins subscribedConsumers, while B is only logged.
                    // Track IDs not in the request are skipped.
                    if (status) {
                        consumer.setRtpParams(rtpParams);
                        handledConsumers.add(consumer);
                        subscribedConsumers.put(trackId, consumer);
                    } else {
                        Logger.error(TAG, "sub-tracks, status fail for track it's trackId: " + trackId);
                    }
                }
            }

            // Zero accepted tracks is a success with no renegotiation.
            if (handledConsumers.isEmpty()) {
                return new OpResult(0, "sub-tracks, skip for empty candidates.");
            }

            Logger.info(TAG, "sub-tracks, createOfferSdp");
            JSONObject tracksJson = new JSONObject();
            // Accepted tracks were put into subscribedConsumers above, so this offer already
            // includes them.
            JsonUtils.put(tracksJson, "tracks", RemoteConsumer.toJsonArray(subscribedConsumers.values()));
            SessionDescription sdp = remoteSdp.createOffer(tracksJson.toString());

            Logger.info(TAG, "sub-tracks, setRemoteDescription");
            result = setRemoteDescriptionAndWait(sdp);
            if (result.hasError()) {
                return result.error;
            }

            Logger.info(TAG, "sub-tracks, createAnswer");
            result = createAnswerAndWait(createMediaConstraints());
            if (result.hasError()) {
                return result.error;
            }

            Logger.info(TAG, "sub-tracks, setLocalDescription");
            result = setLocalDescriptionAndWait((SessionDescription) result.value);
            if (result.hasError()) {
                return result.error;
            }

            // The listener hears of the new tracks only after the local description is applied.
            if (this.listener != null) {
                this.listener.onTracksSubscribed(handledConsumers);
            }

            return new OpResult(0, "sub-tracks successful.");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Unsubscribes on the server, then closes and forgets the tracks the server lists. It then
     * renegotiates an offer built from the remaining subscribed tracks.
     */
    @WorkerThread
    private OpResult removeConsumersInternal(List<RemoteConsumer> reqToBeRemoved, String reason) {
        Logger.info(TAG, "removeConsumersInternal()");
        try {
            if (peerConnection == null) {
                return new OpResult(20300,
                        "fail to get peerConnection");
            }

            Logger.info(TAG, "unsub-tracks, sendUnSubTracksMessage");
            JSONObject data = new JSONObject();
            // The request carries the tracks without their profiles.
            JsonUtils.put(data, "tracks", RemoteConsumer.toJsonArrayWithProfile(reqToBeRemoved, false));

            long startTs = System.currentTimeMillis();
            Result result = sendSignalAndWait(SignalEvent.UNSUB_TRACKS, data);

            // On a signalling error the report uses the requested list, since nothing was closed.
            if (result.hasError()) {
                Reporter.getInstance().reportUnsubTracks(startTs,
                        System.currentTimeMillis(), reqToBeRemoved, result.error, reason);
                return result.error;
            }
            Logger.info(TAG, "unsub-tracks, handleUnSubTracksResponse");
            JSONObject response = (JSONObject) result.value;
            JSONArray tracks = response.optJSONArray("tracks");
            if (tracks == null || tracks.length() == 0) {
                return new OpResult(20400, "sub-tracks, response empty tracks");
            }

            List<RemoteConsumer> closedConsumers = new ArrayList<>();
            for (int i = 0; i < tracks.length(); i++) {
                JSONObject trackObj = tracks.optJSONObject(i);
                if (trackObj != null) {
                    String trackId = trackObj.optString("trackid");
                    // The server's reply, not the request, decides which consumers are removed and
                    // closed; unknown IDs are skipped.
                    RemoteConsumer consumer = subscribedConsumers.remove(trackId);
                    if (consumer == null) {
                        Logger.warn(TAG, "unsub-tracks, can't find track in consumers");
                        continue;
                    }
                    consumer.close();
                    closedConsumers.add(consumer);
                }
            }

            if (closedConsumers.isEmpty()) {
                return new OpResult(0, "unsub-tracks, skip for empty closed consumers.");
            }

            // On success the report lists only the consumers actually closed, and nothing is
            // reported when none were.
            Reporter.getInstance().reportUnsubTracks(startTs,
                    System.currentTimeMillis(), closedConsumers, result.error, reason);

            Logger.info(TAG, "unsub-tracks, createOfferSdp");
            JSONObject tracksJson = new JSONObject();
            JsonUtils.put(tracksJson, "tracks", RemoteConsumer.toJsonArray(subscribedConsumers.values()));
            SessionDescription sdp = remoteSdp.createOffer(tracksJson.toString());

            Logger.info(TAG, "unsub-tracks, setRemoteDescription");
            result = setRemoteDescriptionAndWait(sdp);
            if (result.hasError()) {
                return result.error;
            }

            Logger.info(TAG, "unsub-tracks, createAnswer");
            result = createAnswerAndWait(createMediaConstraints());
            if (result.hasError()) {
                return result.error;
            }

            Logger.info(TAG, "unsub-tracks, setLocalDescription");
            result = setLocalDescriptionAndWait((SessionDescription) result.value);
            if (result.hasError()) {
                return result.error;
            }
            if (this.listener != null) {
                this.listener.onTracksUnsubscribed(closedConsumers);
            }

            return new OpResult(0, "unsub-tracks successful.");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Drops tracks the remote side has already ended. No signalling request is sent; consumers are
     * closed with remoteClose and the connection is renegotiated without them. The listener is not
     * called.
     */
    @WorkerThread
    private OpResult doRemoteRemoveConsumers(List<RemoteConsumer> reqToBeRemoved) {
        Logger.info(TAG, "remoteRemoveConsumersInternal()");
        try {
            if (peerConnection == null) {
                return new OpResult(20300,
                        "fail to get peerConnection");
            }

            List<RemoteConsumer> closedConsumers = new ArrayList<>();
            for (int i = 0; i < reqToBeRemoved.size(); i++) {
                RemoteConsumer requested = reqToBeRemoved.get(i);
                String trackId = requested.getTrackID();
                RemoteConsumer consumer = subscribedConsumers.remove(trackId);
                if (consumer == null) {
                    Logger.warn(TAG, "remote-unsub-tracks, can't find track in consumers");
                    continue;
                }
                // Each consumer is removed from subscribedConsumers before renegotiation, so the
                // next offer leaves it out.
                consumer.remoteClose();
                closedConsumers.add(consumer);
            }

            // If none of the requested tracks were subscribed, no renegotiation happens.
            if (closedConsumers.isEmpty()) {
                return new OpResult(0, "unsub-tracks, skip for empty closed consumers.");
            }

            Logger.info(TAG, "remote-unsub-tracks, createOfferSdp");
            JSONObject tracksJson = new JSONObject();
            JsonUtils.put(tracksJson, "tracks", RemoteConsumer.toJsonArray(subscribedConsumers.values()));
            SessionDescription sdp = remoteSdp.createOffer(tracksJson.toString());

            Logger.info(TAG, "remote-unsub-tracks, setRemoteDescription");
            Result result = setRemoteDescriptionAndWait(sdp);
            if (result.hasError()) {
                return result.error;
            }

            Logger.info(TAG, "remote-unsub-tracks, createAnswer");
            result = createAnswerAndWait(createMediaConstraints());
            if (result.hasError()) {
                return result.error;
            }

            Logger.info(TAG, "remote-unsub-tracks, setLocalDescription");
            result = setLocalDescriptionAndWait((SessionDescription) result.value);
            if (result.hasError()) {
                return result.error;
            }
            return new OpResult(0, "remote-unsub-tracks remote successful.");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Tells the server the sub-pc is closing and forgets the subscribed tracks.
     */
    @Override
    protected void releaseResources() {
        Logger.info(TAG, "closeTransportInternal()");
        // With no stored pcid no message is sent, and subscribedConsumers is left as it is.
        if (TextUtils.isEmpty(getReconnectReason())) {
            Logger.warn(TAG, "closeTransportInternal(), transport Id empty, no need to send msg!");
            return;
        }

        JSONObject data = new JSONObject();
        JsonUtils.put(data, "pcid", getReconnectReason());
        signal.sendNotify(SignalEvent.SUB_PC_CLOSE, data);
        // sendNotify is used, so nothing waits for a reply before the map is cleared.
        subscribedConsumers.clear();
    }

    /**
     * Resubmits parked tracks once they exist. The map is cleared right after posting, so a track
     * that fails again is parked again by addPendingConsumers rather than kept twice.
     */
    @Override
    protected void onHeartbeat() {
        if (pendingConsumers.isEmpty()) {
            return;
        }
        List<RemoteConsumer> candidates = new ArrayList<>(pendingConsumers.values());
        Logger.info(TAG, "handlePendingTracks(), recover pending consumers");
        // The candidates are a copy taken before the clear, so the posted task still has them.
        addConsumers(candidates, "recovery pending");
        pendingConsumers.clear();
        if (statsListener != null) {
            statsListener.onInboundStats(candidates);
        }
    }

    /**
     * Resubscribes every track in subscribedConsumers with the reason "auto reconnect". The
     * entries stay in the map, so the new request replaces them by track ID.
     */
    @Override
    protected void republish() {
        List<RemoteConsumer> candidates = new ArrayList<>(subscribedConsumers.values());
        if (!candidates.isEmpty()) {
            Logger.info(TAG, "autoReconnectInternal(), recover subscribed tracks");
            addConsumers(candidates, "auto reconnect");
        }
    }

    @Override
    public void onTrack(RtpTransceiver rtpTransceiver) {
    }

    /**
     * Matches the incoming track to a subscribed consumer by track ID, which relies on the offer
     * using the subscribed IDs as track IDs. Tracks with no match are logged and left unattached.
     */
    @Override
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
        final MediaStreamTrack track = rtpReceiver.track();
        if (track == null) {
            return;
        }
        Logger.info(TAG, "onAddTrack() :" + track.id());
        RemoteConsumer audioConsumer = subscribedConsumers.get(track.id());
        if (audioConsumer != null) {
            audioConsumer.attachTrack(track);
            // Only audio receivers get a frame decryptor, built around the matched consumer.
            if (track.kind().equals(MediaStreamTrack.AUDIO_TRACK_KIND)) {
                rtpReceiver.setFrameDecryptor(new FrameDecryptorImpl(audioConsumer));
            }
            if (this.listener != null) {
                this.listener.onRemoteTrackReceived(audioConsumer.getUserID(), track);
            }
        } else {
            Logger.warn(TAG, "sub-tracks, can't find audio consumer when onAddStream");
        }
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
        super.onRemoveStream(mediaStream);
    }

    /**
     * Reports every state change with its ordinal, its name and the stored pcid.
     */
    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        super.onIceConnectionChange(iceConnectionState);
        Reporter.getInstance().reportIceState(false, iceConnectionState.ordinal(), iceConnectionState.name(), getReconnectReason());
    }

    /**
     * Applies the local answer and waits up to 6000 ms. The wait ends early on a set failure, or
     * on a connected or disconnected notification for this pcid. A timeout with neither outcome
     * returns 21004.
     */
    @WorkerThread
    private Result<Boolean> setLocalDescriptionAndAwait(final SessionDescription localSdp,
                                                        final String pcid) throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        final Result<Boolean> result = new Result<>();

        // The listener is added before setLocalDescription, so a notification that arrives quickly
        // is not missed. It is removed after the wait whatever the result.
        NotifyListener pcListener = (SignalEvent event, JSONObject data) -> handleSubPcEvent(pcid, result, latch, event, data);
        List<SignalEvent> events = Arrays.asList(SignalEvent.ON_SUB_PC_CONNECTED, SignalEvent.ON_SUB_PC_DISCONNECTED);
        this.signal.addListener(new HashSet<>(events), pcListener);

        SdpObserver observer = new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {

            }

            @Override
            public void onSetSuccess() {
                Logger.info(TAG, "sub-pc, setRemoteDescription success");

            }

            @Override
            public void onCreateFailure(String s) {
            }

            @Override
            public void onSetFailure(String s) {
                result.error = new OpResult(20300, s);
                latch.countDown();
            }
        };

        peerConnection.setLocalDescription(observer, localSdp);
        // The wait's own result is ignored; timeouts are detected from the result fields below.
        latch.await(6000, TimeUnit.MILLISECONDS);
        this.signal.removeListener(pcListener);
        // Example: the set succeeds but no notification comes in 6000 ms, so value and error stay
        // null and 21004 is returned.
        if (result.value == null && result.error == null) {
            result.error = new OpResult(21004, "no sub-pc notification");
        }
        return result;
    }

    /**
     * Accepts only notifications for the given pcid. ON_SUB_PC_CONNECTED sets the value to true;
     * the other registered event, disconnected, sets a 20300 error. Either one releases the
     * waiting thread.
     */
    private static void handleSubPcEvent(String pcid,
                                         final Result<Boolean> result,
                                         CountDownLatch latch,
                                         SignalEvent event,
                                         JSONObject data) {
        String pc = data.optString("pcid");
        if (TextUtils.isEmpty(pc) || (!pc.equals(pcid))) {
            Logger.error(TAG, "sub-pc, receive message doesn't belong to me.");
            return;
        }
        Logger.info(TAG, "sub-pc, " + event.getValue());
        if (event == SignalEvent.ON_SUB_PC_CONNECTED) {
            result.value = true;
        } else {
            result.error = new OpResult(20300,
                    "sub-pc, " + event.getValue());
        }
        latch.countDown();
    }

    /**
     * Skips the stats request when there is no connection or listener. Otherwise it passes a copy
     * of the subscribed consumers, so later changes to the map do not affect it.
     */
    @Override
    void onPeriodicTick() {
        if (peerConnection == null || listener == null) {
            return;
        }
        requestStats(new ArrayList<>(subscribedConsumers.values()));
    }
}
