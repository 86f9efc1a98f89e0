package com.tallalia.amazingcircle.ui.activity.group

import android.app.Dialog
import android.view.View

/**
 * Closes the dialog and does nothing else.
 */
internal class DismissClickListener(val dialog: Dialog) : View.OnClickListener {

    override fun onClick(it: View) {
        dialog.dismiss()
    }

}
