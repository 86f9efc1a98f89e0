/*
 * Groups room bookings by date. Each list entry has a roomdate and its roominfo entries, and
 * sumroomfee is a separate String total for the whole response.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class RoomCountBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<ListBean> list;
        public String sumroomfee;

        public static class ListBean implements Serializable {
            public String roomdate;
            public List<RoominfoBean> roominfo;

            public static class RoominfoBean implements Serializable {
                public String rname;
                public int rnum;
                /**
                 * rprice is a String and rnum an int, so a line total needs rprice parsed first.
                 * For example, rnum 2 at rprice "150" gives 300.
                 */
                public String rprice;
            }
        }
    }
}
