/*
 * Shows a payment-failure screen. Its close and repay buttons both just finish it, which returns
 * to the activity beneath it.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.view.View

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity

import kotlinx.android.synthetic.main.activity_payfail.*

/**
 * 支付失败界面
 */
class PayFailActivity : BaseActivity(),View.OnClickListener {

    override fun attachLayoutRes(): Int {
        return R.layout.activity_payfail
    }


    override fun initView() {
        iv_finish.setOnClickListener(this)
        bt_repay.setOnClickListener(this)
    }

    override fun start() {
    }

    override fun initData() {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish ->{
                finish()
            }
            // Repaying needs no extra work here. After a failed payment the PayActivity underneath
            // is still open and still holds the order details.
            R.id.bt_repay ->{
                finish()
            }
        }


    }
}
