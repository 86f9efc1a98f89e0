/*
 * Message that carries type, token and table_id at the top level beside code, with no msg field.
 * Its data holds the current question and answer, the seat, table_state and is_all, plus a member
 * list with each member's avatar and is_online value.
 */
package com.tallalia.amazingcircle.mvp.model.nettybean;

import java.io.Serializable;
import java.util.List;

public class ExploreBean implements Serializable {
    public int code;
    public DataBean data;
    public String table_id;
    public String token;
    public int type;

    public static class DataBean implements Serializable {
        public String answer;
        public int is_all;
        public List<ListBean> list;
        public String question;
        public int question_id;
        public String seat_no;
        public int table_state;
        public String username;

        public static class ListBean implements Serializable {
            public String avatar;
            public int is_online;
            public String username;
        }
    }
}
