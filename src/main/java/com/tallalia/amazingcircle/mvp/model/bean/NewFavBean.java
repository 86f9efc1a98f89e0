package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class NewFavBean implements Serializable {
    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String goods_list;
        public String group_name;
        public List<GoodsBean> goods;

        public static class GoodsBean implements Serializable {
            public String group_goods_id;
            public String image;
            public String max_price;
            public String min_price;
            public String title;
        }
    }
}
