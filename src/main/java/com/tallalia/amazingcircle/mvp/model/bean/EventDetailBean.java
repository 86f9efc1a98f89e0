package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class EventDetailBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<AcceptBean> accept;
        public String address;
        public int album_views;
        public int begintime;
        public int board_state;
        public int commentcount;
        public String contactmobile;
        public String contactname;
        public String content;
        public String currentprice;
        public long deadtime;
        public int endtime;
        public String fixfee;
        public int gmtype;
        public int good_id;
        public int group_id;
        public String group_label_ids;
        public String group_senior_name;
        public List<ImagesBean> images;
        public int is_album_show;
        public int is_cooperation;
        public int is_group_audit;
        public int is_group_senior;
        public int is_non_gmprice;
        public int is_open_senior;
        public int is_sponsor;
        public int isadmin;
        public int isapplied;
        public int isfree;
        public int isjoingroup;
        public int ismaster;
        public int ispromote;
        public int iszan;
        public String labels;
        public String lastnum;
        public String lat;
        public List<LibraryBean> library;
        public String lng;
        public int maxnum;
        public int message_id;
        public int minnum;
        public int mode;
        public String mprice;
        public String non_gmprice;
        public Owner_infoBean owner_info;
        public String pay_url;
        public String perflowfee;
        public String perprofit;
        public String price;
        public String qrcode;
        public String release_group;
        public List<AddRoomBean> rooms;
        public String roomtimes;
        public List<ScheduleBean> schedule;
        public String schedule_json;
        public String shareurl;
        public String shareurl_checklist;
        public int state;
        public String table_type;
        public List<TicketPriceSettingBean> tickets;
        public String title;
        public int type;
        public int user_id;
        public String username;
        public int will_num;
        public List<ZanlistBean> zanlist;

        public static class AcceptBean implements Serializable {
            public String advisement;
            public String change;
            public String help;
            public int is_accept;
            public String seat_no;
            public String share;
            public String username;
            public int zan_count;
        }

        public static class LibraryBean implements Serializable {
            public String answer;
            public int is_wake;
            public String question;
            public String seat_no;
            public String username;
        }

        public static class ScheduleBean implements Serializable {
            public List<ContentBean> content;
            public String year_month_day;

            public static class ContentBean implements Serializable {
                public String address;
                public String end;
                public String lat;
                public String lng;
                public String start;
                public String text;
            }
        }

        public static class ZanlistBean implements Serializable {
            public int user_id;
            public String username;
        }

        public static class ImagesBean implements Serializable {
            public String url;
        }

        public static class Owner_infoBean implements Serializable {
            public String avatar;
            public String username;
        }
    }
}
