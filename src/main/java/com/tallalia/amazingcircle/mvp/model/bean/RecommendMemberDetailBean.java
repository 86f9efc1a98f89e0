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
        public List<String> tags;
        public String username;

        public static class GrouplistBean implements Serializable {
            public String gmstate;
            public int group_id;
            public String groupname;
            public String headimg;
            public int membercount;
            public int messagecount;
        }
    }
}
