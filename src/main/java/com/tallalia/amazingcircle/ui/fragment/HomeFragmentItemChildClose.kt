/*
 * Closes the ticket dialog when its close icon is tapped.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.app.Dialog
import android.view.View

internal class HomeFragmentItemChildClose(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(it: View) {
        dialog.dismiss()
    }

}
