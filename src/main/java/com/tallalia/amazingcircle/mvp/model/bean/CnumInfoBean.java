/*
 * Count summary reply: five counts and ismaster, all ints, each 0 when its key is missing.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class CnumInfoBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public int apply_num;
        public int cooperant_num;
        public int create_num;
        public int ismaster;
        public int join_num;
        public int sponsor_num;
    }
}
