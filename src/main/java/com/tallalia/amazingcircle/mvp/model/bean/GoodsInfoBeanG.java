/*
 * Holds one item record under data: title, content, plain image strings, tags, remarks, a min and
 * max price as strings, a status int, chat_user and an updatetime string.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsInfoBeanG implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public int chat_user;
        public String content;
        public List<String> images;
        public String max_price;
        public String min_price;
        public String remarks;
        public int status;
        public String tags;
        public String title;
        public String updatetime;
    }
}
