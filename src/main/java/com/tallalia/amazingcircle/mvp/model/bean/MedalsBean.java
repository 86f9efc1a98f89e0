/*
 * Medals overview whose data is a bare list; each entry has display strings, an int percent and an
 * int type.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class MedalsBean implements Serializable {
    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String logo;
        public String name;
        public int percent;
        public String rateimage;
        public String subtitle;
        public int type;
    }
}
