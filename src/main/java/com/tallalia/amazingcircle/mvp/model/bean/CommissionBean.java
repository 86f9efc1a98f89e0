/*
 * Gson model of commission earnings: data holds the invite count, promote and total sums as text,
 * and a paged list of invited users with their commission, count and int state.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CommissionBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public int invite_num;
        /**
         * Bound to has_more; false when the key is absent.
         */
        @SerializedName("has_more") public boolean isHas_more;
        public List<ListBean> list;
        public String promote_sum;
        public String total;

        public static class ListBean implements Serializable {
            public int user_id;
            public String avatar;
            public String commission;
            public String num;
            public int state;
            public String username;
        }
    }
}
