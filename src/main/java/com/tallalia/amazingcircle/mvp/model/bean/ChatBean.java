/*
 * Chat reply: data holds a nickname and a nested list, itself under the key data, of messages,
 * each with id, userid, dstid, cate, cmd, media, content and createat.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class ChatBean implements Serializable {
    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean implements Serializable {
        public List<Chat> data;
        public String nickname;

        public static class Chat implements Serializable {
            public int cate;
            public int cmd;
            public String content;
            public String createat;
            public int dstid;
            public int id;
            public int media;
            public int userid;
        }
    }
}
