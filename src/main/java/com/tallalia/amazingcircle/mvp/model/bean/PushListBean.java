/*
 * Holds a page of shareable items, each with price, commission, num, thumbs and share fields. Gson
 * maps has_more onto isHas_more for paging.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PushListBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        @SerializedName("has_more") public boolean isHas_more;
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String share_cover_url;
            /**
             * thumbs is a list of URL holders, while image is a single String. The two are filled
             * independently.
             */
            public List<ThumbsBean> thumbs;
            public String labels;
            public String shareurl;
            public int message_id;
            public String commission;
            public String image;
            /**
             * num is an int count, while price and commission are Strings. For example, a total
             * for num 2 at price "9.9" needs the price parsed: 2 times 9.9 gives 19.8.
             */
            public int num;
            public String price;
            public String title;

            public static class ThumbsBean implements Serializable {
                public String url;
            }
        }
    }
}
