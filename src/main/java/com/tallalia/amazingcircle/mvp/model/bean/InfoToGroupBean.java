/*
 * Holds data as a bare array of entries, each with item_id, item, content and a word_count int.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class InfoToGroupBean implements Serializable {
    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public int item_id;
        public String content;
        public String item;
        public int word_count;
    }
}
