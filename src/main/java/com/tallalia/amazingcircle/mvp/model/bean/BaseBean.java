/*
 * Minimal code and msg reply; getMsg returns null when msg is absent.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
    public int code;
    public String msg;

    public String getMsg() { return msg; }
}
