package com.qiniu.droid.rtc.common;

/** The engine's connection state; QNRTCClient maps it to QNConnectionState. */
public enum RoomState { IDLE, CONNECTING, CONNECTED, RECONNECTING, RECONNECTED }
