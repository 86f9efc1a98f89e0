/*
 * Parses data with PushInfoBean's DataBean, so changes to that class reshape this reply too.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class CommissionDetailBean implements Serializable {
    public int code;
    public String msg;
    public PushInfoBean.DataBean data;
}
