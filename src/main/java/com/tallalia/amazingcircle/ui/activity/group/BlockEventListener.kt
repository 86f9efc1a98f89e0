/*
 * Action sheet handler that blocks the event at the captured position through the activity's
 * presenter, passing its message_id and position.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.tallalia.amazingcircle.widget.iosdialog.MyActionSheetDialog

class BlockEventListener(private val listener: ItemChildClickListener, private val position: Int) : MyActionSheetDialog.OnSheetItemClickListener {

    /**
     * The sheet index `it` is ignored; the row is fixed when the listener is built.
     */
    override fun onClick(it: Int) {
        listener.activity.mPresenter.blackEvent(listener.activity.itemList[position].message_id, position)
    }

}
