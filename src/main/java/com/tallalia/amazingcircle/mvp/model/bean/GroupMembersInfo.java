/*
 * Holds one group under data.group: the group and user avatars, user_id and username, a list of
 * managers that carry only a username, and a list of goods with gmid, message_id, subject, images
 * and two price strings. Reaching any of it means null-checking data and group first.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class GroupMembersInfo implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public GroupBean group;

        public static class GroupBean implements Serializable {
            public List<GoodsBean> goods;
            public String group_avatar;
            public List<ManagersBean> managers;
            public String user_avatar;
            public int user_id;
            public String username;

            public static class GoodsBean implements Serializable {
                public int gmid;
                public String images;
                public int message_id;
                public String price;
                public String subject;
                public String vip_price;
            }

            public static class ManagersBean implements Serializable {
                public String username;
            }
        }
    }
}
