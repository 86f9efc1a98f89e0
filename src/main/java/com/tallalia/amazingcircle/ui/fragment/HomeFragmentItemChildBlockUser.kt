/*
 * Blocks the author of a feed row from the more-options sheet by passing that row's user_id to
 * mPresenter.blackUser, read when tapped.
 */
package com.tallalia.amazingcircle.ui.fragment

import com.tallalia.amazingcircle.widget.iosdialog.MyActionSheetDialog

internal  class HomeFragmentItemChildBlockUser(private val listener: HomeFragmentItemChildClickListener, private val position: Int): MyActionSheetDialog.OnSheetItemClickListener {
    override fun onClick(it: Int) {
        listener.fragment.mPresenter.blackUser(listener.fragment.itemList[position].user_id)
    }
}
