/*
 * Deposit record reply: the deposit amount, pay time and int state, with a list of entries that
 * each carry a time, description, fee and operater.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class BackDepositBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String deposit;
        public List<ListBean> list;
        public String paytime;
        public int state;

        public static class ListBean implements Serializable {
            public String createtime;
            public String desc;
            public String fee;
            public String operater;
        }
    }
}
