package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class OptionsBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String commentsum;
        public boolean has_more;
        public List<OptionlistBean> optionlist;
        public String total;

        public static class OptionlistBean implements Serializable {
            public int issponsor;
            public int isowner;
            public String avatar;
            public String comment_id;
            public int commentcount;
            public String content;
            public String createtime;
            public String filtcontent;
            public int is_identified;
            public int ismaster;
            public String username;
        }
    }
}
