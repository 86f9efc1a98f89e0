package com.tallalia.amazingcircle.ui.activity.group

import android.app.Dialog
import android.view.View

/**
 * 修改价格弹框关闭点击监听器
 *
 * Closes the dialog and does nothing else.
 */
class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {

    /**
     * Any click on the view closes the price dialog without saving.
     */
    override fun onClick(it: View?) {
        dialog.dismiss()
    }

}
