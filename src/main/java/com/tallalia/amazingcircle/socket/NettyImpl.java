/*
 * Callback contract for a connection that reports status-code changes and delivers each incoming
 * message as a string.
 */
package com.tallalia.amazingcircle.socket;

public interface NettyImpl {

    /**
     * 返回监听状态信息
     */
    int STATUS_CONNECT_SUCCESS = 1;
    int STATUS_CONNECT_CLOSED = 0;
    int STATUS_CONNECT_ERROR = 0;

    void onServiceStatusConnectChanged(int statusCode);

    void onMessageResponse(String message);
}
