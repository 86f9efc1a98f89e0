/*
 * Static screen that shows the activity_user_temple layout and only closes when iv_finish is
 * tapped; initData and start are empty, so it reads no intent extras and loads no data.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.view.View
import android.widget.ImageView

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity

import kotlinx.android.synthetic.main.activity_user_temple.*

class UserTempleActivity : BaseActivity(), View.OnClickListener {
    override fun attachLayoutRes(): Int = R.layout.activity_user_temple

    override fun initData() {
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
        }
    }

    override fun start() {
    }
}
