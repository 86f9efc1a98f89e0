/*
 * Single-medal response: code and msg with one DataBean, rather than MedalDetailBean's list plus
 * percent.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class MedalDetailSimpleBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    // one medal: the same fields as one level of MedalDetailBean
    public static class DataBean implements Serializable {
        public String share_thumb;
        public String shareurl;
        public String logo;
        /**
         * Left at 0 when the response omits it, like every int here.
         */
        public int iswake;
        public String desc;
        public String subtitle;
        public String name;
    }
}
