/*
 * The dialog is fixed at construction, so each dialog needs its own instance of this listener.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import android.app.Dialog
import android.view.View

/**
 * Holds the dialog passed in and dismisses it on any click; the clicked view is ignored.
 */
internal class Explore10ActivityOnClickDismissListener(private val dialog : Dialog) : View.OnClickListener{
    override fun onClick(it: View?) {
        dialog.dismiss()
    }
}
