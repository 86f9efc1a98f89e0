/*
 * Holds one page of feed items under data.messagelist, with a has_more flag for paging. Each item
 * is a wide union of fields for several kinds of entry: message ids and category, author and
 * company fields, group ids and membership flags, goods prices and images, begin and end times,
 * share text and URLs, counts and state. It implements MultiItemEntity, so a multi-type list
 * adapter picks a layout per item from getItemType.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HomeBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * Gson reads the JSON key has_more into this field; without the annotation it would always
         * stay false and paging would stop after the first page.
         */
        @SerializedName("has_more") public boolean isHas_more;
        public List<MessagelistBean> messagelist;

        public static class MessagelistBean implements MultiItemEntity, Serializable {
            public String topic;
            public String intro_main;
            public String binfo;
            public int isjoin;
            public int issponsor;
            public String share_cover_url;
            public List<ThumbsBean> thumbs;
            public String shareurl;
            public String share_desc;
            public String share_title;
            public String linkurl;
            public int groupid;
            public int linkid;
            public int ishundred;
            public String sponsor_fee;
            public int isbunk;
            public int ismember;
            public int isapply;
            public int user_id;
            public int album_views;
            public String avatar;
            public String begintime;
            public int board_state;
            public int category;
            public int commentcount;
            public String company;
            public String content;
            public String endtime;
            public int from_gid;
            public int gmid;
            public int gmtype;
            public int good_id;
            public String goods_images;
            public String goods_price;
            public String goods_vip_price;
            public List<ImagesBean> images;
            public int is_album_show;
            public int is_identified;
            public int is_non_gmprice;
            public int is_sponsor;
            public int isadmin;
            public int ishyperlinks;
            public int isjoingroup;
            public int ismaster;
            public String labels;
            public int message_id;
            public String non_gmprice;
            public String pay_url;
            public String position;
            /**
             * Price is a double here, unlike the string prices on this item and in the other
             * beans, so the payload value must parse as a number. Arithmetic on it works directly
             * but carries the usual floating-point rounding.
             */
            public double price;
            public int state;
            public int status;
            public String subject;
            public String table_type;
            public String title;
            public int type;
            public int user_type;
            public String username;
            public int zancount;
            /**
             * Callers set this through setItemType. Until then it is 0, and every item maps to the
             * same adapter view type.
             */
            private int itemType;

            @Override
            public int getItemType() {
                return itemType;
            }

            public void setItemType(int itemType) {
                this.itemType = itemType;
            }

            public static class ImagesBean implements Serializable {
                public String url;
            }

            public static class ThumbsBean implements Serializable {
                public String url;
            }
        }
    }
}
