/*
 * One large album image: its URL, int pixel width and height (0 when absent) and the uploader's
 * name.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class BigAlbumsBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String img;
        public int imgheight;
        public int imgwidth;
        public String username;
    }
}
