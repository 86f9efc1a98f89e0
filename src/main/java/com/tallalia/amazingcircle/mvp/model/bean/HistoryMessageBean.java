/*
 * Holds a list of entries, each with the author's avatar, username and is_identified, plus a
 * title, filtcontent, a single image string, a type int and createtime as a long.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class HistoryMessageBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String avatar;
            public long createtime;
            public String filtcontent;
            public String image;
            public int is_identified;
            public String title;
            public int type;
            public String username;
        }
    }
}
