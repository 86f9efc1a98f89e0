/*
 * Detail of a meeting request. Times, contact, price, title and content are all strings, alongside
 * a bunk list, the cooperating groups and the owning group's info.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class WantMeetingInfoBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String begintime;
        /**
         * BunkPlaneInfoBean has no import, so it is a type from this same package.
         */
        public List<BunkPlaneInfoBean> bunk;
        public String contactmobile;
        public String contactname;
        public String content;
        public List<CooperationGroups> cooperation_group;
        public String deadtime;
        public String endtime;
        public String group_headimg;
        public Group_infoBean group_info;
        public String groupname;
        public String images;
        public String mobile;
        public String price;
        public String title;
        public String username;

        /**
         * Each cooperating group carries only a name and a head image; no id is sent with it.
         */
        public static class CooperationGroups implements Serializable {
            public String headimg;
            public String name;
        }

        /**
         * Unlike CooperationGroups, the owning group also carries its integer id.
         */
        public static class Group_infoBean implements Serializable {
            public String headimg;
            public int id;
            public String name;
        }
    }
}
