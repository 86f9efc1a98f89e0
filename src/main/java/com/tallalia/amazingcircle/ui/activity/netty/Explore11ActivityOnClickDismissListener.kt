/*
 * Each instance dismisses only the dialog it was built with, so every dialog needs its own.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import android.app.Dialog
import android.view.View

/**
 * Dismisses the held dialog on any click; the view argument may be null and is unused.
 */
internal class Explore11ActivityOnClickDismissListener(private val dialog : Dialog) : View.OnClickListener {
    override fun onClick(it: View?) {
        dialog.dismiss()
    }
}
