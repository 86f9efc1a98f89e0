package com.qiniu.droid.rtc.signal;

/** The signalling client's side of a WebSocketChannel (see SocketObserver). */
public interface WebSocketListener extends SocketObserver {
}
