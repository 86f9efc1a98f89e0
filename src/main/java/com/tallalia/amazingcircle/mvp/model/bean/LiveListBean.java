/*
 * List of live rooms; unlike the paged beans nearby, DataBean has no has_more flag. Each ListBean
 * holds a room's pull_url, its host and its group.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class LiveListBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String createtime;
            public String groupname;
            public String headimg;
            public String pull_url;
            public int room_id;
            public int user_id;
            public String username;
            public String name;
            public int group_id;

            /**
             * These three setters only assign; the fields are public, so a direct write has the
             * same effect.
             */
            public void setHeadimg(String headimg) { this.headimg = headimg; }
            public void setName(String name) { this.name = name; }
            public void setRoom_id(int room_id) { this.room_id = room_id; }
        }
    }
}
