/*
 * A plain holder for one item's content, its item label and item_id, with no response wrapper.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class OrderGroupInfoBean implements Serializable {
    public String content;
    public String item;
    public int item_id;
}
