/*
 * Carries a notice list together with an unreadnoticenum count. The count is its own field and is
 * not derived from the list's size. An empty list can arrive with a non-zero count.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class NoticeBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public int unreadnoticenum;
        public List<NoticelistBean> noticelist;

        public static class NoticelistBean implements Serializable {
            public String avatar;
            public int category;
            /**
             * commentcount and zancount are Strings here, unlike the int counts in
             * NewGroupDetailListBean. Numeric use needs parsing, and an empty or null value must
             * be handled first.
             */
            public String commentcount;
            public String content;
            public long createtime;
            public String filtcontent;
            public List<ImagesBean> images;
            public int is_sponsor;
            public String labels;
            public int message_id;
            /**
             * price is a double here, while most sibling beans hold prices as Strings.
             */
            public double price;
            public int state;
            public String title;
            public String username;
            public String zancount;

            public static class ImagesBean implements Serializable {
                public String url;
            }
        }
    }
}
