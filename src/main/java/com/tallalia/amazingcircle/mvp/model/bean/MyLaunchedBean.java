/*
 * Paged list of events the user launched, with done, going and nostart counts; each ListBean has
 * share fields, state flags, times and two Discuss lists.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyLaunchedBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public int done;
        public int going;
        public int nostart;
        @SerializedName("has_more") public boolean isHas_more;
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String share_cover_url;
            public String shareurl;
            public String share_desc;
            public String share_title;
            /**
             * bunk_list and discuss both hold Discuss entries, so one nested type serves two
             * lists.
             */
            public List<Discuss> bunk_list;
            public int islive;
            public int isauth;
            public int state;
            public int gmid;
            /**
             * begintime and endtime are ints here, while the sibling beans keep them as Strings.
             */
            public int begintime;
            public int endtime;
            public String group_name;
            public String images;
            public String title;
            public List<Discuss> discuss;

            public static class Discuss implements Serializable {
                /**
                 * bunk_id is a String here but an int in MyPartakeBean.
                 */
                public String bunk_id;
                public int islive;
                public int num;
                public String username;
            }
        }
    }
}
