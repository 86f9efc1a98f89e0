/*
 * A reply envelope with a code, a message and a data object that holds only a status string.
 */
package com.tallalia.amazingcircle.mvp.model;

import java.io.Serializable;

public class DoAuditsBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String status;
    }
}
