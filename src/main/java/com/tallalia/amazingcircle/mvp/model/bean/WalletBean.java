/*
 * Wallet reply: separate balance figures for each source plus a paged list of entries, each with a
 * title, content, fee, createtime and an integer mode.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WalletBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * Every amount here is a string, so it must be parsed before any sum or comparison.
         */
        public String commission;
        public String eventincome;
        @SerializedName("has_more") public boolean isHas_more;
        public List<ListBean> list;
        public String meetingincome;
        public String memberincome;
        public String supplywallet;
        public String wallet;

        public static class ListBean implements Serializable {
            public String content;
            public String createtime;
            public String fee;
            public int mode;
            public String title;
        }
    }
}
