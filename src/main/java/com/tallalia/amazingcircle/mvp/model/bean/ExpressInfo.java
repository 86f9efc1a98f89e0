/*
 * Nests tracking lines three levels deep, data then result then list, and each line is a status
 * text with a time string. Callers must null-check every level before they reach the list.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class ExpressInfo implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public ResultBean result;

        public static class ResultBean implements Serializable {
            public List<ListBean> list;

            public static class ListBean implements Serializable {
                public String status;
                public String time;
            }
        }
    }
}
