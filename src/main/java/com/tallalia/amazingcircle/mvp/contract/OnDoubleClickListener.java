package com.tallalia.amazingcircle.mvp.contract;

import android.view.View;

/**
 * 双击控件屏幕
 */
public interface OnDoubleClickListener {
    /**
     * 单击控件屏幕
     */
    void OnSingleClick(View v);

    /**
     * 双击控件屏幕
     */
    void OnDoubleClick(View v);

}
