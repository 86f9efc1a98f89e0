/*
 * data is a bare int here, not an object, and it defaults to 0 when absent.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class ShowGroupRankBean implements Serializable {
    public int code;
    public String msg;
    public int data;
}
