/*
 * Favourites grouped by group: data is a list of groups, each with a group_name and its goods_list
 * of priced items.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class NewFavBean implements Serializable {
    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public List<GoodsBean> goods_list;
        public String group_name;

        public static class GoodsBean implements Serializable {
            public int group_goods_id;
            public String image;
            /**
             * Prices are Strings, with min and max forming a range.
             */
            public String max_price;
            public String min_price;
            public String title;
        }
    }
}
