/*
 * Verified identity reply: name, id_no and mobile, plus the list of bound bank cards, each with
 * ubid, bank name, card number and icon25.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class AuthInfoBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<BanklistBean> banklist;
        public String id_no;
        public String mobile;
        public String name;

        public static class BanklistBean implements Serializable {
            public int ubid;
            public String bankname;
            public String card_no;
            public String icon25;
        }
    }
}
