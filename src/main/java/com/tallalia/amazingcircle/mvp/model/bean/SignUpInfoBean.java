/*
 * Holds sign-up details for an event: begin and end times, a title and a mode. It also has fee
 * Strings and the room, ticket and meal choices with their counts. rooms and tickets are lists,
 * while meals is a single object.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class SignUpInfoBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String begintime;
        public String endtime;
        /**
         * All fees here are Strings, kept apart from the int counts in rooms, tickets and meals,
         * so they need parsing before arithmetic.
         */
        public String mealfee;
        /**
         * meals is a single object with one count, not a list like rooms and tickets.
         */
        public MealsBean meals;
        public int mode;
        public String payfee;
        public String roomfee;
        public List<RoomsBean> rooms;
        public String roomtimes;
        public String ticketfee;
        public List<TicketsBean> tickets;
        public String title;

        public static class RoomsBean implements Serializable {
            public String rname;
            public int rnum;
        }

        public static class TicketsBean implements Serializable {
            public String tname;
            public int tnum;
        }

        public static class MealsBean implements Serializable {
            public int mnum;
        }
    }
}
