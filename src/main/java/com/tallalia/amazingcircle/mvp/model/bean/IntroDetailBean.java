/*
 * Holds one record under data with city, labels, tobring, toknow, done, truename and createtime,
 * all kept as strings.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class IntroDetailBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String city;
        public String createtime;
        public String done;
        public String labels;
        public String tobring;
        public String toknow;
        public String truename;
    }
}
