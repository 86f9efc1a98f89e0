/*
 * Handles a tap on the enrol view in the ticket dialog, checking isapply again at tap time instead
 * of relying on the earlier check.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.app.Dialog
import android.content.Intent
import android.view.View

import com.tallalia.amazingcircle.ui.activity.circle.WebViewActivity
import com.tallalia.amazingcircle.utils.showToast

internal class HomeFragmentItemChildEnroll(private val listener: HomeFragmentItemChildClickListener,private val position: Int,private val dialog: Dialog): View.OnClickListener {
    override fun onClick(it: View) {
        if (listener.fragment.itemList[position].isapply == 1) {
            showToast(listener.fragment, "您已报名")
        } else {
            // Opens WebViewActivity with type 13 and the infoUrl the click listener stored on the
            // fragment, then dismisses the dialog; when the user has already registered, the
            // dialog stays open.
            listener.fragment.startActivity(Intent(listener.fragment.activity, WebViewActivity::class.java)
                    .putExtra("type", 13)
                    .putExtra("url", listener.fragment.infoUrl))
            dialog.dismiss()
        }
    }

}
