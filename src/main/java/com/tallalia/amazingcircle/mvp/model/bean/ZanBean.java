/*
 * Reply with a status, a message and a data object that holds one integer zan value.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class ZanBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public int zan;
    }
}
