/*
 * Shared dialog button listener that closes the dialog whichever button, given as which, was
 * pressed.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.DialogInterface

object ExitDialogDismissListener : DialogInterface.OnClickListener {

    override fun onClick(
        dialog: DialogInterface,
        which: Int
    ) {
        dialog.dismiss()
    }
}
