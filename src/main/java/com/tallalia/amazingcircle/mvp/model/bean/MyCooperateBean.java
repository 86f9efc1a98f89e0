/*
 * Paged list of cooperations, with done and nostart counts reported beside it; each ListBean has
 * ids, times, group, price, and two separate ints, state and status.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyCooperateBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * These counts come from the response and cover more than the current page.
         */
        public int done;
        public int nostart;
        @SerializedName("has_more") public boolean isHas_more;
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public int id;
            public int chat_user;
            public int gmid;
            public String begintime;
            public String endtime;
            public String groupname;
            public String images;
            public int issub;
            public String price;
            public int state;
            public int status;
            public String title;
        }
    }
}
