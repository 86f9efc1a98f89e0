/*
 * Holds a page of comment options with commentsum and total counts and a has_more paging flag.
 * Each option carries the commenter's role flags and content.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OptionsBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public boolean isHas_more() { return has_more; }
        public int commentsum;
        public boolean has_more;
        public List<OptionlistBean> optionlist;
        /**
         * total and commentsum are separate ints. Neither is derived from the size of optionlist.
         */
        public int total;

        public static class OptionlistBean implements Serializable {
            public int issponsor;
            public int isowner;
            public String avatar;
            public int comment_id;
            public int commentcount;
            public String content;
            /**
             * createtime is an int here, while other beans use a long or a String for the same
             * name.
             */
            public int createtime;
            public String filtcontent;
            public int is_identified;
            public int ismaster;
            public String username;
        }
    }
}
