/*
 * Result of starting a live stream: DataBean carries the push_url and roomtoken for the broadcast,
 * share text, and the host's username and avatar.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class LaunchLiveBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String avatar;
        public String push_url;
        public String roomtoken;
        public String share_desc;
        public String share_title;
        public String shareurl;
        public String username;
    }
}
