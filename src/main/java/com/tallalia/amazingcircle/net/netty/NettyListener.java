/*
 * Callback contract for a connection: reports status-code changes and hands over each incoming
 * message as a string.
 */
package com.tallalia.amazingcircle.net.netty;

public interface NettyListener {

    /**
     * 返回监听状态信息
     */
    int STATUS_CONNECT_SUCCESS = 1;
    int STATUS_CONNECT_CLOSED = 0;
    int STATUS_CONNECT_ERROR = 0;

    void onServiceStatusConnectChanged(int statusCode);

    void onMessageResponse(String message);
}
