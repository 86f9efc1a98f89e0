/*
 * Holds one member's avatar, username and tag names, plus a list of groups. Each group carries a
 * state, a name, a header image and member and message counts.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class RecommendMemberDetailBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String avatar;
        public List<GrouplistBean> grouplist;
        public List<TagsBean> tags;
        public String username;

        public static class GrouplistBean implements Serializable {
            public int gmstate;
            public int group_id;
            public String groupname;
            public String headimg;
            /**
             * membercount and messagecount are ints here, so they can be compared or shown
             * directly.
             */
            public int membercount;
            public int messagecount;
        }

        /**
         * Tags here carry only a name, unlike ProfileBean's tags, which also have a tag_id.
         */
        public static class TagsBean implements Serializable {
            public String name;
        }
    }
}
