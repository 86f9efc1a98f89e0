/*
 * A stateless singleton whose row-click callback has an empty body, so whole-row taps handed to it
 * cause no action.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

internal object JoinItemClickListener : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {}

}
