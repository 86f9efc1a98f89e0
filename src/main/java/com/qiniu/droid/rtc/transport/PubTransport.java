package com.qiniu.droid.rtc.transport;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.qiniu.droid.rtc.util.JsonUtils;
import com.qiniu.droid.rtc.util.Logger;
import com.qiniu.droid.rtc.QNPublishResultCallback;
import com.qiniu.droid.rtc.QNTrackKind;
import com.qiniu.droid.rtc.QNTrackProfile;
import com.qiniu.droid.rtc.signal.Consumer;
import com.qiniu.droid.rtc.signal.TrackProducer;
import com.qiniu.droid.rtc.common.OpResult;
import com.qiniu.droid.rtc.qos.Payload;
import com.qiniu.droid.rtc.qos.Reporter;
import com.qiniu.droid.rtc.signal.SignalClient;
import com.qiniu.droid.rtc.signal2.SignalEvent;
import com.qiniu.droid.rtc.signal2.NotifyListener;
import com.qiniu.droid.rtn.sdp.PubRemoteSdp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.FrameEncryptorImpl;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpParameters;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public class PubTransport extends PeerTransport {
    private static final String TAG = "RTCPubTransport";
    /**
     * Keyed by producer local id and filled only from successful entries of a PUB_TRACKS reply. It
     * drives offer constraints after removals and ICE restarts, the bitrate applied to remote SDP,
     * republish after reconnect, mute lookups and periodic stats.
     */
    private Map<String, TrackProducer> publishedTracks;
    /**
     * Producers held back while the signal client is not authorized, keyed by local id so a
     * producer queued twice is stored once; onHeartbeat replays them and removeProducers or
     * muteProducers can act on them locally without signaling.
     */
    private Map<String, TrackProducer> pendingTracks;
    private PubRemoteSdp remoteSdp;
    /**
     * Local ids whose PUB_TRACKS reply came after the request timed out and were therefore
     * unpublished again; handleAddProducersStateError removes entries from this list to decide
     * whether a state error should be retried.
     */
    private List<String> unackedLocalIds = new ArrayList<>();

    public PubTransport(SignalClient signal, TransportListener listener, @NonNull String trackId, @NonNull PeerConnectionFactory peerConnectionFactory) {
        super(TAG, signal, listener, trackId, peerConnectionFactory);
        this.remoteSdp = new PubRemoteSdp(trackId);
        this.publishedTracks = new HashMap<>();
        this.pendingTracks = new HashMap<>();
    }

    /**
     * Builds offer constraints for a send-only connection: each requested kind adds a receive flag
     * set to false, and simulcast asks for three layers. Example: audio true, video true,
     * simulcast false gives two mandatory pairs (OfferToReceiveAudio and OfferToReceiveVideo, both
     * false) plus the optional DtlsSrtpKeyAgreement pair.
     */
    private static MediaConstraints createMediaConstraints(boolean audio, boolean video, boolean simulcast) {
        MediaConstraints constraints = new MediaConstraints();
        if (audio) {
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "false"));
        }

        if (video) {
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
        }

    	if (simulcast) {
    		constraints.mandatory.add(new MediaConstraints.KeyValuePair("googNumSimulcastLayers", Integer.toString(3)));
    	}

        constraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        return constraints;
    }

    @Override
    protected void destroy() {
        super.destroy();
        remoteSdp.b();
    }

    /**
     * Returns the values view of the map, not a snapshot, so it changes whenever the
     * handler-thread code adds or removes published tracks.
     */
    public Collection<TrackProducer> getPublishedTracks() {
        return publishedTracks.values();
    }


    /**
     * Receives signal replies that arrive after their request already timed out; the result object
     * is ignored and only the response body is handed to the handler thread.
     */
    @Override
    protected void onSignalEvent(SignalEvent signalEvent, OpResult opResult, JSONObject responseInfo) {
        Logger.info(TAG, "handleAfterTimeoutResponse " + responseInfo);
        // Checked here and again inside the posted task, because the transport can close between
        // posting and running.
        if (isClosed()) {
            return;
        }
        handler.post(() -> handlePubTracksTimeout(signalEvent, responseInfo));
    }

    /**
     * Only a late PUB_TRACKS reply is acted on. An entry counts only when it has a non-empty
     * localid, a non-empty trackid and status true. Example:
     * [{localid:"a",trackid:"t1",status:true},{localid:"b",trackid:"",status:true}] unpublishes
     * only t1 and records only "a".
     */
    private void handlePubTracksTimeout(SignalEvent signalEvent, JSONObject responseInfo) {
        if (isClosed()) {
            return;
        }
        // 超时后才返回的 PUB_TRACKS 响应：取消发布其中成功的 track，并记录其 localid
        if (signalEvent.equals(SignalEvent.PUB_TRACKS)) {
            JSONArray array = responseInfo.optJSONArray("tracks");
            if (array == null || array.length() == 0) {
                return;
            }
            List<String> trackIds = new ArrayList<>();
            List<String> localIds = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    String localid = object.optString("localid");
                    String trackid = object.optString("trackid");
                    boolean status = object.optBoolean("status");
                    if (!TextUtils.isEmpty(localid) && !TextUtils.isEmpty(trackid) && status) {
                        trackIds.add(trackid);
                        localIds.add(localid);
                    }
                }
            }
            if (trackIds.size() == 0) {
                return;
            }
            // Builds {"tracks":[{"trackid":...}]} for the notify, plus one Payload per track that
            // carries track_id for the unpublish report.
            JSONObject params = new JSONObject();
            List<Payload> payloads = new ArrayList<>();
            JSONArray trackArray = new JSONArray();
            for (String track : trackIds) {
                JSONObject track_info = new JSONObject();
                JsonUtils.put(track_info, "trackid", track);
                trackArray.put(track_info);
                Payload payload = new Payload() {
                    @Override
                    public JSONObject toJson() {
                        JSONObject object = new JSONObject();
                        JsonUtils.put(object, "track_id", track);
                        return object;
                    }
                };
                payloads.add(payload);
            }
            JsonUtils.put(params, "tracks", trackArray);
            // The call does not wait for a reply, so the server side is assumed to drop these
            // tracks with no confirmation.
            signal.sendNotify(SignalEvent.UNPUB_TRACKS, params);
            // 上报日志信息
            Reporter.getInstance().reportUnpublish(0L, 0L, payloads, new OpResult(0, ""), "signal timeout");
            // Recorded so that when the caller retries publishing these local ids and gets a state
            // error, handleAddProducersStateError treats it as a retry rather than a failure.
            unackedLocalIds.addAll(localIds);
            Logger.info(TAG, "handleAfterTimeoutResponse done.");
        }
    }

    @Override
    @NonNull
    protected Set<SignalEvent> getSignalIds() {
        // A new set each call containing the two notify events that handleNotify branches on.
        return new HashSet<>(Arrays.asList(SignalEvent.ON_PUB_PC_DISCONNECTED, SignalEvent.ON_PUB_PC_RESTART_NOTIFY));
    }

    @Override
    public void onNotify(@NonNull SignalEvent signalEvent, JSONObject responseInfo) {
        if (isClosed()) {
            return;
        }
        // Notifications are handled on the handler thread so they are serialized with the publish,
        // unpublish and mute work.
        handler.post(() -> handleNotify(responseInfo, signalEvent));
    }

    /**
     * A notification is accepted only when its pcid equals the stored pcid. A disconnect starts
     * auto reconnect only while the signal is authorized, and otherwise waits for the signal to
     * reconnect. A restart notify is reported and followed by an ICE restart.
     */
    private void handleNotify(JSONObject info, @NonNull SignalEvent signalEvent) {
        if (isClosed()) {
            return;
        }
        String pcid = info.optString("pcid");
        if (TextUtils.isEmpty(pcid) || !pcid.equals(getReconnectReason())) {
            Logger.warn(TAG, "receive " + signalEvent.getValue() +
                    " message doesn't belong to me. only in reconnect, otherwise, please check!!!!");
            return;
        }
        if (signalEvent == SignalEvent.ON_PUB_PC_DISCONNECTED) {
            if (signal.isAuthorized()) {
                // Clearing the stored pcid first means later notifications for the old connection
                // are ignored, and the next doAddProducers sees no pcid and builds a new pub-pc.
                setReconnectReason(null);
                handler.post(this::handleAutoReconnect);
            } else {
                Logger.warn(TAG, "skip auto reconnect. waiting for signal reconnected.");
            }
        } else if (signalEvent == SignalEvent.ON_PUB_PC_RESTART_NOTIFY) {
            Logger.debug(TAG, "on-pubpc-restart-notify");
            // 上报信息
            Reporter.getInstance().reportPubRestart();
            handler.post(this::handleRestartIce);
        }
    }

    /**
     * The callback overload always publishes with republish true, so the listener and callback are
     * notified on success.
     */
    public void addProducers(List<TrackProducer> producers, String reason, QNPublishResultCallback callback) {
        this.addProducers(producers, true, reason, callback);
    }

    public void addProducers(List<TrackProducer> producers, boolean republish, String reason) {
        this.addProducers(producers, republish, reason, null);
    }

    /**
     * Rejects early on the calling thread: code 21002 when closed, 10053 for a null or empty list.
     * Everything else runs later on handler, so the list is read at that time.
     */
    public void addProducers(List<TrackProducer> producers, boolean republish, String reason, QNPublishResultCallback callback) {
        Logger.debug(TAG, "addProducers reason " + reason);
        if (isClosed()) {
            if (callback != null) {
                callback.onError(21002, "Can't publish tracks when connection state is not connected");
            }
            return;
        }

        if (producers == null || producers.isEmpty()) {
            Logger.debug(TAG, "pub-tracks, skip pub empty producers");
            if (callback != null) {
                callback.onError(10053, "Invalid tracks to pub");
            }
            return;
        }
        handler.post(() -> doAddProducers(callback, reason, producers, republish));
    }

    /**
     * Works in two phases. If no pcid is stored, buildErrorStatus creates the pub-pc first and its
     * failures are mapped to a park, a retry or an error. Once a pcid exists, addProducersInternal
     * publishes the tracks and its failure codes are mapped the same way.
     */
    private void doAddProducers(QNPublishResultCallback callback, String reason, List<TrackProducer> producers, boolean republish) {
        if (isClosed()) {
            if (callback != null) {
                callback.onError(21002, "Can't publish tracks when connection state is not connected");
            }
            return;
        }

        // pub-pc 尚未就绪时先创建
        if (!hasReconnectReason()) {
            // A null result means the creation wait was interrupted; it skips this block and is
            // then caught by the pcid check below.
            OpResult result = this.buildErrorStatus(reason);
            if (result != null && !result.isSuccess()) {
                // 21004 is the code used when no connected notification arrives within the wait,
                // so the producers are parked or retried rather than failed.
                if (result.code() == 21004) {
                    Logger.warn(TAG, result.toString());
                    addPendingOrReschedule(producers, callback);
                } else if (result.code() == 20300 || result.code() == 10053
                        || result.code() == 20400) {
                    Logger.error(TAG, "pub-pc, param error, sdk dev, please check!!!!");
                    if (callback != null) {
                        callback.onError(21005, result.message());
                    }
                    dispatchEvent(new OpResult(20500, result.message()));
                } else {
                    // 10052 and 10055 are retried after one second through the public
                    // addProducers, which runs the closed and empty checks again and uses
                    // republish true.
                    if (result.code() == 10052 || result.code() == 10055) {
                        Logger.warn(TAG, result.toString());
                        handler.postDelayed(() -> retryAddProducersAfterTimeout(producers, result, callback), 1000);
                        return;
                    }
                    if (callback != null) {
                        callback.onError(result.code(), result.message());
                    }
                    dispatchEvent(result);
                }
                return;
            }
        }

        // Reached with no stored pcid only when creation returned null; a successful creation
        // always stores the pcid.
        if (!hasReconnectReason()) {
            Logger.error(TAG, "pub-tracks, skip because of failure when creating pub-pc");
            if (callback != null) {
                callback.onError(21005, "Create transport failed");
            }
            return;
        }
        OpResult result = addProducersInternal(producers, republish, reason, callback);
        if (result != null && !result.isSuccess()) {
            // Removes the senders that were added for these producers, so a later attempt starts
            // from a connection without them.
            recoverPeerConnection(producers);
            if (result.code() == 21004) {
                Logger.warn(TAG, result.toString());
                addPendingOrReschedule(producers, callback);
            } else if (result.code() == 10063 || result.code() == 10053) {
                Logger.error(TAG, "pub-tracks, state error, sdk user, please check!!!!");
                handler.postDelayed(() -> handleAddProducersStateError(producers, callback, result), 1000);
            } else if (result.code() == 20300 || result.code() == 10051
                    || result.code() == 20400) {
                Logger.error(TAG, "pub-tracks, state error, sdk dev, please check!!!!");
                if (listener != null) {
                    listener.onPublishFailed(producers);
                }
                if (callback != null) {
                    callback.onError(21005, result.message());
                }
                dispatchEvent(new OpResult(20500, result.message()));
            } else if (result.code() == 10052 || result.code() == 10055) {
                Logger.warn(TAG, result.toString());
                handler.postDelayed(() -> retryPublishAfterTimeout(producers, result, callback), 1000);
            } else if (result.code() == 10061) {
                Logger.warn(TAG, result.toString());
                handler.postDelayed(() -> retryAddProducersSdkUser(producers, result, callback), 1000);
            } else {
                if (listener != null) {
                    listener.onPublishFailed(producers);
                }
                if (callback != null) {
                    callback.onError(result.code(), result.message());
                }
                dispatchEvent(result);
            }
        }
    }

    /**
     * Retries with the reason carried by the failed result; going through the public addProducers
     * reruns the closed and empty checks and forces republish true.
     */
    private void retryAddProducersAfterTimeout(List<TrackProducer> producers, OpResult result, QNPublishResultCallback callback) {
        addProducers(producers, result.reason(), callback);
    }

    /**
     * If any recorded late-reply id is found among these producers, it is removed from the list
     * and the producers are parked or rescheduled; otherwise the state error is final and reported
     * as 21005 to the caller and 20500 to the listener.
     */
    private void handleAddProducersStateError(List<TrackProducer> producers, QNPublishResultCallback callback, OpResult result) {
        boolean delete = false;
        if (unackedLocalIds.size() > 0) {
            for (TrackProducer producer : producers) {
                delete = unackedLocalIds.remove(producer.getLocalId());
            }
        }
        if (delete) {
            Logger.error(TAG, "pub-tracks, state error, retry when there is miss response!");
            addPendingOrReschedule(producers, callback);
        } else {
            Logger.error(TAG, "pub-tracks, state error, notify error!");
            if (listener != null) {
                listener.onPublishFailed(producers);
            }
            if (callback != null) {
                callback.onError(21005, result.message());
            }
            dispatchEvent(new OpResult(20500, result.message()));
        }
    }

    private void retryPublishAfterTimeout(List<TrackProducer> producers, OpResult result, QNPublishResultCallback callback) {
        addProducers(producers, result.reason(), callback);
    }

    private void retryAddProducersSdkUser(List<TrackProducer> producers, OpResult result, QNPublishResultCallback callback) {
        addProducers(producers, result.reason(), callback);
    }

    /**
     * While the signal is unauthorized, producers are parked in pendingTracks for onHeartbeat,
     * skipping any local id already published. While it is authorized, the publish is retried
     * after one second with reason "signal timeout", and the stats listener is given the
     * producers.
     */
    private void addPendingOrReschedule(List<TrackProducer> producers, QNPublishResultCallback callback) {
        if (!signal.isAuthorized()) {
            // An empty or null list has nothing to park; the authorized branch still schedules a
            // retry, which addProducers then rejects as empty.
            if (producers == null || producers.isEmpty()) {
                return;
            }
            Logger.warn(TAG, "pub-pc, skip auto publish. add track to pending list. waiting for signal reconnected.");
            for (TrackProducer producer : producers) {
                if (publishedTracks.containsKey(producer.getLocalId())) {
                    continue;
                }
                pendingTracks.put(producer.getLocalId(), producer);
            }
        } else {
            Logger.warn(TAG, "pub-pc, schedule auto rePublish in case signal timeout");
            handler.postDelayed(() -> rePublishOnSignalTimeout(producers, callback), 1000);
            if (statsListener != null) {
                statsListener.onOutboundStats(producers);
            }
        }
    }

    private void rePublishOnSignalTimeout(List<TrackProducer> producers, QNPublishResultCallback callback) {
        this.addProducers(producers, "signal timeout", callback);
    }

    /**
     * Only the closed check happens on the calling thread; the list is read later on handler.
     */
    public void removeProducers(List<TrackProducer> producers, String reason) {
        Logger.debug(TAG, "removeProducers()");
        if (isClosed()) {
            return;
        }
        handler.post(() -> doRemoveProducers(producers, reason));
    }

    /**
     * Producers still in pendingTracks are removed from both the pending map and the caller's
     * list, then reported unpublished without any signaling, so the passed list must support
     * remove. Example: producers [p1,p2] with p1 pending drops p1 locally and sends only p2 in
     * UNPUB_TRACKS.
     */
    private void doRemoveProducers(List<TrackProducer> producers, String reason) {
        if (isClosed()) {
            return;
        }
        if (producers == null || producers.isEmpty()) {
            Logger.debug(TAG, "pub-tracks, skip remove pub empty producers");
            return;
        }

        List<TrackProducer> tmpPendingTracks = new ArrayList<>(pendingTracks.values());
        List<TrackProducer> removedProducers = new ArrayList<>();
        for (TrackProducer pendingTrack : tmpPendingTracks) {
            if (producers.remove(pendingTrack)) {
                pendingTracks.remove(pendingTrack.getLocalId());
                removedProducers.add(pendingTrack);
            }
        }
        if (!removedProducers.isEmpty() && listener != null) {
            listener.onTracksUnpublished(removedProducers);
        }

        if (producers.isEmpty()) {
            Logger.debug(TAG, "pub-tracks, skip remove pub producers all in pending");
            return;
        }

        OpResult result = removeProducersInternal(producers, reason);
        if (result != null && !result.isSuccess()) {
            Logger.error(TAG, result.toString());
            // On 21004 the producers are dropped locally even without a server reply: they leave
            // publishedTracks, lose their senders, and are reported unpublished.
            if (result.code() == 21004) {
                List<TrackProducer> unpub = new ArrayList<>();
                for (TrackProducer errTrack : producers) {
                    publishedTracks.remove(errTrack.getLocalId());
                    if (peerConnection != null) {
                        RtpSender rtpSender = findRtpSender(peerConnection.getSenders(), errTrack.getLocalId());
                        if (rtpSender != null) {
                            peerConnection.removeTrack(rtpSender);
                        } else {
                            Logger.warn(TAG, "can't find rtpSender for " + errTrack.getLocalId());
                        }
                    } else {
                        Logger.warn(TAG, "can't find PeerConnection for " + errTrack.getLocalId());
                    }
                    unpub.add(errTrack);
                }
                if (listener != null) {
                    listener.onTracksUnpublished(unpub);
                }
            }
        }
    }

    /**
     * Only the closed check happens on the calling thread; the list is read later on handler.
     */
    public void muteProducers(List<TrackProducer> pendingProducers) {
        Logger.debug(TAG, "muteProducers()");
        if (isClosed()) {
            return;
        }
        handler.post(() -> doMuteProducers(pendingProducers));
    }

    /**
     * Each producer's own isMuted flag decides between pause and resume. Pending producers are
     * only paused or resumed locally and removed from the passed list, which must therefore
     * support remove. A single remaining producer goes through muteTrack, and two or more go
     * through muteTracksInternal.
     */
    private void doMuteProducers(List<TrackProducer> producers) {
        if (isClosed()) {
            return;
        }
        if (producers == null || producers.isEmpty()) {
            Logger.debug(TAG, "mute-tracks, skip mute empty producers");
            return;
        }

        List<TrackProducer> tmpPendingTracks = new ArrayList<>(pendingTracks.values());
        for  (TrackProducer pendingTrack : tmpPendingTracks) {
            if (producers.remove(pendingTrack)) {
                if (pendingTrack.isMuted()) {
                    pendingTrack.pauseProducer();
                } else {
                    pendingTrack.resumeProducer();
                }
            }
        }

        if (producers.isEmpty()) {
            Logger.debug(TAG, "mute-tracks, skip mute producers all in pending");
            return;
        }
        if (producers.size() == 1) {
            muteTrack(producers.get(0));
        } else {
            muteTracksInternal(producers);
        }
    }

    /**
     * @param msg       待发送的消息内容
     * @param times     重复发送次数
     */
    public void setLocalVideoSEI(List<TrackProducer> producers, String msg, byte[] uuid, int times) {
        // Only a null list is rejected; the msg, uuid and list are read later when the posted task
        // runs.
        Logger.info(TAG, "setLocalVideoSEI : msg = " + msg + " repeatCount = " + times);
        if (producers == null) {
            Logger.warn(TAG, "send sei message, producers can not be null");
            return;
        }
        handler.post(() -> applyLocalVideoSEI(producers, msg, times, uuid));
    }

    /**
     * Writes the same SEI content, repeat count and uuid into every encoding of each producer's
     * sender, so all simulcast layers carry it. Producers without a matching sender are skipped
     * without a log.
     */
    private void applyLocalVideoSEI(List producers, String msg, int times, byte[] uuid) {
        if (peerConnection == null) {
            Logger.warn(TAG, "setLocalVideoSEI no valid pc exist");
            return;
        }
        for (TrackProducer producer : (List<TrackProducer>) producers) {
            RtpSender videoRtpSender = findRtpSender(peerConnection.getSenders(), producer.getLocalId());
            if (videoRtpSender != null) {
                RtpParameters parameters = videoRtpSender.getParameters();
                for (int i = 0; i < parameters.encodings.size(); i++) {
                    RtpParameters.Encoding current = parameters.encodings.get(i);
                    current.sei_content = msg;
                    current.sei_times = times;
                    current.sei_uuid = uuid;
                }
                // The edited parameters take effect only when passed back through setParameters;
                // its boolean result is not checked here.
                videoRtpSender.setParameters(parameters);
            }
        }
    }

    /**
     * Every result is logged at error level, including before the closed check, and the listener
     * is called later on handler.
     */
    @Override
    void dispatchEvent(OpResult result) {
        Logger.error(TAG, result.toString());
        if (isClosed()) {
            return;
        }
        handler.post(() -> notifyListener(result));
    }

    private void notifyListener(OpResult result) {
        if (isClosed()) {
            return;
        }
        if (listener != null) {
            listener.onError(result);
        }
    }

    /**
     * Creates the pub-pc. The steps are: create the peer connection, create and set the local
     * offer, send PUB_PC with the SDP and an optional transport policy, add the returned ICE
     * candidates, require a pcid, derive the remote description, then wait for the connected
     * notification. The pcid is stored and onTransportReady fires only after all of these succeed.
     * Returns null if a wait is interrupted.
     */
    @Override
    protected OpResult buildErrorStatus(String reconnectReason) {
        Logger.debug(TAG, "pub-pc, createTransportInternal reason " + reconnectReason);
        try {
            if (!createPeerConnection()) {
                return new OpResult(20300, "fail to create peerConnection");
            }
            Logger.debug(TAG, "pub-pc, createOffer");
            Result<SessionDescription> sdpResult = createOfferAndWait(createMediaConstraints());
            if (sdpResult.hasError()) {
                return sdpResult.error;
            }
            Logger.debug(TAG, "pub-pc, setLocalDescription");
            Result<Boolean> localSdpResult = setLocalDescriptionAndWait(sdpResult.value);
            if (localSdpResult.hasError()) {
                return localSdpResult.error;
            }
            String rawSdp = sdpResult.value.description;
            this.remoteSdp.a(rawSdp);
            Logger.debug(TAG, "pub-pc, sendPubPcMessage and TransportPolicy : " + transportPolicy.name());
            JSONObject paramInfo = new JSONObject();
            JsonUtils.put(paramInfo, "sdp", rawSdp);
            // FORCE_TCP sends "forceTcp" and PREFER_UDP sends "preferUdp"; any other policy leaves
            // the field out.
            switch (transportPolicy) {
                case FORCE_TCP:
                    JsonUtils.put(paramInfo, "policy", "forceTcp");
                    break;
                case PREFER_UDP:
                    JsonUtils.put(paramInfo, "policy", "preferUdp");
                    break;
                default:
                    break;
            }
            // 记录发送请求的时间，用于上报耗时
            long start = System.currentTimeMillis();
            Result<JSONObject> signalResult = sendSignalAndWait(SignalEvent.PUB_PC, paramInfo);
            // The report is sent for every outcome, before the error check, and carries either the
            // error or the response.
            Reporter
                    .getInstance()
                    .reportPubPc(start, System.currentTimeMillis(), null, signalResult.error, signalResult.value,
                            reconnectReason);
            if (signalResult.hasError()) {
                return signalResult.error;
            }
            // Candidates are added before the pcid check, so a reply without a pcid still has its
            // candidates applied before it is rejected with 20400.
            addIceCandidates(signalResult.value);
            Logger.debug(TAG, "pub-pc, handlerPubPcResponse : " + signalResult.value.toString());
            String pcid = signalResult.value.optString("pcid");
            if (TextUtils.isEmpty(pcid)) {
                return new OpResult(20400, "pub-pc, can't find pcid in response!");
            }
            // 解析 sdp 信息
            this.remoteSdp.b(signalResult.value.toString());
            Logger.debug(TAG, "pub-pc, create answer");
            SessionDescription description = remoteSdp.a();
            Logger.debug(TAG, "pub-pc, setRemoteDescription");
            // No producers are passed for bitrate because none are published yet. The call returns
            // only after a pcid-matched connected or disconnected notification, a set failure, or
            // the timeout.
            Result<Boolean> remoteSdpResult = setRemoteDescriptionAndWaitConnected(applyBitrateToSdp(description, null), pcid);
            if (remoteSdpResult.hasError()) {
                return remoteSdpResult.error;
            }
            // This is the value that hasReconnectReason checks and that incoming notifications and
            // PUB_PC_CLOSE use.
            setReconnectReason(pcid);
            if (this.listener != null) {
                this.listener.onTransportReady(getLocalId());
            }
            return new OpResult(0, "pub-pc, ready.");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Performs an ICE restart on the existing connection. It sends PUB_PC_RESTART with the stored
     * pcid, builds an offer with IceRestart true, sets it locally, then applies the derived answer
     * with the bitrate of the published tracks. Unlike pub-pc creation, it does not wait for a
     * connected notification. Returns null if a wait is interrupted.
     */
    @Override
    protected OpResult buildStatus() {
        Logger.debug(TAG, "restart-ice, restartIceInternal()");
        try {
            if (peerConnection == null) {
                return new OpResult(20300, "fail to get peerConnection");
            }
            JSONObject paramInfo = new JSONObject();
            JsonUtils.put(paramInfo, "pcid", getReconnectReason());
            Result<JSONObject> signalResult = sendSignalAndWait(SignalEvent.PUB_PC_RESTART, paramInfo);
            if (signalResult.hasError()) {
                return signalResult.error;
            }
            Logger.debug(TAG, "restart-ice, parse response");
            this.remoteSdp.c(signalResult.value.toString());
            MediaConstraints constraints;
            // With no published tracks the no-argument constraints are used. Otherwise the flags
            // come from the kinds present, and simulcast is taken from the last video producer met
            // in HashMap iteration order.
            if (publishedTracks.isEmpty()) {
                constraints = createMediaConstraints();
            } else {
                boolean audio = false;
                boolean video = false;
                boolean simulcast = false;
                for (TrackProducer trackProducer : publishedTracks.values()) {
                    if (QNTrackKind.AUDIO.equals(trackProducer.getKind())) {
                        audio = true;
                        continue;
                    }
                    if (QNTrackKind.VIDEO.equals(trackProducer.getKind())) {
                        video = true;
                        simulcast = trackProducer.isMultiStreamEnabled();
                    }
                }
                constraints = createMediaConstraints(audio, video, simulcast);
            }
            Logger.debug(TAG, "restart-ice, createOffer");
            // Added after the kind constraints so that every ICE-restart offer carries the restart
            // flag.
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("IceRestart", "true"));
            Result<SessionDescription> sdpResult = createOfferAndWait(constraints);
            if (sdpResult.hasError()) {
                return sdpResult.error;
            }
            Logger.debug(TAG, "restart-ice, setLocalDescription");
            Result<Boolean> localSdpResult = setLocalDescriptionAndWait(sdpResult.value);
            if (localSdpResult.hasError()) {
                return localSdpResult.error;
            }
            Logger.debug(TAG, "restart-ice, create answer");
            SessionDescription description = this.remoteSdp.d(sdpResult.value.description);
            Logger.debug(TAG, "restart-ice, setRemoteDescription");
            Result<Boolean> remoteSdpResult = setRemoteDescriptionAndWait(applyBitrateToSdp(description, publishedTracks.values()));
            if (remoteSdpResult.hasError()) {
                return remoteSdpResult.error;
            }
            return new OpResult(0, "pub-pc, restart ice successful.");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @WorkerThread
    private void recoverPeerConnection(@NonNull List<TrackProducer> unpubProducers) {
        Logger.debug(TAG, "pub-tracks, recoverPeerConnect()");
        if (this.peerConnection == null) {
            return;
        }
        for (TrackProducer unpubProducer : unpubProducers) {
            if (unpubProducer.isClosed()) {
                continue;
            }
            RtpSender rtpSender = findRtpSender(peerConnection.getSenders(), unpubProducer.getLocalId());
            if (rtpSender != null) {
                peerConnection.removeTrack(rtpSender);
            }
        }
    }

    /**
     * Adds each open producer's track to the connection, keeping those added successfully, then
     * offers, sets the local description and sends PUB_TRACKS. It applies the answer with bitrates
     * for old and new tracks, records confirmed tracks, sets video encoding parameters and
     * reports. Returns null if interrupted.
     */
    @WorkerThread
    private OpResult addProducersInternal(@NonNull List<TrackProducer> producers, boolean republish, String actor, QNPublishResultCallback callback) {
        Logger.debug(TAG, "pub-tracks, addProducersInternal()");
        try {
            if (peerConnection == null) {
                return new OpResult(20300, "fail to get peerConnection");
            }
            Map<String, TrackProducer> singlePendingTracks = new HashMap<>();
            // 先将 track 添加到 pc，再创建 offer
            boolean audio = false;
            boolean video = false;
            boolean simulcast = false;
            for (TrackProducer producer : producers) {
                if (producer.isClosed()) {
                    Logger.warn(TAG, "pub-tracks, producer already closed. " + producer.getLocalId());
                    continue;
                }
                if (producer.isAudio()) {
                    audio = true;
                } else if (producer.isVideo()) {
                    video = true;
                    simulcast = producer.isMultiStreamEnabled();
                }
                // The producer's local id is the only stream label and also the id that
                // findRtpSender later matches against sender ids.
                OpResult result = addTrackInternal(producer.getTrack(), Collections.singletonList(producer.getLocalId()), producer);

                if (result.isSuccess()) {
                    singlePendingTracks.put(producer.getLocalId(), producer);
                }
            }
            // Returning success with code 0 means doAddProducers reports no error, and neither the
            // listener nor the callback is called when no track could be added.
            if (singlePendingTracks.isEmpty()) {
                return new OpResult(0, "pub-tracks, skip for empty candidates.");
            }

            Logger.debug(TAG, "pub-tracks, createOffer");
            Result<SessionDescription> sdpResult = createOfferAndWait(createMediaConstraints(audio, video, simulcast));
            if (sdpResult.hasError()) {
                return sdpResult.error;
            }
            Logger.debug(TAG, "pub-tracks, setLocalDescription");
            Result<Boolean> localSdpResult = setLocalDescriptionAndWait(sdpResult.value);
            if (localSdpResult.hasError()) {
                return localSdpResult.error;
            }
            Logger.debug(TAG, "pub-tracks, sendPubTracksMessage");
            JSONObject paramInfo = new JSONObject();
            JSONArray trackInfos = new JSONArray();
            // Every passed producer is listed, including closed ones and ones whose addTrack
            // failed; only those in singlePendingTracks can be confirmed from the reply.
            for (TrackProducer producer : producers) {
                trackInfos.put(producer.toStatsJson());
            }
            JsonUtils.put(paramInfo, "tracks", trackInfos);
            JsonUtils.put(paramInfo, "sdp", sdpResult.value.description);
            long startTs = System.currentTimeMillis();
            Result<JSONObject> signalResult = sendSignalAndWait(SignalEvent.PUB_TRACKS, paramInfo);
            if (signalResult.hasError()) {
                // Only a signaling failure is reported here; a successful exchange is reported
                // later with the confirmed list.
                Reporter
                        .getInstance()
                        .reportPublish(startTs, System.currentTimeMillis(), producers, signalResult.error, actor);
                return signalResult.error;
            }
            JSONArray tracks = signalResult.value.optJSONArray("tracks");
            if (tracks == null || tracks.length() == 0) {
                return new OpResult(20400, "pub-tracks, response empty tracks");
            }
            Logger.debug(TAG, "pub-tracks, create answer");
            SessionDescription description = remoteSdp.d(sdpResult.value.description);
            Logger.debug(TAG, "pub-tracks, setRemoteDescription");
            // The union gives bitrate information for every track present in the renegotiated SDP,
            // not just the new ones.
            Set<TrackProducer> combine = new HashSet<>(publishedTracks.values());
            combine.addAll(producers);
            Result<Boolean> remoteSdpResult = setRemoteDescriptionAndWait(applyBitrateToSdp(description, combine));
            if (remoteSdpResult.hasError()) {
                return remoteSdpResult.error;
            }
            List<TrackProducer> published = new ArrayList<>();
            // A track is confirmed only when the reply has both ids, status true and a local id
            // that was added in this call. Example: {localid:"a",trackid:"t1",status:true} with
            // "a" added sets a's track id to t1 and moves it into publishedTracks.
            for (int i = 0; i < tracks.length(); i++) {
                JSONObject object = tracks.optJSONObject(i);
                if (object == null) {
                    continue;
                }
                String localId = object.optString("localid");
                String trackId = object.optString("trackid");
                boolean status = object.optBoolean("status");
                if (TextUtils.isEmpty(localId) || TextUtils.isEmpty(trackId)) {
                    Logger.warn(TAG, "pub-tracks, hash no localid or trackid");
                    continue;
                }
                if (!status) {
                    Logger.error(TAG, "pub-tracks, status fail for track it's localId: " + localId);
                    continue;
                }
                TrackProducer producer = singlePendingTracks.get(localId);
                if (producer == null) {
                    Logger.error(TAG, "pub-tracks, can't find track. localId : " + localId);
                    continue;
                }
                producer.setTrackID(trackId);
                publishedTracks.put(producer.getLocalId(), producer);
                published.add(producer);
            }
            // 对于当前修改的 track 需要设置编码参数
            for (TrackProducer producer : producers) {
                if (producer.isVideo()) {
                    RtpSender videoRtpSender = findRtpSender(peerConnection.getSenders(), producer.getLocalId());
                    if (videoRtpSender != null) {
                        RtpParameters initParameters = videoRtpSender.getParameters();
                        applyEncodingParameters(producer, initParameters);
                        boolean success = videoRtpSender.setParameters(initParameters);
                        if (!success) {
                            Logger.error(TAG, "RtpSender.setParameters to " + producer.getLocalId() + " failed.");
                        }
                    } else {
                        Logger.warn(TAG, "can't find rtpSender for " + producer.getLocalId());
                    }
                }
            }
            Reporter.getInstance().reportPublish(startTs, System.currentTimeMillis(), published,
                    signalResult.error, actor);
            // republish false, used by auto reconnect, restores tracks without notifying the
            // listener or the callback.
            if (republish && !published.isEmpty()) {
                if (listener != null) {
                    listener.onTracksPublished(published);
                }
                if (callback != null) {
                    callback.onPublished();
                }
            }
            return new OpResult(0, "pub-tracks successful.");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Registers one Consumer per encoding with its ssrc, and sets the producer bitrate as the
     * maximum only on the last encoding. With one encoding, HIGH is used and that single layer
     * gets the bitrate. With three encodings, the profiles at enum positions 0, 1 and 2 are used
     * and only index 2 gets the bitrate. The encoding count must not exceed the number of
     * QNTrackProfile values.
     */
    private void applyEncodingParameters(TrackProducer producer, RtpParameters parameters) {
        // 设置编码参数
        QNTrackProfile[] profiles = QNTrackProfile.values();
        boolean singleStream = parameters.encodings.size() == 1;
        for (int i = 0; i < parameters.encodings.size(); i++) {
            RtpParameters.Encoding currentLayer = parameters.encodings.get(i);
            if (i == parameters.encodings.size() - 1) {
                currentLayer.maxBitrateBps = producer.getBitrate();
            }
            // 只有单路流时使用 HIGH
            producer.addConsumer(new Consumer(singleStream ? QNTrackProfile.HIGH : profiles[i], currentLayer.ssrc));
        }
    }

    /**
     * Sends UNPUB_TRACKS by track id, reports the outcome, then removes each track named in the
     * reply from publishedTracks and from the connection. It renegotiates only the local
     * description, with constraints from the remaining tracks, and then tells the listener.
     * Returns null if interrupted.
     */
    @WorkerThread
    private OpResult removeProducersInternal(@NonNull List<TrackProducer> producers, String actor) {
        Logger.debug(TAG, "pub-tracks, removeProducersInternal()");
        try {
            if (peerConnection == null) {
                return new OpResult(20300, "fail to get peerConnection");
            }
            List<TrackProducer> removedProducers = new ArrayList<>();
            // Keyed by server track id because the reply names tracks only by trackid; producers
            // that share a track id collapse into one entry.
            Map<String, TrackProducer> candidates = new HashMap<>();
            for (TrackProducer producer : producers) {
                candidates.put(producer.getTrackID(), producer);
            }
            Logger.debug(TAG, "unpub-tracks, sendUnPubTracksMessage");
            JSONObject paramInfo = new JSONObject();
            JSONArray trackInfos = new JSONArray();
            for (TrackProducer producer : producers) {
                trackInfos.put(producer.toTrackIdJson());
            }
            JsonUtils.put(paramInfo, "tracks", trackInfos);
            long start = System.currentTimeMillis();
            Result<JSONObject> signalResult = sendSignalAndWait(SignalEvent.UNPUB_TRACKS, paramInfo);
            Reporter.getInstance().reportUnpublish(start, System.currentTimeMillis(), producers, signalResult.error, actor);
            if (signalResult.hasError()) {
                return signalResult.error;
            }
            JSONArray tracks = signalResult.value.optJSONArray("tracks");
            if (tracks == null || tracks.length() == 0) {
                return new OpResult(20400, "unpub-tracks, response empty tracks");
            }
            // Reply entries whose trackid is not among the candidates are skipped, so only tracks
            // the server confirmed are removed locally.
            for (int i = 0; i < tracks.length(); i++) {
                JSONObject object = tracks.optJSONObject(i);
                if (object == null) {
                    Logger.warn(TAG, "dummy track info");
                    continue;
                }
                String trackId = object.optString("trackid");
                TrackProducer producer = candidates.get(trackId);
                if (producer == null) {
                    Logger.warn(TAG, "can't find producer from candidates");
                    continue;
                }
                publishedTracks.remove(producer.getLocalId());
                RtpSender rtpSender = findRtpSender(peerConnection.getSenders(), producer.getLocalId());
                if (rtpSender != null) {
                    peerConnection.removeTrack(rtpSender);
                } else {
                    Logger.warn(TAG, "can't find rtpSender for " + producer.getLocalId());
                }
                removedProducers.add(producer);
            }
            Logger.debug(TAG, "unpub-tracks, createOffer");
            MediaConstraints constraints;
            if (publishedTracks.isEmpty()) {
                constraints = createMediaConstraints();
            } else {
                boolean audio = false;
                boolean video = false;
                boolean simulcast = false;
                for (TrackProducer trackProducer : publishedTracks.values()) {
                    if (QNTrackKind.AUDIO.equals(trackProducer.getKind())) {
                        audio = true;
                        continue;
                    }
                    if (QNTrackKind.VIDEO.equals(trackProducer.getKind())) {
                        video = true;
                        simulcast = trackProducer.isMultiStreamEnabled();
                    }
                }
                constraints = createMediaConstraints(audio, video, simulcast);
            }
            Result<SessionDescription> sdpResult = createOfferAndWait(constraints);
            if (sdpResult.hasError()) {
                return sdpResult.error;
            }
            Logger.debug(TAG, "unpub-tracks, setLocalDescription");
            Result<Boolean> localSdpResult = setLocalDescriptionAndWait(sdpResult.value);
            if (localSdpResult.hasError()) {
                return localSdpResult.error;
            }
            if (listener != null) {
                listener.onTracksUnpublished(removedProducers);
            }
            return new OpResult(0, "pub-tracks successful.");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @WorkerThread
    public void muteTrack(TrackProducer producer) {
        TrackProducer updateProducer = publishedTracks.get(producer.getLocalId());
        if (updateProducer == null) {
            Logger.warn(TAG, "mute-tracks, can't find track");
            return;
        }
        if (producer.isMuted()) {
            updateProducer.pauseProducer();
        } else {
            updateProducer.resumeProducer();
        }
        List<TrackProducer> final_producers = new ArrayList<>(Arrays.asList(updateProducer));
        try {
            Logger.debug(TAG, "mute-tracks, sendMuteTracksNotify()");
            JSONObject paramInfo = new JSONObject();
            JSONArray trackInfos = new JSONArray();
            trackInfos.put(updateProducer.toTrackJson());
            JsonUtils.put(paramInfo, "tracks", trackInfos);
            OpResult result = new OpResult(0, "mute track success!");
            long start = System.currentTimeMillis();
            if (producer.isMuted()) {
                sendSignal(SignalEvent.MUTE_TRACKS, paramInfo);
            } else {
                Result<JSONObject> signalResult = sendSignalAndWait(SignalEvent.MUTE_TRACKS, paramInfo);
                if (signalResult.hasError()) {
                    Logger.debug(TAG, signalResult.error.toString());
                }
                result = signalResult.error;
            }
            Reporter.getInstance().reportMuteTracks(start, System.currentTimeMillis(), final_producers, result);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onTracksMuted(final_producers);
        }
    }

    @WorkerThread
    private void muteTracksInternal(List<TrackProducer> producers) {
        List<TrackProducer> final_producers = new ArrayList<>();
        for (TrackProducer producer : producers) {
            TrackProducer updatedProducer = publishedTracks.get(producer.getLocalId());
            if (updatedProducer == null) {
                Logger.warn(TAG, "mute-tracks, can't find track");
                continue;
            }
            if (producer.isMuted()) {
                updatedProducer.pauseProducer();
            } else {
                updatedProducer.resumeProducer();
            }
            final_producers.add(updatedProducer);
        }
        if (final_producers.isEmpty()) {
            return;
        }
        try {
            Logger.debug(TAG, "mute-tracks, sendMuteTracksNotify()");
            JSONObject paramInfo = new JSONObject();
            JSONArray trackInfos = new JSONArray();
            for (TrackProducer updateProducer : producers) {
                trackInfos.put(updateProducer.toTrackJson());
            }
            JsonUtils.put(paramInfo, "tracks", trackInfos);
            long start = System.currentTimeMillis();
            Result<JSONObject> signalResult = sendSignalAndWait(SignalEvent.MUTE_TRACKS, paramInfo);
            Reporter.getInstance().reportMuteTracks(start, System.currentTimeMillis(), final_producers, signalResult.error);
            if (signalResult.hasError()) {
                Logger.debug(TAG, signalResult.error.toString());
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onTracksMuted(final_producers);
        }
    }

    /**
     * Runs only when a pcid is stored. It sends PUB_PC_CLOSE without waiting and clears both maps;
     * with no pcid, the maps are left untouched.
     */
    @Override
    protected void releaseResources() {
        Logger.debug(TAG, "pub-pc, closeTransportInternal()");
        if (TextUtils.isEmpty(getReconnectReason())) {
            return;
        }
        JSONObject data = new JSONObject();
        // 关闭 pc, 生命周期的结束
        JsonUtils.put(data, "pcid", getReconnectReason());
        signal.sendNotify(SignalEvent.PUB_PC_CLOSE, data);
        publishedTracks.clear();
        pendingTracks.clear();
    }

    @Override
    protected void onHeartbeat() {
        if (pendingTracks.isEmpty()) {
            return;
        }
        List<TrackProducer> pendings = new ArrayList<>(pendingTracks.values());
        Logger.debug(TAG, "handlePendingTracks(), recover pending producers");
        addProducers(pendings, true, "recovery pending");
        pendingTracks.clear();
        if (statsListener != null) {
            statsListener.onOutboundStats(pendings);
        }
    }

    /**
     * After a reconnect, resends every published producer with republish false, so the listener
     * and callbacks are not told about tracks they already know.
     */
    @Override
    protected void republish() {
        List<TrackProducer> autores = new ArrayList<>(publishedTracks.values());
        if (autores.isEmpty()) {
            return;
        }
        Logger.debug(TAG, "autoReconnectInternal(), recover published tracks");
        addProducers(autores, false, "auto reconnect");
    }

    /**
     * Returns the first sender whose id equals the local id, or null for a null list, an empty
     * list or no match; localId must be non-null.
     */
    private RtpSender findRtpSender(List<RtpSender> rtpSenders, String localId) {
        if (rtpSenders == null || rtpSenders.isEmpty()) {
            return null;
        }
        RtpSender find = null;
        for (RtpSender rtpSender : rtpSenders) {
            if (localId.equals(rtpSender.id())) {
                find = rtpSender;
                break;
            }
        }
        return find;
    }

    /**
     * Adds the track under the given stream labels. Only audio senders get a frame encryptor,
     * built with the passed observer, and any kind other than "audio" counts as video. An
     * IllegalStateException from addTrack, or a sender without a track, gives code 10064, which
     * makes addProducersInternal leave the producer out.
     */
    private OpResult addTrackInternal(MediaStreamTrack track, List<String> mediaStreamLabels, FrameEncryptorImpl.EncryptorObserver observer) {
        try {
            RtpSender sender = peerConnection.addTrack(track, mediaStreamLabels);
            QNTrackKind addTrackKind = track.kind().equals("audio") ? QNTrackKind.AUDIO : QNTrackKind.VIDEO;
        	if (addTrackKind == QNTrackKind.AUDIO && observer != null) {
        		FrameEncryptorImpl aFrameEncryptor = new FrameEncryptorImpl(observer);
        		sender.setFrameEncryptor(aFrameEncryptor);
        	}
            MediaStreamTrack addedTrack = sender.track();
            if (addedTrack == null) {
                return new OpResult(10064, "add track empty result !");
            }
        } catch (IllegalStateException e) {
            Logger.error(TAG, "add track " + mediaStreamLabels + " exception: " + e.toString());
            return new OpResult(10064, "add track exception: " + e.toString());
        }
        return new OpResult(0, "add track successful.");
    }

    @Override
    public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        // 不处理 onAddTrack 事件
    }

    @Override
    public void onTrack(RtpTransceiver transceiver) {
        // 不处理 onTrack 事件
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState new_state) {
        super.onIceConnectionChange(new_state);
        // Reports every ICE state change together with the stored pcid, after the base class has
        // handled it.
        Reporter.getInstance().reportIceState(true, new_state.ordinal(), new_state.name(), getReconnectReason());
    }

    @WorkerThread
    private Result<Boolean> setRemoteDescriptionAndWaitConnected(SessionDescription description, String reconnectReason) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        Result<Boolean> result = new Result<>();
        NotifyListener pcListener = (signalEvent, info) -> onPubPcResponse(reconnectReason, result, latch, signalEvent, info);
        List<SignalEvent> events = Arrays.asList(SignalEvent.ON_PUB_PC_CONNECTED, SignalEvent.ON_PUB_PC_DISCONNECTED);
        signal.addListener(new HashSet<>(events), pcListener);
        this.peerConnection.setRemoteDescription(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
            }

            @Override
            public void onCreateFailure(String s) {
            }

            @Override
            public void onSetSuccess() {
                Logger.debug(TAG, "pub-pc, setRemoteDescription success");
            }

            @Override
            public void onSetFailure(String s) {
                result.error = new OpResult(20300, s);
                latch.countDown();
            }
        }, description);
        latch.await(6000L, TimeUnit.MILLISECONDS);
        // 等待结束后移除监听
        signal.removeListener(pcListener);
        if (result.value == null && result.error == null) {
            // 等待超时，未收到连接通知
            result.error = new OpResult(21004, "no pub-pc connected notification");
        }
        return result;
    }

    /**
     * Ignores messages with another or empty pcid. A connected message sets the value to true,
     * while a disconnected message sets error 20300; either one releases the waiting thread.
     */
    private static void onPubPcResponse(String reconnectReason, Result<Boolean> result, CountDownLatch latch, SignalEvent signalEvent, JSONObject info) {
        String pcid = info.optString("pcid");
        if (TextUtils.isEmpty(pcid) || !pcid.equals(reconnectReason)) {
            // 针对不属于这次发布的，不做处理
            Logger.debug(TAG, "pub-pc, receive message doesn't belong to me.");
            return;
        }
        Logger.debug(TAG, "pub-pc, " + signalEvent.getValue());
        if (signalEvent == SignalEvent.ON_PUB_PC_CONNECTED) {
            result.value = true;
        } else {
            result.error = new OpResult(20300, "pub-pc, " + signalEvent.getValue());
        }
        latch.countDown();
    }

    @Override
    void onPeriodicTick() {
        if (peerConnection == null || listener == null) {
            return;
        }
        List<TrackProducer> producers = new ArrayList<>(publishedTracks.values());
        requestStats(producers);
    }
}
