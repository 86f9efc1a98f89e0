/*
 * Status reply whose data is a list that pairs each user_id, held as text, with its is_advise
 * integer.
 */
package com.tallalia.amazingcircle.mvp.model.nettybean;

import java.io.Serializable;
import java.util.List;

public class AdvisementsBean implements Serializable {
    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public int is_advise;
        public String user_id;
    }
}
