/*
 * Click listener that closes the dialog it was given on any click.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.app.Dialog
import android.view.View

class SettingDialogDismissListener(private var dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }

}
