/*
 * Confirmation handler that calls quitGroup on the activity's presenter with its groupId, without
 * checking `which`.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.DialogInterface

class QuitGroupDialogListener(val sheet: QuitGroupSheetListener) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        sheet.activity.mPresenter.quitGroup(sheet.activity.groupId)
    }

}
