/*
 * Blocks a feed event from the more-options sheet by passing the row's message_id and position to
 * mPresenter.blackEvent, reading itemList only when tapped.
 */
package com.tallalia.amazingcircle.ui.fragment

import com.tallalia.amazingcircle.widget.iosdialog.MyActionSheetDialog

internal class HomeFragmentItemChildBlockEvent(private val listener: HomeFragmentItemChildClickListener, private val position: Int) : MyActionSheetDialog.OnSheetItemClickListener {
    override fun onClick(it: Int) {
        listener.fragment.mPresenter.blackEvent(listener.fragment.itemList[position].message_id,position)
    }
}
