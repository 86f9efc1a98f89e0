/*
 * Holds one record under data: names, mobile, id_no, card_no, the bank account fields, a license
 * string, a pay_url, a state int and a list of extra images.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class GroupAuthBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String accountbank;
        public String accountname;
        public String card_no;
        public String fullname;
        public String id_no;
        public String license;
        public String mobile;
        public String name;
        public List<OthersBean> others;
        public String pay_url;
        public int state;

        /**
         * Each extra image is wrapped in an object holding one img string, which matches an array
         * of objects rather than an array of plain strings.
         */
        public static class OthersBean implements Serializable {
            public String img;
        }
    }
}
