/*
 * Holds one user's profile: identity, contact and company details, a set of int flags for auth,
 * group and feature state, and a list of tags. Flags are ints rather than booleans, so checks
 * compare numbers.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class ProfileBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public int audit_num;
        public String avatar;
        public String city;
        public String company;
        public String company_intro;
        /**
         * The meaning of each numeric value in these int flags is not fixed in this class. Read
         * them as numbers, not as booleans.
         */
        public int group_auth_state;
        public int group_id;
        public String id_no;
        public int is_bindwx;
        public int is_create_group;
        public int is_group_admin;
        public int is_group_auth;
        public int is_open_tags;
        public int is_realauth;
        public int is_transpwd;
        public int isintro;
        public String mobile;
        public String name;
        public int official_group_id;
        public String position;
        public int sex;
        /**
         * Each tag has both name and tag_id. The list stays null if the response omits it.
         */
        public List<TagsBean> tags;
        public String tobring;
        public String toknow;
        public String truename;
        public int user_id;
        public String username;

        public static class TagsBean implements Serializable {
            public String name;
            public int tag_id;
        }
    }
}
