/*
 * Holds a page of group search results with the has_more flag. Each entry has the same fields as
 * SearchAllBean's group entries but is a different class.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchGroupBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<GrouplistBean> grouplist;
        /**
         * Gson reads the key has_more into this field. If the key is missing, it stays false.
         */
        @SerializedName("has_more") public boolean isHas_more;

        public static class GrouplistBean implements Serializable {
            public int group_id;
            public int gmstate;
            public String condition;
            public String createtime;
            public String desc;
            public String groupname;
            public String master;
            public int mode;
            public String poster;
        }
    }
}
