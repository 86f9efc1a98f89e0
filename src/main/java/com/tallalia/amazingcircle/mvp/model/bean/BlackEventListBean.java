/*
 * Gson model of a paged event list: each entry has a message_id, title, poster's name and avatar,
 * and a list of image objects that each hold only a url.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BlackEventListBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * Filled from has_more; false when the key is absent.
         */
        @SerializedName("has_more") public boolean isHas_more;
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public int message_id;
            public String avatar;
            public List<ImagesBean> images;
            public String title;
            public String username;

            public static class ImagesBean implements Serializable {
                public String url;
            }
        }
    }
}
