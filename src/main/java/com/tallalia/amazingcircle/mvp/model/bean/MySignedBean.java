/*
 * Paged list of events the user signed up for; each ListBean has event and good ids, times,
 * content, price, share and QR code urls, int flags, and a single image.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MySignedBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        @SerializedName("has_more") public boolean isHas_more;
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String group_qrcode;
            public int ismedal;
            public int album_views;
            public String begintime;
            public String content;
            public String endtime;
            public int event_id;
            public int good_id;
            /**
             * A single ImagesBean, not a list; null when the response omits images.
             */
            public ImagesBean images;
            public int is_album_show;
            public int is_sponsor;
            public int isadmin;
            public int ismaster;
            /**
             * mode, state and the is_ flags are ints that default to 0 when absent.
             */
            public int mode;
            public String price;
            public String shareurl;
            public int state;
            public String title;

            public static class ImagesBean implements Serializable {
                public String url;
            }
        }
    }
}
