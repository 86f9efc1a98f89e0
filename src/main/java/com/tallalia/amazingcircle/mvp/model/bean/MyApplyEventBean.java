/*
 * Paged list of event applications; each ListBean has ids, status and labels text, and a list of
 * image urls.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyApplyEventBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        @SerializedName("has_more") public boolean isHas_more;
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public int message_id;
            public int category;
            /**
             * A list of ImagesBean here, whereas MySignedBean holds a single ImagesBean.
             */
            public List<ImagesBean> images;
            public String labels;
            /**
             * status is a String in this bean, unlike the int status in most of its siblings.
             */
            public String status;
            public String table_type;
            public String title;

            public static class ImagesBean implements Serializable {
                public String url;
            }
        }
    }
}
