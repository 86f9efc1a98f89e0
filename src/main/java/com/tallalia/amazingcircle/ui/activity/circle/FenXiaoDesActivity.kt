/*
 * Static screen showing the distribution description; its only behaviour is that the close image
 * finishes the activity.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.view.View
import android.widget.ImageView

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity

/**
 * 分销说明
 *
 */
class FenXiaoDesActivity : BaseActivity() {


    override fun attachLayoutRes() = R.layout.activity_fenxiao_des

    override fun initView() {
        findViewById<ImageView>(R.id.iv_finish)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View) {
                    finish()
                }
            })
    }

    /**
     * Nothing to load, since the content comes from the layout alone.
     */
    override fun initData() {

    }

    override fun start() {

    }

}
