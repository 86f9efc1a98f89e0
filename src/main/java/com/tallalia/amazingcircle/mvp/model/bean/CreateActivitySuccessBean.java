/*
 * Reply to creating an activity, whose data carries a url and an int status.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class CreateActivitySuccessBean implements Serializable {
    public DataBean data;
    public int code;
    public String msg;

    public static class DataBean implements Serializable {
        public String url;
        public int status;
    }
}
