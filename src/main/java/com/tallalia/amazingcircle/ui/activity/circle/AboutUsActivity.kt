/*
 * Read-only about screen: it shows the app version, sets up the system bars with ImmersionBar and
 * routes its two clickable views to either closing the screen or opening WebViewActivity.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.View
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.utils.CommonUtil
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.activity_aboutus.*

class AboutUsActivity : BaseActivity(), View.OnClickListener {

    override fun attachLayoutRes(): Int = R.layout.activity_aboutus

    override fun initData() {

    }

    override fun initView() {

        iv_finish.setOnClickListener(this)

        tv_xieyi.setOnClickListener(this)

        // ImmersionBar uses the ll_statusbar view as the status bar area; dark font and icons are
        // requested so they stay readable against light bars such as the white navigation bar.
        ImmersionBar.with(this)
                .statusBarView(R.id.ll_statusbar)
                .navigationBarColor(com.tallalia.amazingcircle.R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .init()
    }

    override fun start() {

        tv_version.text = "v" + CommonUtil.getVersion(this)

    }

    override fun onClick(v: View?) {

        // v is nullable, so a null view matches no branch and the click is ignored.
        when (v?.id) {
            R.id.iv_finish -> finish()
            R.id.tv_xieyi -> {

                startActivity(Intent(this, WebViewActivity::class.java).putExtra("type", 1))

            }
        }

    }

}
