/*
 * Reply that lists past question-and-answer entries, each with a seat number, a username, the
 * question, the answer and an is_wake integer.
 */
package com.tallalia.amazingcircle.mvp.model.nettybean;

import java.io.Serializable;
import java.util.List;

public class HistoryBean implements Serializable {
    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String answer;
        public int is_wake;
        public String question;
        public String seat_no;
        public String username;
    }
}
