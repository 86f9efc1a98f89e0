/*
 * Paged member list for managing a group: DataBean carries isadmin, ismaster and issuper flags at
 * page level, and each ListBean holds one member's own role flags and profile.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MemberManageListBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        @SerializedName("has_more") public boolean isHas_more;
        public int isadmin;
        public int ismaster;
        public int issuper;
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public int user_id;
            public String avatar;
            public String company;
            /**
             * Read from the key check; the annotation is needed because the field name differs. It
             * is false when the key is absent.
             */
            @SerializedName("check") public boolean isCheck;
            public int is_identified;
            public int isadmin;
            public int ismaster;
            public String position;
            public int sex;
            public String username;
        }
    }
}
