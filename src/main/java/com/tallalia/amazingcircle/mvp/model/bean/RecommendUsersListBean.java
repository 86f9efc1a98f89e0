/*
 * Holds a page of recommended users. Compared with RecommendUsersBean, it adds groupcount per
 * user, a total String and the has_more flag.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RecommendUsersListBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        @SerializedName("has_more") public boolean isHas_more;
        public List<ListBean> list;
        /**
         * total is a String, so parse it before comparing it with the list's size.
         */
        public String total;

        public static class ListBean implements Serializable {
            public int user_id;
            public String avatar;
            public int groupcount;
            public List<TagsBean> tags;
            public String username;

            public static class TagsBean implements Serializable {
                public String name;
            }
        }
    }
}
