/*
 * Paged list of nearby groups; each entry has an id, a name, a typename, a poster, member and
 * message counts, a gmstate value and a distance held as text.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VicinalGroupsBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        @SerializedName("has_more") public boolean isHas_more;
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public int group_id;
            public String distance;
            public int gmstate;
            public String groupname;
            public int membercount;
            public int messagecount;
            public String poster;
            public String typename;
        }
    }
}
