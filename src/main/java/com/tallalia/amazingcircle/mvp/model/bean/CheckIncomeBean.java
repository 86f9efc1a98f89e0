/*
 * Income summary reply: data carries ad and bunk counts as ints, the money totals as Strings, and
 * a list of bunk income entries, each with payer name, count, fee and an invoice object that is
 * null when its key is absent.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class CheckIncomeBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public int ad_num;
        public String ad_price;
        public String all_bunk_price;
        public String all_price;
        public String bunk_income;
        public int bunk_num;
        public String bunk_price;
        public List<BunkIncome> list;
        public String ticket;
        public String turn_in;

        public static class BunkIncome implements Serializable {
            public InvoiceBean invoice;
            public String num;
            public String payfee;
            public String username;

            public static class InvoiceBean implements Serializable {
                public String bank_account;
                public String bank_deposit;
                public String tel;
                public String address;
                public String company;
                public String email;
                /**
                 * The invoice's own String code, separate from the reply's int code at the top
                 * level.
                 */
                public String code;
            }
        }
    }
}
