/*
 * Click handler for the enrolled text in the ticket dialog. It either reports that the user
 * already applied or opens the info collection web page.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.app.Dialog
import android.content.Intent
import android.view.View
import com.tallalia.amazingcircle.ui.activity.circle.WebViewActivity
import com.tallalia.amazingcircle.utils.showToast

class InfoCollectClickListener(
    private val listener: ItemChildClickListener,
    private val position: Int,
    private val dialog: Dialog
) : View.OnClickListener {

    override fun onClick(it: View?) {
        // If isapply is 1, only a toast is shown and the dialog stays open.
        if (listener.activity.itemList[position].isapply == 1) {
            "您已报名".showToast()
        } else {
            // The page opens with type 13 and activity.infoUrl, which ItemChildClickListener sets
            // before it shows this dialog. The dialog is then dismissed.
            listener.activity.startActivity(
                Intent(
                    listener.activity,
                    WebViewActivity::class.java
                ).putExtra("type", 13).putExtra("url", listener.activity.infoUrl)
            )
            dialog.dismiss()
        }
    }
}
