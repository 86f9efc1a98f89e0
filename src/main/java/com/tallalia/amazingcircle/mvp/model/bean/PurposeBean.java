package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class PurposeBean implements Serializable {
    public int code;
    public String msg;
    /**
     * data is a List, not an object. An empty array gives an empty list, and a missing key leaves
     * it null.
     */
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        // read by widget.PurposePopupView
        public int id;
        public String name;
    }
}
