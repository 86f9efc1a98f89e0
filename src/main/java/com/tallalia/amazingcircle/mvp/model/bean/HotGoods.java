/*
 * Holds a list under data.goods whose entries keep only a message_id, so each entry carries
 * nothing but that id.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class HotGoods implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<GoodsBean> goods;

        public static class GoodsBean implements Serializable {
            public int message_id;
        }
    }
}
