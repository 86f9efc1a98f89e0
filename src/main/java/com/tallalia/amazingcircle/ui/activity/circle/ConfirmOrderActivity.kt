/*
 * Order-confirmation screen that sets up an immersive status and navigation bar, then sends taps
 * on the plus/reduce icons and on two payment rows through one onClick handler. The two payment
 * rows act as a single choice: selecting one row's checkbox clears the other's, so at most one
 * stays checked.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.view.View
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.activity_confirm_order.*

class ConfirmOrderActivity : BaseActivity(), View.OnClickListener {
    override fun start() {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_confirm_order
    }

    override fun initView() {
        // Places the status bar over top_view with dark status icons, and uses a white navigation
        // bar with dark icons.
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .init()

        iv_plus.setOnClickListener(this)
        iv_reduce.setOnClickListener(this)
        layout_wx.setOnClickListener(this)
        layout_zfb.setOnClickListener(this)
        tv_to_pay.setOnClickListener {
        }
    }

    override fun initData() {
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // Tapping a row always checks its own box and never unchecks it, so a second tap on
            // the same row leaves the choice unchanged.
            R.id.layout_wx -> {
                if (cb_zfb.isChecked) {
                    cb_zfb.isChecked = false
                }
                cb_wx.isChecked = true
            }
            R.id.layout_zfb -> {
                if (cb_wx.isChecked) {
                    cb_wx.isChecked = false
                }
                cb_zfb.isChecked = true
            }
            R.id.iv_plus -> {
                plus()
            }
            R.id.iv_reduce -> {
                reduce()
            }
        }
    }

    fun plus() {
    }

    fun reduce() {
    }

}
