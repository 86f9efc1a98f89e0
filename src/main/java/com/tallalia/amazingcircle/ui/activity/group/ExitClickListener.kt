/*
 * Handles the exit button. While activity.isLink is set, it asks whether to leave the link, with
 * ConfirmExitLinkListener on confirm and CancelLinkListener on cancel. Otherwise it hands off to
 * showExitInfoDialog.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.view.View
import com.tallalia.amazingcircle.widget.iosdialog.AlertDialogIOS

internal class ExitClickListener(val activity:MixAudioActivity):View.OnClickListener{
    override fun onClick(v: View) {
        if (activity.isLink){
            AlertDialogIOS(activity).builder().setTitle("是否退出连麦？").setMsg("")
                .setPositiveButton("确定", ConfirmExitLinkListener(this)).setNegativeButton(
                    "取消",
                    CancelLinkListener
                ).show()
        }else{
            activity.showExitInfoDialog("是否结束直播？", false)
        }
    }
}
