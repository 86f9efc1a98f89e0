package com.qiniu.droid.rtc.signal;

import androidx.annotation.NonNull;

import com.qiniu.droid.rtc.engine.RtcError;

/** Signalling connection events as the engine handles them. */
public interface ConnectionCallback {
    /** Connecting failed (20100 socket error, 20110 bad access token). */
    void onError(@NonNull RtcError error);

    /** The signalling socket is open (again): the room authenticates. */
    void onResumed();

    /** The connection ended; code 1 is a close the client asked for. */
    void onDisconnected(int code, String reason);

    /** The connection dropped and is being re-established. */
    void onReconnecting(int code, String reason);
}
