/*
 * Click listener that closes a dialog and holds the Dialog reference until the listener itself is
 * dropped.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import android.app.Dialog
import android.view.View

/**
 * Any click dismisses the dialog given at construction.
 */
internal class Explore12ActivityShowInfoDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(it: View?) {
        dialog.dismiss()
    }
}
