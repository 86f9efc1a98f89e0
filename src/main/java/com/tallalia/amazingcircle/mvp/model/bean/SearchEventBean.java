/*
 * Holds a page of message search results, each with a category, title, condition, filtered content
 * and images. Gson maps has_more onto isHas_more.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchEventBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        @SerializedName("has_more") public boolean isHas_more;
        public List<MessagelistBean> messagelist;

        public static class MessagelistBean implements Serializable {
            public int category;
            public int message_id;
            public String condition;
            public String filtcontent;
            /**
             * images may be null or empty, so check it before reading a cover URL.
             */
            public List<ImagesBean> images;
            public String title;

            public static class ImagesBean implements Serializable {
                public String url;
            }
        }
    }
}
