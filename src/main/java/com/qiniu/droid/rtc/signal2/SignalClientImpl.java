/*
 * Runs the signalling link over a WebSocketChannel and matches requests to responses through a
 * SignalDispatcher. connect parses the access token for the signalling URL on the handler thread
 * and then opens the channel. Channel callbacks are reposted to that same thread, where incoming
 * frames are split into a type and JSON. Pings are answered there, a successful AUTH_RES marks the
 * channel authorized, and other frames go to pending requests or notify listeners. The volatile
 * closed flag separates requested closes from drops: a socket close while it is false schedules a
 * reconnect, and a close while it is true ends with onSignalClosed unless disconnect(false)
 * suppressed it.
 */
package com.qiniu.droid.rtc.signal2;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.qiniu.droid.rtc.util.IdGenerator;
import com.qiniu.droid.rtc.util.JsonUtils;
import com.qiniu.droid.rtc.util.Logger;
import com.qiniu.droid.rtc.engine.ParseResult;
import com.qiniu.droid.rtc.signal.WebSocketChannel;
import com.qiniu.droid.rtc.signal.WebSocketListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signalling client that runs all socket work, parsing and listener dispatch on its own handler
 * thread. Public methods only post work there, except disconnect, which blocks.
 */
public class SignalClientImpl implements WebSocketListener, SignalClient {

    private static final String TAG = "RTCSignalClient";

    /**
     * Logging switches only. With the body flags true, every sent and received frame is logged in
     * full; with logHeartbeat false, PING and PONG are left out.
     */
    private static final Boolean logSendBody = true;
    private static final Boolean logReceiveBody = true;
    private static final Boolean logHeartbeat = false;

    /**
     * Single looper thread, so posted tasks run one at a time in posting order and need no locking
     * between them.
     */
    private final Handler handler;
    private final SignalConnectionListener listener;
    /**
     * Created on the first establishConnection and reused for every reconnect; no close path
     * clears it.
     */
    private WebSocketChannel webSocketChannel;
    /**
     * Holds pending requests with their timeouts, and the notify listeners. Only tasks on the
     * handler thread use it, apart from release.
     */
    private final SignalDispatcher messageSender;

    /**
     * Written by caller threads in connect and by the handler thread in the close paths, hence
     * volatile. Once it is true, every send is dropped and reconnect attempts stop.
     */
    private volatile boolean closed;
    /**
     * Read by handleClose to decide whether onSignalClosed is delivered; connect resets it to
     * true.
     */
    private volatile boolean notifyOnClose;
    private String accessToken;
    /**
     * Filled by parseAccessToken from the token's signalingurl2 field and reused for every
     * reconnect.
     */
    private String signalingUrl;

    // test parameters
    @VisibleForTesting
    private boolean mockMode = false;
    /**
     * Test state. mockMode, set only by the package-private constructor, makes connectToServer
     * skip the socket and lets sends pass without a channel. Types in this set are held back both
     * when sent and when received.
     */
    @NonNull
    @VisibleForTesting
    private Set<SignalEvent> mockTimeoutTypes = new HashSet<>();
    /**
     * Keeps the last raw frame for each held-back type; a later frame of the same type overwrites
     * it.
     */
    @VisibleForTesting
    private Map<SignalEvent, String> mockPendingMessages = new HashMap<>();

    /**
     * Each client starts its own HandlerThread, which runs until release quits its looper.
     */
    SignalClientImpl(boolean mockMode, @NonNull SignalConnectionListener listener) {
        this.mockMode = mockMode;
        this.listener = listener;
        HandlerThread handlerThread = new HandlerThread("RTCSignalClient");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        messageSender = new SignalDispatcher(this.listener);
        closed = false;
        notifyOnClose = true;
    }

    public SignalClientImpl(@NonNull SignalConnectionListener listener) {
        this(false, listener);
    }

    @Override
    public void connect(final String accessToken) {
        Logger.info(TAG, "connect()");
        this.accessToken = accessToken;
        // Resets both flags before posting, so a client that was disconnected can connect again.
        closed = false;
        notifyOnClose = true;
        // The token is parsed on the handler thread, so a bad token is reported through
        // onConnectResult rather than thrown here.
        handler.post(() -> SignalClientImpl.this.connectToServer());
    }

