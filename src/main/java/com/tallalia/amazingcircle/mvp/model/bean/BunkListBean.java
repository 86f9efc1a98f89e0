/*
 * Row holder for the multi-item adapter; getItemType returns type unchanged as the view type.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A row of bunk price entries; type is the row layout (item type). */
public class BunkListBean implements MultiItemEntity, Serializable {
    public int type;
    /**
     * Starts as an empty list, so entries can be added without a null check.
     */
    public List<BunkInfoBean> bunkList = new ArrayList<>();

    @Override
    public int getItemType() {
        return type;
    }
}
