/*
 * Reply to pushing a question, which returns a problem_id and a count.
 */
package com.tallalia.amazingcircle.mvp.model.nettybean;

import java.io.Serializable;

public class PushQusBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public int count;
        public int problem_id;
    }
}
