/*
 * Holds store info: a logo, a mobile number, a slogan, a list of ads with adid, and a list of
 * rights with a description and a logo.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class StoreInfoBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * ads and rights are separate lists and either may be null.
         */
        public List<AdsBean> ads;
        public String logo;
        public String mobile;
        public List<RightsBean> rights;
        public String slogan;

        public static class RightsBean implements Serializable {
            public String desc;
            public String logo;
        }

        public static class AdsBean implements Serializable {
            public String img;
            public String title;
            public int adid;
        }
    }
}
