package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class LevelExtendGroupListBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<SecondlistBean> secondlist;

        public static class SecondlistBean implements Serializable {
            public ThirdlistBean thirdlist;

            public static class ThirdlistBean implements Serializable {
            }
        }
    }
}
