/*
 * Reply whose data carries the is_all, is_owner and round integers plus a no_member string.
 */
package com.tallalia.amazingcircle.mvp.model.nettybean;

import java.io.Serializable;

public class MainPointBean implements Serializable {
    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean implements Serializable {
        public int is_all;
        public int is_owner;
        public String no_member;
        public int round;
    }
}
