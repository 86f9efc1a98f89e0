/*
 * Holds a page of live room entries under data.list, with a has_more flag. Each entry carries
 * room, group and user ids, poster, pull_url and url, the creation time as both raw and formatted
 * strings, and the flags isadmin, ismaster and isanchor.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GroupLivesBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public boolean has_more;
        /**
         * A plain accessor over has_more. Gson binds the field directly by its own name, so
         * parsing never uses this getter.
         */
        public boolean isHas_more() { return has_more; }
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String shareurl;
            public int isanchor;
            public String createtime;
            public String createtime_str;
            public int glid;
            public int group_id;
            public String groupname;
            public String headimg;
            public int isadmin;
            public int ismaster;
            public String name;
            public String poster;
            public String pull_url;
            public int room_id;
            public int state;

            /**
             * State is the only field with a setter, which lets callers change an entry's state in
             * place after parsing.
             */
            public void setState(int state) { this.state = state; }
            public String url;
            public int user_id;
            public String username;
        }
    }
}
