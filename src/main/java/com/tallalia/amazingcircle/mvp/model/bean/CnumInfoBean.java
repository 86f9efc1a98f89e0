package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class CnumInfoBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String apply_num;
        public String cooperant_num;
        public String create_num;
        public int ismaster;
        public String join_num;
        public String sponsor_num;
    }
}
