/*
 * Reply that lists problems by problems_id, title and content, with is_all and no_member under
 * data and a top-level type.
 */
package com.tallalia.amazingcircle.mvp.model.nettybean;

import java.io.Serializable;
import java.util.List;

public class ProblemListBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;
    public int type;

    public static class DataBean implements Serializable {
        public int is_all;
        public List<ListBean> list;
        public String no_member;

        public static class ListBean implements Serializable {
            public int problems_id;
            /**
             * check is a boolean, so it stays false whenever the reply omits it.
             */
            public boolean check;
            public String content;
            public String title;
        }
    }
}
