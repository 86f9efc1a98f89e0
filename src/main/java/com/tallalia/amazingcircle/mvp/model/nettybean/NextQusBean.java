/*
 * Reply carrying one question with its question_id, its answer, a seat number, a username and a
 * hide integer.
 */
package com.tallalia.amazingcircle.mvp.model.nettybean;

import java.io.Serializable;
import java.util.List;

public class NextQusBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String answer;
        public int hide;
        public String question;
        public int question_id;
        public String seat_no;
        public String username;
    }
}
