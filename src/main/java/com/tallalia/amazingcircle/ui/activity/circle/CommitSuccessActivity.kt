/*
 * Shows a fixed confirmation screen whose only behaviour is closing when iv_finish is tapped. No
 * data is loaded, so initData and start do nothing.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.view.View

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import kotlinx.android.synthetic.main.activity_commitsuccess.*

class CommitSuccessActivity : BaseActivity(), View.OnClickListener {
    override fun attachLayoutRes(): Int {
        return R.layout.activity_commitsuccess
    }

    override fun initData() {

    }

    override fun initView() {
        // The click listener is wired here, and onClick handles only iv_finish.
        iv_finish.setOnClickListener(this)
    }

    override fun start() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
        }
    }

}
