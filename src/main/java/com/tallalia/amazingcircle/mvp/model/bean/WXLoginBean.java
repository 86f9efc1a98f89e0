/*
 * Login reply whose data holds a group id, the iscreategroup and ismaster integers, and a nested
 * userinfo record with the user's id, name, avatar and four token strings: token, chat_token,
 * chat_user and rongyun_token.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class WXLoginBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public int group_id;
        public int iscreategroup;
        public int ismaster;
        public UserinfoBean userinfo;

        public static class UserinfoBean implements Serializable {
            public String avatar;
            public String chat_token;
            public String chat_user;
            public String rongyun_token;
            public String token;
            public int user_id;
            public String username;
        }
    }
}
