/*
 * Reply listing live sessions in two parts: historyData and nowData, read from those camelCase
 * keys, each wrap a list of its own ListBean type.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class CurrentAndHistoryLiveListBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public HistoryDataBean historyData;
        public NowDataBean nowData;

        public static class HistoryDataBean implements Serializable {
            public List<ListBean> list;

            /**
             * Past sessions carry group, topic and admin fields; message_id is a String here.
             */
            public static class ListBean implements Serializable {
                public int glid;
                public int group_id;
                public String groupname;
                public String headimg;
                public int is_add_topic;
                public int master_or_admin;
                public String message_id;
                public String name;
                public String poster;
            }
        }

        public static class NowDataBean implements Serializable {
            public List<ListBean> list;

            /**
             * Current rooms carry room_id, user_id and isanchor; this ListBean and the history one
             * share a name but not their fields, so they are not interchangeable.
             */
            public static class ListBean implements Serializable {
                public String groupname;
                public String headimg;
                public int isanchor;
                public String name;
                public String poster;
                public int room_id;
                public int user_id;
            }
        }
    }
}
