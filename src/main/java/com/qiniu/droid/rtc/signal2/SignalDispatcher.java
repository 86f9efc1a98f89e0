/*
 * Matches incoming signal messages to outstanding requests by their "rpcid" and times those
 * requests out on a private HandlerThread. sendRequest registers a TimeoutTask in pendingTasks and
 * posts it with the given delay. dispatch either cancels that task and reports the reply through
 * onResponse, or, if the task already fired and moved itself to responseTasks, reports the late
 * reply through onTimeoutResponse. Messages matching neither map go to the NotifyListeners
 * registered for their SignalEvent. The two task maps are shared between the calling thread and
 * the handler thread and are guarded by the dispatcher's monitor.
 */
package com.qiniu.droid.rtc.signal2;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.qiniu.droid.rtc.util.Logger;
import com.qiniu.droid.rtc.util.JsonUtils;
import com.qiniu.droid.rtc.util.IdGenerator;
import com.qiniu.droid.rtc.error.RpcError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Handle signal messages.
 */
class SignalDispatcher {
    private static final String TAG = "RTCSignalClient-MP";

    /**
     * Requests still awaiting a reply, keyed by rpcid; an entry leaves when its reply arrives,
     * when its timeout fires, or when clearTimeouts runs.
     */
    private Map<String, TimeoutTask> pendingTasks = new HashMap<>();
    /**
     * Requests whose timeout already fired; an entry stays until a late reply with the same rpcid
     * consumes it.
     */
    private Map<String, TimeoutTask> responseTasks = new HashMap<>();
    /**
     * Per-event subscribers; a set is created on the first addListener for a type and stays in
     * place, even when empty.
     */
    private Map<SignalEvent, ListenerSet> listeners = new HashMap<>();
    private final SignalConnectionListener connectionListener;

    private static class ListenerSet extends HashSet<NotifyListener> {
    }

    private class TimeoutTask implements Runnable {
        private SignalEvent type;
        private JSONObject message;
        private SignalCallback callback;
        private String rpcId;

        /**
         * Uses the message's own rpcid as the key, so "abc" stays "abc"; when it is absent, an id
         * of "android-" plus a generated id is written into the caller's message object, so the
         * map key and the message share it.
         */
        TimeoutTask(SignalEvent type, JSONObject message, SignalCallback callback) {
            this.rpcId = message.optString("rpcid");
            this.type = type;
            this.message = message;
            this.callback = callback;
            if (TextUtils.isEmpty(rpcId)) {
                rpcId = "android-" + IdGenerator.generateId();
                JsonUtils.put(this.message, "rpcid", rpcId);
            }
        }

        @Override
        public void run() {
            String msg = "signal " + type.getValue() + " timeout";
            Logger.info(TAG, msg);
            RpcError error = new RpcError(21004, msg);
            // The maps are touched under the lock, the callback runs outside it.
            TimeoutTask task;
            // Removing the entry under the monitor settles the race with dispatch: if a reply
            // already took it, task is null and no timeout is reported.
            synchronized (SignalDispatcher.this) {
                task = pendingTasks.remove(rpcId);
            }
            if (task == null) {
                Logger.warn(TAG, "Response map does not contain " + rpcId);
                return;
            }
            if (callback != null) {
                callback.onResponse(type, error, null);
            }

            // keep the task so a late response can still be reported
            synchronized (SignalDispatcher.this) {
                responseTasks.put(rpcId, task);
            }
        }

        SignalEvent getType() {
            return type;
        }

        String getRpcId() {
            return rpcId;
        }
    }

    private Handler handler;

    SignalDispatcher(SignalConnectionListener connectionListener) {
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        this.connectionListener = connectionListener;
    }

    @WorkerThread
    synchronized void sendRequest(SignalEvent type, JSONObject message, SignalCallback callback, long timeout) {
        // The post and the put both happen under the monitor, so even with a zero timeout run()
        // blocks on the lock until the entry exists.
        TimeoutTask task = new TimeoutTask(type, message, callback);
        handler.postDelayed(task, timeout);
        pendingTasks.put(task.getRpcId(), task);
    }

    @WorkerThread
    synchronized void dispatch(@NonNull SignalEvent type, @NonNull JSONObject message) {
        // The rpcid is checked before the type, so a reply matched to a request never reaches
        // listeners, whatever its event type.
        String rpcId = message.optString("rpcid");
        if (!TextUtils.isEmpty(rpcId) && pendingTasks.containsKey(rpcId)) {
            TimeoutTask task = pendingTasks.get(rpcId);
            // If the timeout has already started running, it waits on the lock and then finds no
            // entry.
            handler.removeCallbacks(task);
            pendingTasks.remove(rpcId);
            // Absent fields default to code 0 and an empty string, so {"rpcid":"x"} with x pending
            // yields RpcError(0, "").
            int errorCode = message.optInt("code");
            String errorString = message.optString("error");
            RpcError error = new RpcError(errorCode, errorString);
            if (task.callback != null) {
                task.callback.onResponse(task.getType(), error, message);
            }
        } else if (!TextUtils.isEmpty(rpcId) && responseTasks.containsKey(rpcId)) {
            TimeoutTask task = responseTasks.get(rpcId);
            // Consuming the entry sends a second late reply with this rpcid on to the listeners or
            // the warning.
            responseTasks.remove(rpcId);
            int errorCode = message.optInt("code");
            String errorString = message.optString("error");
            RpcError error = new RpcError(errorCode, errorString);
            if (task.callback != null) {
                task.callback.onTimeoutResponse(task.getType(), error, message);
            }
        } else if (listeners.containsKey(type)) {
            for (NotifyListener listener : listeners.get(type)) {
                listener.onNotify(type, message);
            }
        } else {
            Logger.warn(TAG, "no message handler.");
        }
    }

    @WorkerThread
    void addListener(Set<SignalEvent> types, NotifyListener listener) {
        // Each type holds a HashSet, so adding the same listener twice for one type registers it
        // once.
        for (SignalEvent type : types) {
            ListenerSet listenerSet = listeners.get(type);
            if (listenerSet == null) {
                listenerSet = new ListenerSet();
                listeners.put(type, listenerSet);
            }
            listenerSet.add(listener);
        }
    }

    @WorkerThread
    void removeListener(NotifyListener listener) {
        // Emptied sets stay in the map, so dispatch for those types finds the key and skips the
        // warning.
        for (ListenerSet listenerSet : listeners.values()) {
            listenerSet.remove(listener);
        }
    }

    @WorkerThread
    synchronized void clearTimeouts() {
        Logger.info(TAG, "clearTimeoutChecker()");
        // Only pending timers are cancelled; their callbacks never fire, and later replies for
        // them fall through to listeners, since nothing moved them to responseTasks.
        for (TimeoutTask timeoutTask : pendingTasks.values()) {
            handler.removeCallbacks(timeoutTask);
        }
        pendingTasks.clear();
    }

    void release() {
        // Stops the handler thread, so timeouts still queued are discarded without calling back.
        handler.getLooper().quit();
    }
}
