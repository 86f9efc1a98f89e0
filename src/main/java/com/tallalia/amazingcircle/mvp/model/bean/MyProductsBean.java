/*
 * The user's products as a bare data list; each item has a string price range and a select flag.
 */
package com.tallalia.amazingcircle.mvp.model.bean;


import java.io.Serializable;
import java.util.List;

public class MyProductsBean implements Serializable {
    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        /**
         * Never set by this class; stays false unless the response carries select.
         */
        public boolean select;
        public int id;
        public String images;
        public boolean isSelect() { return select; }
        public int is_live;
        public String max_price;
        public String min_price;
        public String tags;
        public String title;
    }
}
