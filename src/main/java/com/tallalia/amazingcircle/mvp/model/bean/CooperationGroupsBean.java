package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class CooperationGroupsBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public GroupinfoBean groupinfo;
        public List<SecondlistBean> secondlist;

        public static class SecondlistBean implements Serializable {
            public ThirdlistBean thirdlist;

            public static class ThirdlistBean implements Serializable {
            }
        }

        public static class GroupinfoBean implements Serializable {
            public String group_id;
            public String groupname;
            public String poster;
            public String price;
        }
    }
}
