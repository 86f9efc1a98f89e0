/*
 * Status reply that lists board types, each an integer id paired with its type_name text.
 */
package com.tallalia.amazingcircle.mvp.model.nettybean;

import java.io.Serializable;
import java.util.List;

public class BoardTypeBean implements Serializable {
    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public int id;
        public String type_name;
    }
}
