/*
 * Reply whose data is a list of groups. Each group has its own list of seat entries: seat_no,
 * username, zan_count, is_accept, and the advisement, change, help and share texts.
 */
package com.tallalia.amazingcircle.mvp.model.nettybean;

import java.io.Serializable;
import java.util.List;

public class AllDeviceBean implements Serializable {
    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String advisement;
            public String change;
            public String help;
            public int is_accept;
            public String seat_no;
            public String share;
            public String username;
            public int zan_count;
        }
    }
}
