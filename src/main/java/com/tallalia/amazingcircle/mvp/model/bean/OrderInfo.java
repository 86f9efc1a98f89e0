/*
 * Wraps one order's details under data.order: money amounts, buyer and seller contacts, express
 * tracking, the owning group and a status. Reading any field goes through two levels that may each
 * be null: first data, then order. Money and several time fields are Strings and need parsing.
 * Other time values are ints, so the fields do not share one time type.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public OrderBean order;

        public static class OrderBean implements Serializable {
            /**
             * amount and base_price are Strings. Parse them before any arithmetic. For example,
             * "12.50" becomes 12.5.
             */
            public String amount;
            public String base_price;
            public String buyer_address;
            public String buyer_mobile;
            public String buyer_name;
            public String content;
            public String createtime;
            /**
             * deal_lasttime, dealtime and sendtime are ints, while createtime is a String, so each
             * needs its own handling.
             */
            public int deal_lasttime;
            public int dealtime;
            public String express_name;
            public String express_no;
            public int gmid;
            public String group_avatar;
            public int group_id;
            public String group_name;
            public String headimg;
            /**
             * images is one String here, not a list of URL holders as in other beans.
             */
            public String images;
            public int isvip;
            public int message_id;
            public String order_no;
            public int paytype;
            public String seller_mobile;
            public int sendtime;
            public String share_url;
            public String shop_url;
            public int status;
            public String subject;
        }
    }
}
