/*
 * Carries a code, a message and a flat list of entries, each pairing a glid with a name.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class EventTypeBean implements Serializable {
    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public int glid;
        public String name;
    }
}
