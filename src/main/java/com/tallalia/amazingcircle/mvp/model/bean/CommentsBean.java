/*
 * Gson model of a paged comment list: each entry carries author fields, to_user, to_avatar and
 * to_ismaster, the content, a long createtime and the int flags is_reply, is_deletable and
 * is_identified.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CommentsBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<CommentlistBean> commentlist;
        /**
         * Filled from has_more; false when the key is absent.
         */
        @SerializedName("has_more") public boolean isHas_more;

        public static class CommentlistBean implements Serializable {
            public String avatar;
            public int comment_id;
            public String content;
            public long createtime;
            public int is_deletable;
            public int is_identified;
            public int is_reply;
            public int ismaster;
            public String to_avatar;
            public int to_ismaster;
            public String to_user;
            public String username;
        }
    }
}
