/*
 * Item click listener for home feed rows; its handler body is empty.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

//item的点击
internal object HomeFragmentItemClickListener : BaseQuickAdapter.OnItemClickListener {
    /**
     * Taps on a row itself have no effect; only child-view clicks take action.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {

    }

}
