/*
 * Shows the incoming link-request dialog, naming the requester. The activity, name and uid held
 * here are what AcceptLinkListener and RejectLinkListener read back through this runnable.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.tallalia.amazingcircle.widget.iosdialog.AlertDialogIOS

class LinkRequestRunnable(internal val activity: MixAudioActivity, internal val name:String
                          , internal val uid:Int): Runnable{
    override fun run() {
        AlertDialogIOS(activity).builder().setTitle("连麦请求").setMsg("$name 向您发起连麦请求，是否接受")
            .setPositiveButton("接受", AcceptLinkListener(this)).setNegativeButton("拒绝"
                , RejectLinkListener(this)).show()
    }
}
