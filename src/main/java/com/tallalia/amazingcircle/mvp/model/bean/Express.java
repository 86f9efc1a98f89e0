/*
 * Holds a code, a message and, under data.expressses, a list of entries that each pair an
 * express_id with an express_name.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class Express implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<ExpresssesBean> expressses;

        public static class ExpresssesBean implements Serializable {
            public int express_id;
            public String express_name;
        }
    }
}
