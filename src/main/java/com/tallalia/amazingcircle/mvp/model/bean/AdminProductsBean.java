/*
 * Gson model of a paged product listing: code and msg describe the outcome, and data holds the
 * product entries plus a flag for whether more pages exist.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AdminProductsBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * Bound to the JSON key has_more; stays false when the key is absent.
         */
        @SerializedName("has_more") public boolean isHas_more;
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public int type_id;
            public int chat_user;
            public int id;
            public String avatar;
            public String createtime;
            /**
             * One String, not a list of image objects.
             */
            public String images;
            public String isfavorite;
            public String max_price;
            public String min_price;
            public int status;
            public String title;
            public String username;
        }
    }
}
