/*
 * Gson model whose data is a JSON array of groups, each with id, name, member count, poster and a
 * checked flag.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChooseCertificationGroupBean implements Serializable {
    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public int group_id;
        public String groupname;
        /**
         * Read from and written to the key checked.
         */
        @SerializedName("checked") public boolean isChecked;
        public int membercount;
        public String poster;
    }
}
