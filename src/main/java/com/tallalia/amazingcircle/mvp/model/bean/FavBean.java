/*
 * Holds a list of goods under data.goods, each with goods_id, images, subject and two prices,
 * price and vip_price, both kept as strings.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class FavBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<GoodsBean> goods;

        public static class GoodsBean implements Serializable {
            public int goods_id;
            public String images;
            public String price;
            public String subject;
            public String vip_price;
        }
    }
}
