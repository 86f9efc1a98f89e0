/*
 * Wraps a response whose data holds good_id, mode and type. good_id is a String here, while
 * OrderGroupsBean keeps it as an int.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class Pay2InfoBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String good_id;
        public int mode;
        public int type;
    }
}
