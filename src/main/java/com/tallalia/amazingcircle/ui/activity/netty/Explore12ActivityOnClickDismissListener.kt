/*
 * Click handler that closes the one Dialog it was built with, keeping a reference to that dialog
 * for as long as the listener lives.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import android.app.Dialog
import android.view.View

/**
 * Dismisses the held dialog on any click; the clicked view is ignored.
 */
internal class Explore12ActivityOnClickDismissListener(private val dialog : Dialog) : View.OnClickListener {
    override fun onClick(it: View?) {
        dialog.dismiss()
    }
}
