/*
 * Holds message items under data.messagelist for a multi-type list adapter. Each item implements
 * the adapter library's MultiItemEntity, and the adapter uses the value from getItemType to choose
 * a layout.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class GroupDetailBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<MessagelistBean> messagelist;

        public static class MessagelistBean implements MultiItemEntity, Serializable {
            public String avatar;
            public String commentcount;
            public List<String> images;
            public int is_identified;
            public int is_non_gmprice;
            public int is_sponsor;
            public String labels;
            public String non_gmprice;
            public String price;
            public int state;
            public List<ThumbsBean> thumbs;
            public String title;
            public int type;
            public String username;
            public String zancount;
            /**
             * Callers set this through setItemType. If it is never set it stays 0, so every item
             * maps to the same view type.
             */
            private int itemType;

            @Override
            public int getItemType() {
                return itemType;
            }

            public void setItemType(int itemType) {
                this.itemType = itemType;
            }

            /**
             * Thumbs arrive as objects that each hold a url, kept apart from images, which is a
             * list of plain strings.
             */
            public static class ThumbsBean implements Serializable {
                public String url;
            }
        }
    }
}
