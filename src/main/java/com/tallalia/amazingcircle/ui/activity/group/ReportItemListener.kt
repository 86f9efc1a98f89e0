/*
 * Action sheet handler that asks the activity's presenter to report the row at the captured
 * position, passing its message_id.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.tallalia.amazingcircle.widget.iosdialog.MyActionSheetDialog

class ReportItemListener(private val listener: ItemChildClickListener, private val position: Int) : MyActionSheetDialog.OnSheetItemClickListener {

    /**
     * The sheet index `it` is ignored; the row is fixed when the listener is built.
     */
    override fun onClick(it: Int) {
        listener.activity.mPresenter.report(listener.activity.itemList[position].message_id)
    }

}
