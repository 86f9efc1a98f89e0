/*
 * A static screen that shows the certification-success layout and closes when iv_finish is tapped.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.widget.ImageView

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity

class MerchantCertificationEditActivity : BaseActivity() {
    override fun attachLayoutRes(): Int = R.layout.activity_merchant_renzheng_success

    override fun initData() {
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener { finish() }
    }

    override fun start() {
    }

}
