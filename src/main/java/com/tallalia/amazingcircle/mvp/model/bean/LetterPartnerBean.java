/*
 * Paged list of partners: each ListBean holds contact and company details, a price string and a
 * goods_list of Goods, each with a price range.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LetterPartnerBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * The annotation maps the key has_more here; the field name alone would not match it.
         */
        @SerializedName("has_more") public boolean isHas_more;
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String avatar;
            public String company;
            public String contactmobile;
            public String contactname;
            public List<Goods> goods_list;
            public String price;
            public String purpose_remark;

            public static class Goods implements Serializable {
                public String image;
                /**
                 * Prices are Strings, so comparing or summing them needs parsing first.
                 */
                public String max_price;
                public String min_price;
                public String title;
            }
        }
    }
}
