package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class NewGroupDetailBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String avatar;
        public String fulladdress;
        public int gmstate;
        public int good_id;
        public int group_auth_state;
        public int group_id;
        public String groupdesc;
        public String groupname;
        public String headimg;
        public int is_auth;
        public int is_group_auth;
        public int is_set_tag;
        public int isadmin;
        public int ischat;
        public int isintro;
        public int ismaster;
        public String lat;
        public String level;
        public String lng;
        public String map_address;
        public String master;
        public int membernum;
        public int mode;
        public int poster;
        public String price;
        public String price2;
        public String rules;
        public int set_event_public;
        public int set_extend_public;
        public int set_group_public;
        public int set_interact_public;
        public int set_member_audit;
        public int set_member_intro;
        public int set_member_intro_public;
        public String shareimg;
        public String shareurl;
        public int show_activity;
        public int show_guide;
        public int show_live;
        public int show_maipu;
        public int show_members;
        public int type_id;
        public String typename;
    }
}
