/*
 * Holds a page of entries, each with certurl, certurl_thumb and createtime strings, plus a total
 * string and has_more.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HonorListBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * Bound from the JSON key has_more through the annotation.
         */
        @SerializedName("has_more") public boolean isHas_more;
        public List<ListBean> list;
        public String total;

        public static class ListBean implements Serializable {
            public String certurl;
            public String certurl_thumb;
            public String createtime;
        }
    }
}
