/*
 * Reports a feed event from the more-options sheet by passing that row's message_id to
 * mPresenter.report, read when tapped.
 */
package com.tallalia.amazingcircle.ui.fragment

import com.tallalia.amazingcircle.widget.iosdialog.MyActionSheetDialog

internal class HomeFragmentItemChildReport(private val listener: HomeFragmentItemChildClickListener, private val position: Int): MyActionSheetDialog.OnSheetItemClickListener {

   override fun onClick(it: Int) {
        listener.fragment.mPresenter.report(listener.fragment.itemList[position].message_id)
    }

}
