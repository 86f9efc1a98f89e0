/*
 * Gson-shaped album permission reply: data carries an isupload int and a list of users, each with
 * profile fields and isadmin and ismaster held as ints.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class AlbumAuthBean implements Serializable {
    public int code;
    public String msg;
    public Data data;

    public static class Data implements Serializable {
        public int isupload;
        public List<Auth> list;

        public static class Auth implements Serializable {
            public int user_id;
            public String avatar;
            public String company;
            public int isadmin;
            public int ismaster;
            public String position;
            public int sex;
            public String username;
        }
    }
}
