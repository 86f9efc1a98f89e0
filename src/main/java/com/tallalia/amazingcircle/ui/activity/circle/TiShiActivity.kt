/*
 * Shows the static activity_tishi layout and closes when iv_finish is tapped; it loads no data.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import kotlinx.android.synthetic.main.activity_tishi.*

class TiShiActivity : BaseActivity() {
    override fun attachLayoutRes(): Int = R.layout.activity_tishi

    override fun initData() {
    }

    override fun initView() {
        iv_finish.setOnClickListener { finish() }


    }

    override fun start() {
    }
}
