/*
 * A paged reply: data holds one page of contact rows plus a flag telling whether another page
 * exists. All fields are public and filled by Gson by name; the one field whose name differs from
 * its JSON key is mapped explicitly.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AddressBookBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * The JSON key "has_more" is read into isHas_more; without the annotation Gson would look
         * for a key named isHas_more.
         */
        @SerializedName("has_more") public boolean isHas_more;
        public List<ListBean> list;

        /**
         * One contact row; chat_user and sex are integers, and the remaining fields are strings as
         * the server sends them.
         */
        public static class ListBean implements Serializable {
            public String avatar;
            public int chat_user;
            public String company;
            public String isself;
            public String position;
            public int sex;
            public String tobring;
            public String toknow;
            public String username;
        }
    }
}
