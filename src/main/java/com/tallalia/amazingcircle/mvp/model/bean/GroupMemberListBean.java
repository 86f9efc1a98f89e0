/*
 * Holds one page of members under data.list, together with the page-level flags isadmin, ismaster,
 * issuper and ischat, a pay_url, a total kept as a string, and has_more. Each member repeats its
 * own role flags and adds login_isadmin, login_ismaster, isself and profile text.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GroupMemberListBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    /**
     * Returns data unchanged, so it is null whenever the payload carried no data.
     */
    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {
        public List<ListBean> list;
        /**
         * Read from the JSON key has_more through the annotation.
         */
        @SerializedName("has_more") public boolean isHas_more;
        public int isadmin;
        public int ischat;
        public int ismaster;
        public int issuper;
        public String pay_url;
        public String total;

        public static class ListBean implements Serializable {
            /**
             * Jointime is a long, so it can hold values beyond int range, while chat_user on the
             * same entry is a String.
             */
            public long jointime;
            public String chat_user;
            public int isintro;
            public int user_id;
            public String avatar;
            public String company;
            public String group_senior_name;
            public int is_group_senior;
            public int is_identified;
            public int is_open_senior;
            public int isadmin;
            public int ischat;
            public int ismaster;
            public int isself;
            public int isshow;
            public int login_isadmin;
            public int login_ismaster;
            public String position;
            public int sex;
            public String tobring;
            public String toknow;
            public String username;
        }
    }
}
