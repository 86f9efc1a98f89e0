/*
 * Holds a single item record under data: title, content, a list of plain image strings, tags, and
 * a min_price and max_price range kept as strings, plus the status, isup, reason and sponsor
 * fields.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsInfoBeanC implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String content;
        public List<String> images;
        public String is_sponsor;
        public int isup;
        public String max_price;
        public String min_price;
        public String reason;
        public String sponsor_type;
        public int status;
        public String tags;
        public String title;
    }
}
