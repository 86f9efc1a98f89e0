/*
 * Wraps a response whose data is an array of event entries rather than an object. Each entry
 * implements MultiItemEntity, so a multi-type adapter reads its itemType to choose a row layout.
 * The nested ImagesBean is Serializable, so the whole entry can be serialized.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class RecentJoinEventBean implements Serializable {
    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean implements MultiItemEntity, Serializable {
        public int album_views;
        public String avatar;
        public String begintime;
        public int category;
        /**
         * commentcount and zancount are Strings here, unlike the int counts in
         * NewGroupDetailListBean.ListBean. Code shared between the two types cannot read these
         * counts the same way.
         */
        public String commentcount;
        public String endtime;
        public int gmid;
        public List<ImagesBean> images;
        public int is_album_show;
        public int is_identified;
        public int is_sponsor;
        public int isadmin;
        public int ismaster;
        public String labels;
        public int message_id;
        public int state;
        public String title;
        public String username;
        public String zancount;
        /**
         * Defaults to 0 until setItemType runs, so every row reports type 0 before that.
         */
        private int itemType;

        @Override
        public int getItemType() {
            return itemType;
        }

        /**
         * Set on each entry after parsing and before the list reaches the adapter.
         */
        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public static class ImagesBean implements Serializable {
            public String url;
        }
    }
}
