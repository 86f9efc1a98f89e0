/*
 * Response with code, msg and a DataBean of int flags plus a message_id; any absent key leaves 0.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class IsTopicDetailBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public int is_have;
        public int master_or_admin;
        public int message_id;
    }
}
