/*
 * Detail reply for one message: title, content, labels, share and qrcode links, a long createtime,
 * images as url objects and zanlist users with id and name.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class DetailBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String avatar;
        /**
         * commentcount and views are Strings while zancount is an int, so they are read and
         * compared differently.
         */
        public String commentcount;
        public String content;
        public long createtime;
        public List<ImagesBean> images;
        public int is_identified;
        public int isadmin;
        public int iszan;
        public String labels;
        public int message_id;
        public String qrcode;
        public String shareurl;
        public String title;
        public String username;
        public String views;
        public int zancount;
        public List<ZanlistBean> zanlist;

        public static class ZanlistBean implements Serializable {
            public int user_id;
            public String username;
        }

        /**
         * Distinct from EventDetailBean's ImagesBean despite the same single url field.
         */
        public static class ImagesBean implements Serializable {
            public String url;
        }
    }
}
