/*
 * Gson model of one group application: identity, licence, logo, membership and review fields sit
 * flat in data, with ischarge, setuptime and state as ints.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class ApplyGroupDetailBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String city;
        public String desc;
        public String fullname;
        public String id_no;
        public String industry;
        public int ischarge;
        public String license;
        public String logo;
        public String members;
        public String mobile;
        public String purpose;
        public String reason;
        public String reminder;
        /**
         * An int, so a JSON value with a fractional part or beyond the int range fails to parse.
         */
        public int setuptime;
        public int state;
        public String typename;
        public String username;
    }
}
