/*
 * Paged list of group join applications with a total; each entry names the group and the applicant
 * and carries a price, an int state and a pay_url.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyApplyGroupBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        @SerializedName("has_more") public boolean isHas_more;
        public List<ListBean> list;
        /**
         * total comes from the response, not from list.size(), which counts only the current page.
         */
        public int total;

        public static class ListBean implements Serializable {
            public String pay_url;
            public int group_id;
            public String groupname;
            public String headimg;
            public String price;
            public int state;
            public int user_id;
            public String username;
        }
    }
}
