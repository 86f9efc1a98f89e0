/*
 * First step of leaving a group: a sheet item tap only opens a confirmation dialog. The quit
 * request goes out from that dialog's listener, which reads fragment back through this object.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.content.Context

import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.widget.iosdialog.MyActionSheetDialog

internal class HomeFragmentQuitGroupSheetListener(val fragment: HomeFragment) : MyActionSheetDialog.OnSheetItemClickListener {

    override fun onClick(it: Int) {
        // On confirming, the dialog hands off to HomeFragmentQuitGroupConfirmListener; the sheet index it
        // is ignored.
        DialogUtil.getGroupDialog(fragment.activity as Context, "确定要退出该社群？", "退出社群后，您发布的内容仍然会在社群中显示，除非您将其删除。", HomeFragmentQuitGroupConfirmListener(this)).show()

    }

}
