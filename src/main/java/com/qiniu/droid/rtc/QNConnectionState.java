/*
 * Connection states of a client, from disconnected through connecting and connected to
 * reconnection.
 */
package com.qiniu.droid.rtc;

public enum QNConnectionState {
    DISCONNECTED, CONNECTING, CONNECTED, RECONNECTING, RECONNECTED
}