    private void connectToServer() {
        ParseResult parseResult = parseAccessToken();
        // Any nonzero parse code stops here: the listener receives the result and no socket is
        // opened.
        if (parseResult.getCode() != 0) {
            notifyConnectResult(parseResult);
            return;
        }

        Logger.info(TAG, "connect to vdn : " + signalingUrl);
        if (!mockMode) {
            establishConnection();
        } else {
            Logger.info(TAG, "skip connection for mock test!");
        }
    }

    @Override
    public boolean isAuthorized() {
        // Requires a client that is not closed and a channel in the AUTHORIZED state.
        return !closed && null != webSocketChannel
                && webSocketChannel.getState() == WebSocketChannel.ConnectionState.AUTHORIZED;
    }

    private boolean isConnected() {
        // Used by reconnect to skip an attempt when the channel already reports CONNECTED.
        return !closed && null != webSocketChannel
                && webSocketChannel.getState() == WebSocketChannel.ConnectionState.CONNECTED;
    }

    /**
     * 断开信令与服务器的连接，并通知onSignalClosed。
     * 同步等待网络线程完成关闭后返回。
     */
    @Override
    public void disconnect() {
        disconnect(true);
    }

    @Override
    public void disconnect(boolean notify) {
        // A second disconnect returns at once, without blocking and without changing
        // notifyOnClose.
        if (closed) {
            return;
        }
        // Recorded before the close is posted, so handleClose sees it when the channel later
        // reports onClose.
        notifyOnClose = notify;
        Logger.info(TAG, "disconnect()");
        // Must not be called on the handler thread: await would block the only thread that can run
        // closeAndSignal, and it would never return.
        CountDownLatch signal = new CountDownLatch(1);
        // 断开连接时，清空任务
        handler.removeCallbacksAndMessages(null);
        // The queued work just discarded includes pending sends and any scheduled reconnect, so
        // this close task runs next.
        handler.post(() -> SignalClientImpl.this.closeAndSignal(signal));
        try {
            // An interrupt ends the wait early and is only printed; the close task still runs
            // afterwards.
            signal.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void closeAndSignal(CountDownLatch signal) {
        closeWebSocket();
        // The latch is released after closeWebSocket returns, even when that returned early
        // because the client was already closed or had no channel.
        signal.countDown();
    }

    /**
     * After release the client cannot be used again: a later connect posts to a quit looper, and
     * its task never runs.
     */
    public void release() {
        Logger.info(TAG, "destroy()");
        // Disconnects before quitting the looper, because a task posted after quit never runs and
        // the latch would never be released.
        disconnect();
        handler.getLooper().quit();
        messageSender.release();
    }

    @Override
    public void sendMessage(@NonNull SignalEvent type, @NonNull JSONObject data,
                            SignalCallback okListener) {
        // Default request timeout is 5000 ms.
        sendMessage(type, data, okListener, 5000L);
    }

    @Override
    public void sendMessage(@NonNull SignalEvent type, @NonNull JSONObject data,
                            SignalCallback okListener, long timeoutMs) {
        // Checked here and again on the handler thread, since a close can run between posting and
        // sending.
        if (closed) {
            Logger.info(TAG, "websocket closed, skip send message " + type.getValue());
            return;
        }
        // The dispatcher learns of the request only when this posted task runs.
        handler.post(() -> SignalClientImpl.this.postMessage(type, data, okListener, timeoutMs));
    }

    private void postMessage(@NonNull SignalEvent type, @NonNull JSONObject data,
                             SignalCallback okListener, long timeoutMs) {
        sendMessageInternal(type, data, okListener, timeoutMs);
    }

    @Override
    public void sendNotify(@NonNull SignalEvent type, @NonNull JSONObject data) {
        // A notify gets no callback and no dispatcher entry, so one that is dropped leaves only a
        // log line.
        if (closed) {
            Logger.info(TAG, "websocket closed, skip send message " + type.getValue());
            return;
        }
        handler.post(() -> SignalClientImpl.this.postNotify(type, data));
    }

    private void postNotify(@NonNull SignalEvent type, @NonNull JSONObject data) {
        sendNotifyInternal(type, data);
    }

    private void addListenerInternal(Set<SignalEvent> types, NotifyListener listener) {
        messageSender.addListener(types, listener);
    }

    @Override
    public void addListener(Set<SignalEvent> types, NotifyListener listener) {
        // Listener changes are posted so the dispatcher is only touched from the handler thread.
        handler.post(() -> SignalClientImpl.this.addListenerInternal(types, listener));
    }

    private void removeListenerInternal(NotifyListener listener) {
        messageSender.removeListener(listener);
    }

    @Override
    public void removeListener(NotifyListener listener) {
        // Tasks run in posting order, so an add followed at once by a remove leaves the listener
        // unregistered.
        handler.post(() -> SignalClientImpl.this.removeListenerInternal(listener));
    }

    /**
     * Used for token failures and socket errors only, so this class never calls the listener with
     * code 0.
     */
    private void notifyConnectResult(ParseResult parseResult) {
        if (null != listener) {
            listener.onConnectResult(parseResult);
        }
    }

    @WorkerThread
    private void establishConnection() {
        Logger.info(TAG, "establishConnection()");
        // The channel is built once, with this client as its listener and the same handler, so its
        // callbacks and these tasks share one thread.
        if (webSocketChannel == null) {
            webSocketChannel = new WebSocketChannel(handler, this);
        }
        // A first connect passes false; reconnect passes true only for code 8.
        webSocketChannel.connect(signalingUrl, false);
    }

    /**
     * Called only from handleClose, and only while closed is false.
     */
    private void scheduleReconnect(final int code, final String reason) {
        // code 为 8 时重连跳过校验
        Logger.info(TAG,
                "scheduleAutoReConnecting(), skip verification " + (code == 8));
        // Retries once after 1000 ms; handleClose schedules the next attempt if this one closes
        // too.
        handler.postDelayed(() -> SignalClientImpl.this.reconnect(code, reason), 1000L);
    }

    private void reconnect(int code, final String reason) {
        // A disconnect during the delay cancels the retry.
        if (closed) {
            return;
        }
        // When the channel already reports CONNECTED, it is left alone and the listener is not
        // told of a disconnect.
        if (isConnected()) {
            return;
        }
        if (null != webSocketChannel) {
            // Reuses the URL from the last token parse.
            webSocketChannel.connect(signalingUrl, code == 8);
        } else {
            Logger.warn(TAG, "auto reconnect error. expect happened in MockTest, if not, please check!!!");
        }
        // code 为 8 时不通知断开
        if (null != listener && code != 8) {
            listener.onSignalDisconnect(code, reason);
        }
    }

    @WorkerThread
    private void closeWebSocket() {
        Logger.info(TAG, "closeConnectionInternal closed " + closed + " channel " + webSocketChannel);
        // Guards against a second run; closeAndSignal still releases its latch afterwards.
        if (closed) {
            return;
        }
        // Set before the socket closes, so handleClose treats the resulting onClose as a requested
        // close and does not reconnect.
        closed = true;
        // Without a channel no socket was ever opened, so no onClose reaches handleClose and the
        // listener gets no onSignalClosed.
        if (webSocketChannel == null) {
            return;
        }
        // 发送DISCONNECT信令后关闭连接
        JSONObject data = new JSONObject();
        // Code 0 marks a normal leave; processMessage only treats a DISCONNECT with a nonzero code
        // as a remote close.
        JsonUtils.put(data, "code", 0);
        JsonUtils.put(data, "error", "0");
        String msg = formatMessage(SignalEvent.DISCONNECT.getValue(), data);
        // The channel's later onClose comes back through handleClose, which now finds closed true
        // and does not retry.
        webSocketChannel.disconnect(msg, false);
    }

    @WorkerThread
    private void handleRemoteClose() {
        Logger.info(TAG, "onRemoveCloseInternal()");
        if (closed) {
            return;
        }
        // Same flag as a local close, so no reconnect follows. The socket is dropped without
        // sending DISCONNECT.
        closed = true;
        if (webSocketChannel == null) {
            return;
        }
        // The channel's later onClose reaches handleClose with closed set, so onSignalClosed
        // follows when notifyOnClose is true.
        webSocketChannel.disconnectNow();
    }

    @WorkerThread
    private void sendNotifyInternal(@NonNull SignalEvent type, @NonNull JSONObject data) {
        if (closed) {
            Logger.error(TAG, "sendNotify, Error: Closed!");
            return;
        }
        // In mock mode a missing channel is allowed, and sendRawMessage then only logs.
        if (!mockMode && (null == webSocketChannel)) {
            Logger.error(TAG, "sendNotify, Error: WebSocket is null!");
            return;
        }
        String msg = formatMessage(type.getValue(), data);
        sendRawMessage(type, msg);
    }

    @WorkerThread
    private void sendMessageInternal(@NonNull SignalEvent type, @NonNull JSONObject data,
                                     SignalCallback okListener, long timeoutMs) {
        if (closed) {
            Logger.error(TAG, "sendMessage, Error: Closed!");
            return;
        }
        if (!mockMode && (null == webSocketChannel)) {
            Logger.error(TAG, "sendMessage, Error: WebSocket is null!");
            return;
        }
        // The request is registered with the dispatcher before the frame goes out, so its response
        // and timeout can be matched to it.
        messageSender.sendRequest(type, data, okListener, timeoutMs);
        String msg = formatMessage(type.getValue(), data);
        // The request stays recorded even when sendRawMessage drops the frame for a held-back
        // type, which is how its timeout fires in tests.
        sendRawMessage(type, msg);
    }

    @WorkerThread
    private void sendRawMessage(@NonNull SignalEvent type, String msg) {
        // Outbound frames of these types are dropped in tests to provoke request timeouts.
        if (mockTimeoutTypes.contains(type)) {
            Logger.warn(TAG, "skip for timeOutMock test. only happen in unit test. " + type.getValue());
            return;
        }
        // QoS sends, and PONG while heartbeat logging is off, are kept out of the log.
        if (type != SignalEvent.SEND_QOS_MESSAGE && !(!logHeartbeat && type == SignalEvent.PONG)) {
            Logger.info(TAG, "C->WSS: " + type.getValue() + (logSendBody ? ", msg: " + msg : ""));
        }
        if (null != webSocketChannel) {
            // AUTH 信令走单独的发送通道
            if (type == SignalEvent.AUTH) {
                webSocketChannel.sendRaw(msg);
            } else {
                webSocketChannel.send(msg);
            }
        } else {
            Logger.error(TAG, "send msg without webSocketChannel ready. only happen in unit test.");
        }
    }

    @WorkerThread
    private ParseResult parseAccessToken() {
        // A null token yields 20110 rather than an exception, like every other token failure here.
        if (accessToken == null) {
            Logger.error(TAG, "parseAccessToken error: accessToken is null!");
            return new ParseResult(20110,
                    "parseAccessToken error: accessToken is null!");
        }

        String info = "accessToken";

        // Expects exactly three dot-separated parts. split drops trailing empty parts, so "a.b."
        // gives two and is rejected.
        String[] accessTokens = accessToken.split("\\.");
        // For example, "h.p.s" gives three parts and passes, while "h.p" and "h.p.s.x" are
        // rejected.
        if (accessTokens.length != 3) {
            Logger.error(TAG,
                    "parseAccessToken error: " + info + " does not match the rules that have been agreed!");
            return new ParseResult(20110,
                    "parseAccessToken error: " + info + " does not match the rules that have been agreed!");
        }
        String baseData = accessTokens[1];
        // Only the middle part is decoded; it must be Base64 of a JSON object.
        baseData = IdGenerator.decodeBase64(baseData);
        // A null from decodeBase64 means the middle part could not be decoded, and that is
        // reported as 20110 as well.
        if (baseData == null) {
            Logger.error(TAG, "parseAccessToken error: " + info + " contain illegal characters!");
            return new ParseResult(20110,
                    "parseAccessToken error: " + info + " contain illegal characters!");
        }
        try {
            // Text that is not a JSON object, for example an array, throws here and becomes 20110
            // with the parser's message.
            JSONObject json = new JSONObject(baseData);
            // optString does not throw, so a missing key still parses with code 0.
            signalingUrl = json.optString("signalingurl2");
        } catch (JSONException e) {
            String errMsg = "parseAccessToken error: " + e.getMessage();
            Logger.error(TAG, errMsg);
            ParseResult errCallbk = new ParseResult(20110, errMsg);
            return errCallbk;
        }
        // Success carries no message, and signalingUrl is now set for establishConnection and
        // every later reconnect.
        return new ParseResult(0, null);
    }

    private String formatMessage(String type, JSONObject data) {
        // Wire format is "type=json", e.g. "X" with {"a":1} gives X={"a":1}.
        return type + "=" + data.toString();
    }

    /**
     * Goes through the public sendNotify, so the pong waits behind work already posted and is
     * skipped once the client is closed.
     */
    private void sendPong() {
        sendNotify(SignalEvent.PONG, new JSONObject());
    }

    @WorkerThread
    private void processMessage(String raw) {
        // Splits at the first '=', so '=' inside the JSON body is kept. A missing '=' or an empty
        // type is rejected.
        int splitPoint = raw.indexOf("=");
        if (splitPoint <= 0) {
            Logger.error(TAG, "vdn msg is error!");
            return;
        }
        String type = raw.substring(0, splitPoint);
        String value = raw.substring(splitPoint + 1);
        // Unknown types come back as null and are dropped before any logging or dispatch.
        SignalEvent signalType = SignalEvent.fromValue(type);
        if (null == signalType) {
            Logger.debug(TAG, "unknown msg type: " + type);
            return;
        }
        if (!(signalType == SignalEvent.SEND_QOS_MESSAGE_RES || signalType == SignalEvent.ON_QOS_MESSAGE)
                && !(!logHeartbeat && signalType == SignalEvent.PING)) {
            Logger.info(TAG, "WSS->C: msg type = " + type + (logReceiveBody ? ", value = " + value : ""));
        }

        // 收到PING时回复PONG
        if (signalType == SignalEvent.PING) {
            // Pings are answered and never dispatched, so no listener or pending request sees
            // them.
            sendPong();
            return;
        }
        // In tests, inbound messages of these types are stored instead of dispatched.
        if (mockTimeoutTypes.contains(signalType)) {
            Logger.warn(TAG, "skip for timeOutMock test. only happen in unit test. " + signalType.getValue());
            mockPendingMessages.put(signalType, raw);
            return;
        }

        try {
            // A body that is not a JSON object is logged and dropped; for an AUTH_RES this means
            // the channel is never marked authorized.
            JSONObject message = new JSONObject(value);
            // optInt gives 0 when "code" is missing, so such an AUTH_RES counts as success.
            int code = message.optInt("code");
            if (signalType == SignalEvent.AUTH_RES) {
                if (code == 0 && null != webSocketChannel) {
                    // The channel is marked authorized before listeners receive AUTH_RES.
                    webSocketChannel.onAuthorized();
                }
            } else if (signalType == SignalEvent.DISCONNECT && code != 0) {
                // For example, a server DISCONNECT with code 5 closes the client here, while one
                // with code 0, as closeWebSocket sends, is only dispatched.
                handleRemoteClose();
            }
            // Every parsed message is dispatched, including a DISCONNECT that has just closed the
            // client.
            messageSender.dispatch(signalType, message);
        } catch (JSONException e) {
            String err = "processMessage error: " + e.getMessage();
            Logger.error(TAG, err);
        }
    }

    private void onMessageInternal(String jsonStr) {
        processMessage(jsonStr);
    }

    @Override
    public void onMessage(String jsonStr) {
        // Reposting keeps message parsing in order with sends and closes on the handler thread.
        handler.post(() -> SignalClientImpl.this.onMessageInternal(jsonStr));
    }

    @Override
    public void onOpen() {
        Logger.info(TAG, "WebSocket open");
        // No state changes here; authenticating the opened socket is left to the listener's
        // onSignalOpen.
        handler.post(() -> SignalClientImpl.this.notifyOpen());
    }

    private void notifyOpen() {
        if (null != listener) {
            listener.onSignalOpen();
        }
    }

    @Override
    public void onClose(int code, String reason) {
        Logger.warn(TAG, "WebSocket closed, code: " + code + " ,reason: " + reason);
        handler.post(() -> SignalClientImpl.this.handleClose(code, reason));
    }

    private void handleClose(int code, final String reason) {
        // 断开后清除所有timeout
        messageSender.clearTimeouts();
        // A close that no earlier closeWebSocket or handleRemoteClose prepared counts as a drop
        // and leads to a retry.
        if (!closed) {
            scheduleReconnect(code, reason);
        } else {
            // disconnect(false) closes without this callback.
            if (notifyOnClose && listener != null) {
                // The socket's own code and reason are passed on; SignalClient's adapter then
                // replaces the code with 1.
                listener.onSignalClosed(code, reason);
            }
        }
    }

    @Override
    public void onError(String description) {
        Logger.error(TAG, "WebSocket error\uff1a " + description);
        handler.post(() -> SignalClientImpl.this.handleError(description));
    }

    private void handleError(final String description) {
        // A socket error is reported to the listener as a failed connect with code 20100.
        notifyConnectResult(
                new ParseResult(20100, "WebSocket error: " + description));
        // Besides the 20100 result, the raw description goes to the QoS Reporter singleton. An
        // error alone never starts a reconnect; only a socket close does.
        com.qiniu.droid.rtc.qos.Reporter.getInstance().report(description);
    }
}
