/*
 * Response whose data is a bare int rather than an object.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class IsSetBean implements Serializable {
    public int data;
    public int code;
    public String msg;
}
