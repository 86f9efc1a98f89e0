/*
 * Company info reply: company, mobile and username as text, and issub as an int.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class CoInfoBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String company;
        public int issub;
        public String mobile;
        public String username;
    }
}
