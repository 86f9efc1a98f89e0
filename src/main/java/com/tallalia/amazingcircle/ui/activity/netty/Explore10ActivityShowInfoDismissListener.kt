/*
 * Bound to one dialog at construction; onClick does not check whether that dialog is still
 * showing.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import android.app.Dialog
import android.view.View

/**
 * Dismisses the dialog it was built with on any click, whatever view fires.
 */
internal class Explore10ActivityShowInfoDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(it: View?) {
        dialog.dismiss()
    }
}
