/*
 * Closes the given dialog when the view it is set on is clicked.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import android.app.Dialog
import android.view.View

class Explore8ActivityShowInfoDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(it: View) {
        dialog.dismiss()
    }
}
