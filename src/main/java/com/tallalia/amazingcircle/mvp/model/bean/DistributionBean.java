/*
 * Distribution settings reply: limit and rate as text, image, title, price, int mode and
 * ispromote, and a list of rights whose limit is an int.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class DistributionBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String distribution_limit;
        public String distribution_rate;
        public String image;
        public int ispromote;
        public int mode;
        public String price;
        public List<RightsBean> rights;
        public String title;

        public static class RightsBean implements Serializable {
            public int limit;
            public String desc;
            public String name;
        }
    }
}
