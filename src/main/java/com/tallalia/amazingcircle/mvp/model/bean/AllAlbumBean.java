/*
 * Gson model of a paged user list; its Data and Auth are separate types from those in
 * AlbumAuthBean despite the matching names, so they cannot be swapped.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AllAlbumBean implements Serializable {
    public int code;
    public String msg;
    public Data data;

    public static class Data implements Serializable {
        /**
         * Filled from has_more; false when the key is absent.
         */
        @SerializedName("has_more") public boolean isHas_more;
        public List<Auth> list;

        public static class Auth implements Serializable {
            public String avatar;
            public int check;
            public String company;
            public String position;
            public int sex;
            public int user_id;
            public String username;
        }
    }
}
