/*
 * Callback contract for a socket connection: connection changes arrive as one of the status
 * constants here, and each incoming text message arrives as a String.
 */
package com.tallalia.amazingcircle.socket;

public interface JWebSocketListener {

    /**
     * 返回监听状态信息
     */
    int STATUS_CONNECT_SUCCESS = 1;
    int STATUS_CONNECT_CLOSED = 0;
    /**
     * STATUS_CONNECT_ERROR shares the value 0 with STATUS_CONNECT_CLOSED; callers receive 0 for
     * both.
     */
    int STATUS_CONNECT_ERROR = 0;

    /**
     * Success sends 1, and both closed and error send 0, so a listener can only tell connected
     * from not connected.
     */
    void onServiceStatusConnectChanged(int statusCode);

    void onMessageResponse(String message);
}
