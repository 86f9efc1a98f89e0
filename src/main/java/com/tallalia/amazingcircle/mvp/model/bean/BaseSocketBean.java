/*
 * Holds code, msg and data, where data is a plain String rather than a nested object.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class BaseSocketBean implements Serializable {
    public int code;
    public String data;
    public String msg;
}
