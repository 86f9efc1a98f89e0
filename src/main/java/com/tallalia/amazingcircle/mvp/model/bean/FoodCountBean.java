/*
 * Holds per-user counts, each with avatar, username and num, plus summealfee as a string; nothing
 * here parses that string, so callers convert it themselves.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class FoodCountBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<ListBean> list;
        public String summealfee;

        public static class ListBean implements Serializable {
            public String avatar;
            public int num;
            public String username;
        }
    }
}
