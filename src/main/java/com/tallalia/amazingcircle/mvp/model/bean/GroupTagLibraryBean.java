/*
 * Holds tags under data.list, each a tag_id with its name, wrapped in an object rather than sent
 * as a bare array.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class GroupTagLibraryBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String name;
            public int tag_id;
        }
    }
}
