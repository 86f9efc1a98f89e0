/*
 * Goods for a live stream, with data as a bare list; each item carries a price range and a select
 * flag read through isSelect.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LiveGoodsBean implements Serializable {
    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        /**
         * Starts false unless the response includes a select key; this class never sets it.
         */
        public boolean select;
        public int goods_id;
        public String images;
        public boolean isSelect() { return select; }
        public String max_price;
        public String min_price;
        public String tags;
        public String title;
    }
}
