/*
 * Reply with code, msg and a DataBean; fields a given reply lacks stay 0 or null.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class CreateSuccessBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    /** The saved group's id (community/save_group) and its share name and image (group/share). */
    public static class DataBean implements Serializable {
        public int group_id;
        public String groupname;
        public String url;
    }
}
