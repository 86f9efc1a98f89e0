/*
 * Medal detail response: DataBean holds a list of medal entries and one int percent beside them.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class MedalDetailBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<ListBean> list;
        public int percent;

        public static class ListBean implements Serializable {
            public String share_thumb;
            public String shareurl;
            public String logo;
            /**
             * An int flag that stays 0 when the response omits the key.
             */
            public int iswake;
            public String desc;
            public String subtitle;
            public String name;
        }
    }
}
