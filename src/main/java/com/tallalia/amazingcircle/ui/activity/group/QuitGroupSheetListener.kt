/*
 * Action sheet handler that shows a confirmation dialog for leaving the group. Confirming runs
 * QuitGroupDialogListener, which reaches the activity through this instance.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.widget.iosdialog.MyActionSheetDialog

class QuitGroupSheetListener(val activity: NewGroupDetailActivity) : MyActionSheetDialog.OnSheetItemClickListener {

    /**
     * The sheet index `it` is ignored.
     */
    override fun onClick(it: Int) {
        DialogUtil.getGroupDialog(
                activity,
                "确定要退出该社群？",
                "退出社群后，您发布的内容仍然会在社群中显示，除非您将其删除。",
                QuitGroupDialogListener(this)
        ).show()
    }

}
