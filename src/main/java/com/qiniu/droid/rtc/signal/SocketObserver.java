/*
 * Lets a WebSocketChannel report open, message, close and error to its owner.
 */
package com.qiniu.droid.rtc.signal;

/** Events of a WebSocketChannel, delivered on the channel's handler thread. */
public interface SocketObserver {
    void onOpen();

    void onMessage(String message);

    void onClose(int code, String reason);

    void onError(String description);
}
