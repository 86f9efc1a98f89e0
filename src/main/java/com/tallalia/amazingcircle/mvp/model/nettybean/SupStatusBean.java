/*
 * Payload with no code or msg: just data holding a list of users, each a username with an avatar.
 */
package com.tallalia.amazingcircle.mvp.model.nettybean;

import java.io.Serializable;
import java.util.List;

public class SupStatusBean implements Serializable {
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String avatar;
            public String username;
        }
    }
}
