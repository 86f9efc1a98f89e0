/*
 * Carries one day's trip plan: the day as text and its list of stops, each with an address, start
 * and end, coordinates, a position and display text.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class TripPlanBean implements Serializable {
    public List<ContentBean> content;
    public String year_month_day;

    public static class ContentBean implements Serializable {
        public String address;
        public String end;
        /**
         * lat and lng are strings, so they must be parsed before they are used as numbers.
         */
        public String lat;
        public String lng;
        public int position;
        public String start;
        public String text;
    }
}
