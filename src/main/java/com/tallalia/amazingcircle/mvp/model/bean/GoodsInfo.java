/*
 * Holds one goods record under data.goods, with an is_favorite int flag on data itself. The record
 * mixes goods fields such as subject, content, images and several price strings with group fields,
 * with the flags isadmin, ismaster and isvip, and with URLs for pay, share and shop. All prices
 * and the amount stay strings, so any arithmetic needs explicit parsing first.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class GoodsInfo implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public GoodsBean goods;
        public int is_favorite;

        public static class GoodsBean implements Serializable {
            public int platform_state;
            public int ispromote;
            public String distribution_rate;
            public String amount;
            public String content;
            public int group_id;
            public String group_label_ids;
            public String group_label_names;
            public String group_name;
            public String group_senior_name;
            public String images;
            public int is_group_senior;
            public int is_open_senior;
            public int isadmin;
            public int ismaster;
            public int isvip;
            public int message_id;
            public String mobile;
            public String pay_url;
            public String price;
            public String share_url;
            public String shop_url;
            public String subject;
            public String vip_price;
        }
    }
}
