package com.tallalia.amazingcircle.ui.activity.group

import android.app.Dialog
import android.view.View

/**
 * 修改价格弹框关闭点击监听器
 */
class DismissClickListener(private val dialog: Dialog) : View.OnClickListener{

    /**
     * Any click on the view closes the price dialog without saving.
     */
    override fun onClick(v: View?) {
        dialog.dismiss()
    }

}
