/*
 * Holds combined search results in two lists, groups and messages, each with its own entry type.
 * There is no has_more flag, so this response carries no paging.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class SearchAllBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<GrouplistBean> grouplist;
        public List<MessagelistBean> messagelist;

        /**
         * Same fields as SearchGroupBean's GrouplistBean, but a distinct class, so lists of one
         * cannot be assigned to the other.
         */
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

        /**
         * Message entries carry category, images and createtime. SearchEventBean's version has
         * filtcontent in place of createtime.
         */
        public static class MessagelistBean implements Serializable {
            public int category;
            public int message_id;
            public String condition;
            public String createtime;
            public List<ImagesBean> images;
            public String title;

            public static class ImagesBean implements Serializable {
                public String url;
            }
        }
    }
}
