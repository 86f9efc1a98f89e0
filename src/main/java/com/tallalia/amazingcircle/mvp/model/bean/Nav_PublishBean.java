/*
 * Same status-only shape: an int code and a msg string.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class Nav_PublishBean implements Serializable {
    public int code;
    public String msg;
}
