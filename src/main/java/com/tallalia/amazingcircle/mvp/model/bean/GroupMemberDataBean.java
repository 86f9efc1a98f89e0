/*
 * Holds a list of members, each with avatar, username and an is_identified flag, and with
 * interact_times and open_times kept as strings.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class GroupMemberDataBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String avatar;
            public String interact_times;
            public int is_identified;
            public String open_times;
            public String username;
        }
    }
}
