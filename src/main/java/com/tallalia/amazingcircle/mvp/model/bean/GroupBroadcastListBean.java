/*
 * Holds a list of items under data.list, each with message_id, gmid, from_gid, category, title and
 * thumbs of url-only objects. Views arrives as a String while zancount is an int, so the two
 * counts are read differently.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class GroupBroadcastListBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public int message_id;
            public int gmid;
            public int from_gid;
            public int category;
            public List<ThumbsBean> thumbs;
            public String title;
            public String views;
            public int zancount;

            public static class ThumbsBean implements Serializable {
                public String url;
            }
        }
    }
}
