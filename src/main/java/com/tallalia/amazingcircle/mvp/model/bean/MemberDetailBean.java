/*
 * Profile of one group member: contact and company details, join and expiry times, role flags, and
 * two nested lists holding the member's tags and the groups the member belongs to.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class MemberDetailBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String auditor;
        public String avatar;
        public String chat_user;
        public String city;
        public String company;
        public String company_intro;
        public String expiretime;
        /**
         * Int flag that reads 0 when absent.
         */
        public int ischat;
        public String jointime;
        /**
         * labels is a plain String while tags is a list of TagsBean; they arrive separately, and
         * neither is derived from the other.
         */
        public String labels;
        public String payfee;
        public String phone;
        public String position;
        public List<TagsBean> tags;
        public String tobring;
        public String toknow;
        public int user_isadmin;
        public int user_ismaster;
        public String username;
        public List<GrouplistBean> grouplist;

        public static class TagsBean implements Serializable {
            public String name;
        }

        public static class GrouplistBean implements Serializable {
            public String groupname;
            public int membercount;
            public String poster;
        }
    }
}
