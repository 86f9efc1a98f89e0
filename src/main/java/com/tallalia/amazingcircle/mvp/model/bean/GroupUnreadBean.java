package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class GroupUnreadBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String auditnum;
        public String cornernum;
        public String soldnum;
    }
}
