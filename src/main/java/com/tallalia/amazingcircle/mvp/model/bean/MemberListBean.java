/*
 * Paged member directory; each Member holds name, contact, company, business and demand text and
 * an int sex code.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MemberListBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * The key has_more maps here only because of the annotation; the field name itself would
         * not match.
         */
        @SerializedName("has_more") public boolean isHas_more;
        public List<Member> list;

        public static class Member implements Serializable {
            public String avatar;
            public String name;
            public String business;
            public String company;
            public String demand;
            public String mobile;
            public String position;
            public int sex;
        }
    }
}
