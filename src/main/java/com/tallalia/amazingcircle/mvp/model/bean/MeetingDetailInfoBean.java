/*
 * Full detail of one meeting or event: times, contact, content, price and status, role flags,
 * cooperating groups, a participant record and share text. Nested types hold the cooperation
 * groups and the participant record, while bunk_list reuses BunkPlaneInfoBean.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class MeetingDetailInfoBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String begintime;
        public List<BunkPlaneInfoBean> bunk_list;
        public String contactmobile;
        public String contactname;
        public String content;
        public List<CooperationGroups> cooperation_group;
        public String endtime;
        public String group_headimg;
        public String groupname;
        public String image;
        public int isadmin;
        public int ismaster;
        public int m_id;
        /**
         * A single object, not a list; null when the response omits it.
         */
        public ParticipantBean participant;
        public String price;
        public int status;
        public String title;
        public int type;
        public int album_views;
        public int is_sponsor;
        /**
         * An int here, while MemberDetailBean keeps chat_user as a String.
         */
        public int chat_user;
        public String share_url;
        public String share_title;
        public String share_desc;

        /**
         * One entry per cooperating group, each with its own contact fields, chat_user id and int
         * status.
         */
        public static class CooperationGroups implements Serializable {
            public int contactuserid;
            public String remark;
            public int id;
            public int chat_user;
            public String contactmobile;
            public String contactname;
            public String headimg;
            public String name;
            public int status;
        }

        public static class ParticipantBean implements Serializable {
            public String contactmobile;
            public String contactname;
            public String payfee;
            public String remark;
        }
    }
}
