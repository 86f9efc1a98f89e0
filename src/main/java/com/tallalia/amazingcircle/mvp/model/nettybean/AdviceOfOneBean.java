/*
 * Reply with only code and msg, and no data payload.
 */
package com.tallalia.amazingcircle.mvp.model.nettybean;

import java.io.Serializable;

public class AdviceOfOneBean implements Serializable {
    public int code;
    public String msg;
}
