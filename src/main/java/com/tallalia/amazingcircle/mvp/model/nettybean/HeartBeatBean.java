/*
 * Heartbeat payload made of just a token and an integer type.
 */
package com.tallalia.amazingcircle.mvp.model.nettybean;

import java.io.Serializable;

public class HeartBeatBean implements Serializable {
    public String token;
    public int type;
}
