/*
 * Reply with code and msg whose data holds only a memo text.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class ChatRoomBean implements Serializable {
    public DataBean data;
    public String msg;
    public int code;

    public static class DataBean implements Serializable {
        public String memo;
    }
}
