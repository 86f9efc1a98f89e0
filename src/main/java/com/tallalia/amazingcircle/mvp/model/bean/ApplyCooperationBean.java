/*
 * Gson model of a cooperation request form: data carries the message id, contact fields,
 * commission text, the groups involved and the rights that can be granted.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ApplyCooperationBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<GrouplistBean> grouplist;
        public int message_id;
        public String mobile;
        public List<RightsBean> rights;
        public String title;
        public String commission;
        public String username;

        public static class RightsBean implements Serializable {
            public int rid;
            public String desc;
            /**
             * Filled from the JSON key check, which must be a JSON boolean or a string, where
             * anything but "true" reads as false.
             */
            @SerializedName("check") public boolean isCheck;
            /**
             * Text here, while DistributionBean's rights keep limit as an int.
             */
            public String limit;
            public String name;
        }

        public static class GrouplistBean implements Serializable {
            public String members;
            public String headimg;
            public int group_id;
            public String groupname;
        }
    }
}
