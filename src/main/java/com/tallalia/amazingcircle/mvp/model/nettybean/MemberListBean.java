/*
 * Member list for a table. Data holds the table_id, a begintime as a long, and each member's name,
 * avatar and is_online value; type sits at the top level.
 */
package com.tallalia.amazingcircle.mvp.model.nettybean;

import java.io.Serializable;
import java.util.List;

public class MemberListBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;
    public int type;

    public static class DataBean implements Serializable {
        public long begintime;
        public List<ListBean> list;
        public String table_id;

        public static class ListBean implements Serializable {
            public String avatar;
            public int is_online;
            public String username;
        }
    }
}
