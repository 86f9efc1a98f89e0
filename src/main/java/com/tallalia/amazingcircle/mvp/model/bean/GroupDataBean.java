package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GroupDataBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        @SerializedName("has_more") public boolean isHas_more;
        public String messagedata;
        public List<MessagelistBean> messagelist;
        public String sharedata;
        public String userdata;

        public static class MessagelistBean implements Serializable {
            public String applycount;
            public int category;
            public String commentcount;
            public String optioncount;
            public String sharecount;
            public int sumrank;
            public String title;
            public String views;
            public String zancount;
        }
    }
}
