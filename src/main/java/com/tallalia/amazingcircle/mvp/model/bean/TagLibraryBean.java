/*
 * Holds two tag lists, selflist and systemlist. Their entries have identical fields but are
 * distinct classes.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class TagLibraryBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<SelflistBean> selflist;
        public List<SystemlistBean> systemlist;

        /**
         * Because SelflistBean and SystemlistBean are different types, merging the two lists needs
         * conversion.
         */
        public static class SelflistBean implements Serializable {
            public int tag_id;
            public String name;
        }

        public static class SystemlistBean implements Serializable {
            public int tag_id;
            public String name;
        }
    }
}
