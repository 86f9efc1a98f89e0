/*
 * Reply that lists groups under data.groups, each with an id, a name and an avatar. The members
 * value is a string, not a number or a list, so any count must be parsed from it.
 */
package com.tallalia.amazingcircle.mvp.model.nettybean;

import java.io.Serializable;
import java.util.List;

public class GroupList implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<GroupsBean> groups;

        public static class GroupsBean implements Serializable {
            public int group_id;
            public String group_avatar;
            public String group_name;
            public String members;
        }
    }
}
