package com.tallalia.amazingcircle.ui.activity.group

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Stateless item click handler whose onItemClick does nothing, so a tap on a whole row triggers no
 * action.
 */
object NewGroupDetailItemClickListener : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
    }
}
