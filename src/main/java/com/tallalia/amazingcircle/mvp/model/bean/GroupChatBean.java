/*
 * Unlike most beans here, it has no code or msg, only data.chat. That is a list of entries with
 * cate, cmd, media, userid, lmuserid, content, memo, type and username.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class GroupChatBean implements Serializable {
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<Chat> chat;

        public static class Chat implements Serializable {
            public int cate;
            public int cmd;
            public String content;
            public String lmuserid;
            public int media;
            public String memo;
            public String type;
            public int userid;
            public String username;
        }
    }
}
