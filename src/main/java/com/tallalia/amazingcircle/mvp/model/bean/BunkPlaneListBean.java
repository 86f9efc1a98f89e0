/*
 * List row of bunks for the multi-item adapter; getItemType hands back type unchanged as the view
 * type.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A row of one to three bunks; type is the row layout (item type). */
public class BunkPlaneListBean implements MultiItemEntity, Serializable {
    public int type;
    /**
     * Starts empty, so bunks can be added at once.
     */
    public List<BunkPlaneInfoBean> bunkPlaneList = new ArrayList<>();

    @Override
    public int getItemType() {
        return type;
    }
}
