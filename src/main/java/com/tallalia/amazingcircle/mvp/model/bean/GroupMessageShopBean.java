/*
 * Holds a page under data with two lists. The ads list links each message_id to an img. The goods
 * list carries ids, gmtype, star, in_maipu, several price strings and images as url-only objects.
 * has_more tells the caller whether another page can be requested.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GroupMessageShopBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<AdsBean> ads;
        public boolean has_more;
        /**
         * A convenience getter over has_more. Gson binds the field by its own name, so parsing
         * does not go through this method.
         */
        public boolean isHas_more() { return has_more; }
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public int isadmin;
            public int star;
            public String amount;
            public int gmid;
            public int gmtype;
            public String goods_vip_price;
            public List<ImagesBean> images;
            public int in_maipu;
            public int message_id;
            public String platform_supply_price;
            public String price;
            public String remarks;
            public String subject;
            public String title;
            public String vip_price;

            public static class ImagesBean implements Serializable {
                public String url;
            }
        }

        public static class AdsBean implements Serializable {
            public int message_id;
            public String img;
        }
    }
}
