/*
 * Holds a page of sponsor needs, each with address, images, mobile and name. The getters return
 * the fields directly, so a null field comes back as null.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SponsorNeedsListBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    /**
     * Returns data as is, which may be null.
     */
    public DataBean getData() { return data; }

    public String getMsg() { return msg; }

    public static class DataBean implements Serializable {
        @SerializedName("has_more") public boolean isHas_more;
        public List<ListBean> list;

        /**
         * Returns list as is, which may be null when the response omits it.
         */
        public List<ListBean> getList() { return list; }

        public static class ListBean implements Serializable {
            public String address;
            public String images;
            public String mobile;
            public String name;
        }
    }
}
