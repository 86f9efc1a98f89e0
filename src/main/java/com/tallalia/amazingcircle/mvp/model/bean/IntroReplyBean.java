/*
 * Reply to an intro comment: a code and msg pair plus one DataBean describing the posted reply,
 * its author and the user it answers.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class IntroReplyBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String avatar;
        public int comment_id;
        public String content;
        /**
         * Held as a long, unlike the int ids beside it.
         */
        public long createtime;
        public int is_identified;
        public int is_reply;
        public int ismaster;
        public String to_avatar;
        public int to_ismaster;
        public String to_user;
        public String username;
    }
}
