/*
 * Wraps a response whose data is an array of sponsor entries, each with ids, contact details,
 * images, type, status and an isget flag.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class SponsorInfoBean implements Serializable {
    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public int id;
        public int goods_id;
        public String contactmobile;
        public String contactname;
        /**
         * images is one String here, not a list.
         */
        public String images;
        public int isget;
        public String sponsor_type;
        public int status;
        public String title;
    }
}
