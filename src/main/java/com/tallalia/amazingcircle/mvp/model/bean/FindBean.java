/*
 * Holds one page of messages under data.messagelist, plus a has_more flag that tells the caller
 * whether another page exists. Each message carries message_id, category, mode and state ints,
 * price strings, share and pay URLs, and two separate image lists, thumbs and images, whose
 * entries hold only a url.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FindBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * Gson maps the JSON key has_more to this field through the annotation, not through the
         * field name.
         */
        @SerializedName("has_more") public boolean isHas_more;
        public List<MessagelistBean> messagelist;

        public static class MessagelistBean implements Serializable {
            public String share_cover_url;
            public List<ThumbsBean> thumbs;
            public String shareurl;
            public int category;
            public String commission;
            public String goods_vip_price;
            public List<ImagesBean> images;
            public String labels;
            public int message_id;
            public int mode;
            public String pay_url;
            public String price;
            public int state;
            public String title;

            public static class ImagesBean implements Serializable {
                public String url;
            }

            public static class ThumbsBean implements Serializable {
                public String url;
            }
        }
    }
}
