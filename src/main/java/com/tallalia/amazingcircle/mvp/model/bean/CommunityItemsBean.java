package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class CommunityItemsBean implements Serializable {
    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String name;
        public String remark;
        public String word_count;
    }
}
