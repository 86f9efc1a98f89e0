/*
 * Implements the adapter's row-click callback with an empty body, so a whole-row tap passed to it
 * does nothing.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

internal object ItemClickListener : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {

    }
}
