/*
 * Action sheet handler that asks the activity's presenter to block the author of the row at the
 * captured position, passing its user_id.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.tallalia.amazingcircle.widget.iosdialog.MyActionSheetDialog

class BlockUserListener(private val listener: ItemChildClickListener, private val position: Int) : MyActionSheetDialog.OnSheetItemClickListener {

    override fun onClick(it: Int) {
        listener.activity.mPresenter.blackUser(listener.activity.itemList[position].user_id)
    }
}
