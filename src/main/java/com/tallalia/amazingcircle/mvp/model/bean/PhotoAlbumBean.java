/*
 * Holds one page of album images along with paging, upload and share fields for the album. Gson
 * maps has_more onto isHas_more, so paging continues until it reads false.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PhotoAlbumBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        @SerializedName("has_more") public boolean isHas_more;
        public int isadmin;
        public int isupload;
        /**
         * lastnum is a String, while uploadnum and total are ints. Compare them only after parsing
         * lastnum.
         */
        public String lastnum;
        public List<ListBean> list;
        public String share_albums_content;
        public String share_albums_title;
        public String shareurl;
        public int total;
        public int uploadnum;

        public static class ListBean implements Serializable {
            public int maid;
            public String img;
            /**
             * Each img comes with its width and height, so its aspect ratio can be computed before
             * the image loads. For example, 600 wide by 400 high gives 1.5.
             */
            public int imgheight;
            public int imgwidth;
        }
    }
}
