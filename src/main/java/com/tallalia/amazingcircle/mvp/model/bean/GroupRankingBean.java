/*
 * Holds data as a bare array, not wrapped in an object, of ranked groups. Each has no, group_id,
 * groupname, headimg, master and membercount.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class GroupRankingBean implements Serializable {
    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public int group_id;
        public String groupname;
        public String headimg;
        public String master;
        public int membercount;
        public int no;
    }
}
