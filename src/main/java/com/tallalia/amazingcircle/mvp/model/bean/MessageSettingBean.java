/*
 * Notification settings: three int push switches and the user_id they belong to.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class MessageSettingBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public int commentpush;
        public int replypush;
        public int user_id;
        public int zanpush;
    }
}
