/*
 * Reply whose data holds a single is_remind integer, beside code and msg.
 */
package com.tallalia.amazingcircle.mvp.model.nettybean;

import java.io.Serializable;

public class RemindsBean implements Serializable {
    public DataBean data;
    public int code;
    public String msg;

    public static class DataBean implements Serializable {
        public int is_remind;
    }
}
