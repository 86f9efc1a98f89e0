package com.tallalia.amazingcircle.ui.activity.group

import android.app.Dialog
import android.view.View

class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(it: View?) {
        dialog.dismiss()
    }

}
