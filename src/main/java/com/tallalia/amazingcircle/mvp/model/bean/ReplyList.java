/*
 * Holds two independent lists side by side: itemlist of item and content pairs, and replylist of
 * replies, each marked by isself.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class ReplyList implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * isitem is an int flag at data level and is not derived from whether itemlist is empty.
         */
        public int isitem;
        public List<ItemlistBean> itemlist;
        public List<ReplylistBean> replylist;

        public static class ItemlistBean implements Serializable {
            public String content;
            public String item;
        }

        public static class ReplylistBean implements Serializable {
            public String content;
            /**
             * isself is an int flag per reply, not a boolean.
             */
            public int isself;
            public String username;
        }
    }
}
