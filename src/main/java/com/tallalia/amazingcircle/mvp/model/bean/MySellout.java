/*
 * Paged list of orders the user sold: each ListBean holds order, group and message ids, the
 * buyer's name, phone and address, amounts as strings, invoice and order status, and times.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MySellout implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        @SerializedName("has_more") public boolean isHas_more;
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String buyer_address;
            public String buyer_mobile;
            public int group_id;
            public int order_id;
            public int message_id;
            public int gmid;
            /**
             * Money values are Strings; parse them before comparing or summing.
             */
            public String amount;
            public String base_price;
            public String buyer_name;
            public String createtime;
            public String group_headimg;
            public String group_name;
            public String images;
            public int invoice_status;
            /**
             * A second time string, kept beside createtime.
             */
            public String lasttime;
            public int status;
            public String subject;
        }
    }
}
