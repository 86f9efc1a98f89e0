/*
 * Bound to one dialog when built; dismiss is called even if that dialog is no longer showing.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import android.app.Dialog
import android.view.View

/**
 * Any click dismisses the dialog passed to the constructor.
 */
internal class Explore11ActivityShowInfoDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(it: View?) {
        dialog.dismiss()
    }
}
