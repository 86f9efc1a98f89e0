/*
 * Gson model of a paged message feed: data holds the has_more flag and, under the key messagelist,
 * one entry per message with author, time span, images, thumbnails, share fields and many int
 * state flags.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CommunicateBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * Bound to has_more; stays false when the key is absent.
         */
        @SerializedName("has_more") public boolean isHas_more;
        /**
         * Read from the key messagelist, not list as in the other paged beans.
         */
        public List<ListBean> messagelist;

        public static class ListBean implements Serializable {
            public String share_cover_url;
            public List<ThumbsBean> thumbs;
            public String shareurl;
            public String share_desc;
            public String share_title;
            public int isjoin;
            public int issponsor;
            public int isbunk;
            public int ismaster;
            public int user_id;
            /**
             * is_sponsor and issponsor are separate keys parsed into separate fields; neither is
             * derived from the other.
             */
            public int is_sponsor;
            public int isapply;
            public int message_id;
            public String avatar;
            public String begintime;
            public String company;
            public String endtime;
            public int gmid;
            public List<ImagesBean> images;
            public int is_identified;
            public String position;
            public int status;
            public String title;
            public int type;
            public int category;
            public int user_type;
            public String username;

            public static class ImagesBean implements Serializable {
                public String url;
            }

            /**
             * Same shape as ImagesBean but a distinct type, so the two lists cannot be assigned to
             * each other.
             */
            public static class ThumbsBean implements Serializable {
                public String url;
            }
        }
    }
}
