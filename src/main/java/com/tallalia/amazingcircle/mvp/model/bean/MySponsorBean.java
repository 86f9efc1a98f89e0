/*
 * Paged list of sponsored events with done and going counts; each ListBean has a gmid, times,
 * images, a price and separate status and state ints.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MySponsorBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * Counts sent beside the page, not computed from list.
         */
        public int done;
        public int going;
        @SerializedName("has_more") public boolean isHas_more;
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public int gmid;
            public int status;
            public String begintime;
            public String endtime;
            public String images;
            public String price;
            public int state;
            public String title;
        }
    }
}
