/*
 * Holds a page of message entries, each with title, content, image, sender and pk fields. The
 * has_more flag drives paging.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NewMsgBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<ListBean> list;
        /**
         * Gson reads the key has_more into this field. If the key is missing, the field stays
         * false.
         */
        @SerializedName("has_more") public boolean isHas_more;

        public static class ListBean implements Serializable {
            public String pk_content;
            public int ishyperlinks;
            public int pk_id;
            public int gmid;
            public int pk_type;
            public String content;
            public String avatar;
            /**
             * This per-entry code is separate from the outer response code. The two are read
             * independently.
             */
            public int code;
            /**
             * createtime is a long here, while other beans keep times as a String or an int.
             */
            public long createtime;
            public String image;
            public String title;
            public String username;
        }
    }
}
