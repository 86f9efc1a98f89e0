/*
 * Holds one page of messages under data.list. Each has author fields (user_id, avatar, username,
 * is_identified, ismaster), content and filtcontent, url-only images, flags such as top, state,
 * board_state and is_sponsor, price strings and counts. Createtime is a long, while commentcount
 * and zancount arrive as strings.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GroupMessagesBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * Bound from the JSON key has_more through the annotation; without the annotation this
         * field would always stay false.
         */
        @SerializedName("has_more") public boolean isHas_more;
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public int user_id;
            public int board_state;
            public int from_gid;
            public int good_id;
            public String avatar;
            public int category;
            public String commentcount;
            public String content;
            public long createtime;
            public String filtcontent;
            public List<ImagesBean> images;
            public int is_identified;
            public int is_non_gmprice;
            public int is_sponsor;
            public int ismaster;
            public String labels;
            public int message_id;
            public String non_gmprice;
            public String pay_url;
            public String price;
            public int state;
            public String title;
            public int top;
            public int type;
            public String username;
            public String zancount;

            public static class ImagesBean implements Serializable {
                public String url;
            }
        }
    }
}
