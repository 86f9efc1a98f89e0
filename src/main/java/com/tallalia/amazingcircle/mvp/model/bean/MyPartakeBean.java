/*
 * Paged list of events the user takes part in, with done, going and nostart counts; each ListBean
 * carries ids, a payurl, times, price and int flags.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyPartakeBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public int done;
        public int going;
        public int nostart;
        @SerializedName("has_more") public boolean isHas_more;
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public int isauth;
            public int id;
            /**
             * bunk_id, id and gmid are three distinct ids.
             */
            public int bunk_id;
            public String payurl;
            public int gmid;
            public String begintime;
            public String endtime;
            public String images;
            public int isinvoice;
            public int islive;
            /**
             * paytime is an int, while begintime and endtime are Strings.
             */
            public int paytime;
            public String price;
            public int state;
            public String title;
        }
    }
}
