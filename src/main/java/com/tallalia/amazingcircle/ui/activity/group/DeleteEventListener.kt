/*
 * Action sheet handler that asks the activity's presenter to delete the row at the captured
 * position, passing the position first and then its message_id.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.tallalia.amazingcircle.widget.iosdialog.MyActionSheetDialog

class DeleteEventListener(private val listener: ItemChildClickListener, private val position: Int) : MyActionSheetDialog.OnSheetItemClickListener {

    override fun onClick(it: Int) {
        listener.activity.mPresenter.delete(position, listener.activity.itemList[position].message_id)
    }

}
