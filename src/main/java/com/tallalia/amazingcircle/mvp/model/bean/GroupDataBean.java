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
        public MessagedataBean messagedata;
        public List<MessagelistBean> messagelist;
        public SharedataBean sharedata;
        public UserdataBean userdata;

        public static class MessagelistBean implements Serializable {
            public int applycount;
            public int category;
            public int commentcount;
            public int optioncount;
            public int sharecount;
            public int sumrank;
            public String title;
            public String views;
            public int zancount;
        }

        public static class MessagedataBean implements Serializable {
            public int speed_mode;
            public String speed;
            public String monthly;
            public int messagenum;
        }

        public static class UserdataBean implements Serializable {
            public int speed_mode;
            public int speed;
            public String monthly;
            public int usernum;
        }

        public static class SharedataBean implements Serializable {
            public int sharenum;
        }
    }
}
