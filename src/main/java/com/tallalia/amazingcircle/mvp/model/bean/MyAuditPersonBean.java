/*
 * Paged list of users to audit, with a total; each ListBean links a user to a group, a good_id and
 * a from_mid, along with a remark and an int state.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyAuditPersonBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        @SerializedName("has_more") public boolean isHas_more;
        public List<ListBean> list;
        /**
         * A total across all pages; list holds only the page returned.
         */
        public int total;

        public static class ListBean implements Serializable {
            public String avatar;
            public String createtime;
            public int from_mid;
            public int good_id;
            public int group_id;
            public String groupname;
            public int is_identified;
            public String remark;
            public int state;
            public String title;
            public int user_id;
            public String username;
        }
    }
}
