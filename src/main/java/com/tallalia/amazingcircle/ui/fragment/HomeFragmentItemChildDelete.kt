/*
 * Deletes a feed event from the more-options sheet by passing the position and that row's
 * message_id to mPresenter.delete.
 */
package com.tallalia.amazingcircle.ui.fragment

import com.tallalia.amazingcircle.widget.iosdialog.MyActionSheetDialog

internal class HomeFragmentItemChildDelete(private val listener: HomeFragmentItemChildClickListener, private val position: Int) : MyActionSheetDialog.OnSheetItemClickListener {
    override fun onClick(it: Int) {
        listener.fragment.mPresenter.delete(position, listener.fragment.itemList[position].message_id)
    }
}
