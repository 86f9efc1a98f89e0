/*
 * Paged list of enrolled events with done and going counts; each ListBean has the event's times,
 * price and status plus role flags.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyEnrolledBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * Counters sent with the page, independent of how many items this page holds.
         */
        public int done;
        public int going;
        @SerializedName("has_more") public boolean isHas_more;
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public int album_views;
            public String begintime;
            public String endtime;
            public int gmid;
            public String images;
            public int is_sponsor;
            public int isadmin;
            public int ismaster;
            /**
             * m_id and gmid are two separate ids; neither is derived from the other.
             */
            public int m_id;
            public String price;
            public int status;
            public String title;
        }
    }
}
