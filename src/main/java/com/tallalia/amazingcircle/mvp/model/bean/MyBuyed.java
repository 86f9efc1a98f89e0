/*
 * Paged list of the user's purchase orders: each ListBean holds order ids, the group and subject
 * bought, amounts as strings, order and invoice status, invoice details, and pay and shop links.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyBuyed implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        @SerializedName("has_more") public boolean isHas_more;
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String invoice_code;
            public String invoice_company;
            public String invoice_email;
            public String shop_url;
            public int group_id;
            public int isvip;
            public String pay_url;
            public int message_id;
            public int gmid;
            public int order_id;
            /**
             * amount and base_price are Strings; parse them before any arithmetic.
             */
            public String amount;
            public String base_price;
            public String createtime;
            public String group_name;
            public String headimg;
            public String images;
            /**
             * Invoice status is kept apart from status, so each has its own int.
             */
            public int invoice_status;
            public int status;
            public String subject;
        }
    }
}
