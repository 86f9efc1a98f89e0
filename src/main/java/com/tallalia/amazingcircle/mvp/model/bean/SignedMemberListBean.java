/*
 * Groups signed members by their source group. Each GrouplistBean has a from_groupname and its own
 * member list. total and total_fee are Strings covering the whole response.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class SignedMemberListBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<GrouplistBean> grouplist;
        public String total;
        public String total_fee;

        public static class GrouplistBean implements Serializable {
            public String from_groupname;
            public List<ListBean> list;

            public static class ListBean implements Serializable {
                public String avatar;
                public String createtime;
                public int is_backdiff;
                public int is_identified;
                public String mobile;
                public int mode;
                /**
                 * num is an int while payfee is a String. Summing fees across groups means parsing
                 * each payfee.
                 */
                public int num;
                public String payfee;
                public String username;
            }
        }
    }
}
