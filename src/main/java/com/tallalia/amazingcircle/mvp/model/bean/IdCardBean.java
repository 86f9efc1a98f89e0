/*
 * Holds an idno and name pair under data, next to the code and message.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class IdCardBean implements Serializable {
    public DataBean data;
    public int code;
    public String msg;

    public static class DataBean implements Serializable {
        public String idno;
        public String name;
    }
}
