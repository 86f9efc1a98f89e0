/*
 * A reply envelope whose data holds a bill number, a title and an integer total_fee for an order.
 */
package com.tallalia.amazingcircle.mvp.model;

import java.io.Serializable;

public class OrdersBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String bill_no;
        public String title;
        public int total_fee;
    }
}
