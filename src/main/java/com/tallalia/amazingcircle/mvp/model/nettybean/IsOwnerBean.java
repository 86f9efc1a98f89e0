/*
 * Reply carrying is_owner, the table's member count, and an owner record whose name, avatar,
 * title, content and score are all text.
 */
package com.tallalia.amazingcircle.mvp.model.nettybean;

import java.io.Serializable;

public class IsOwnerBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public int is_owner;
        public OwnerBean owner;
        public int table_members_count;

        public static class OwnerBean implements Serializable {
            public String avatar;
            public String content;
            public String score;
            public String title;
            public String username;
        }
    }
}
