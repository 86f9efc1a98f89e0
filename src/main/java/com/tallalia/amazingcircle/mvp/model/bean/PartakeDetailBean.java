/*
 * Wraps a response whose data is a JSON array rather than an object. Each element is one
 * participant entry with contact details, payment fee, quantity and state.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class PartakeDetailBean implements Serializable {
    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String avatar;
        public String contactmobile;
        public String contactname;
        public int goods_id;
        public int id;
        public String image;
        public int isad;
        /**
         * num and payfee are Strings, so parse them before counting or summing. For example, num
         * "3" becomes the int 3.
         */
        public String num;
        public String payfee;
        public String remark;
        public int state;
        public String username;
    }
}
