/*
 * Holds a list of recommended users with id, avatar, name and tag names. There is no has_more
 * field, so this response carries no paging flag.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class RecommendUsersBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public int user_id;
            public String avatar;
            public List<TagsBean> tags;
            public String username;

            public static class TagsBean implements Serializable {
                public String name;
            }
        }
    }
}
