/*
 * Receives SignalClientImpl's connection lifecycle; SignalClient's ConnectionEvents implements it
 * and forwards each event to a ConnectionCallback.
 */
package com.qiniu.droid.rtc.signal2;

import com.qiniu.droid.rtc.engine.ParseResult;

/** Connection events of SignalClientImpl, called on its handler thread. */
public interface SignalConnectionListener {
    /** A failed connect (bad access token, socket error); code != 0. */
    void onConnectResult(ParseResult result);

    /**
     * Called whenever the channel reports onOpen, without checking closed.
     */
    void onSignalOpen();

    /** The socket dropped and a reconnect is scheduled. */
    void onSignalDisconnect(int code, String reason);

    /** The socket closed after disconnect() or a server DISCONNECT. */
    void onSignalClosed(int code, String reason);
}
