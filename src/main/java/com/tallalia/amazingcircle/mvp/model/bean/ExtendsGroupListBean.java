/*
 * Carries only a result code and message, with no data payload.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class ExtendsGroupListBean implements Serializable {
    public int code;
    public String msg;
}
