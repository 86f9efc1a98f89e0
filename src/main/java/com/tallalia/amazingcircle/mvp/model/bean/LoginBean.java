package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class LoginBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String group_id;
        public String iscreategroup;
        public String ismaster;
        public UserinfoBean userinfo;

        public static class UserinfoBean implements Serializable {
            public String avatar;
            public String chat_token;
            public String chat_user;
            public String rongyun_token;
            public String token;
            public String user_id;
            public String username;
        }
    }
}
