/*
 * Reply to creating a room, which returns the table_id as text and an is_sponsor integer.
 */
package com.tallalia.amazingcircle.mvp.model.nettybean;

import java.io.Serializable;

public class CreatRoomBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public int is_sponsor;
        public String table_id;
    }
}
