/*
 * Shows the state of a real-name verification, chosen by the "type" extra. While the request is
 * under review, the retry button is hidden. After a failure, the button is shown and opens
 * AuthBaseInfoActivity so the details can be entered again.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.View

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity

import kotlinx.android.synthetic.main.activity_auth_waiting_fail.*

class AuthWaitingOrFailActivity : BaseActivity(), View.OnClickListener {
    override fun attachLayoutRes(): Int {
        return R.layout.activity_auth_waiting_fail
    }

    override fun initData() {
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        bt_next.setOnClickListener(this)
    }

    override fun start() {
        // A missing extra counts as 1. Any value other than 1 or 2 leaves the text and the button
        // as the layout defines them.
        val type = intent.getIntExtra("type", 1)//1、审核中 2、审核失败
        if (type == 1) {
            tv_info.text = "实名认证正在审核中..."
            bt_next.visibility = View.GONE
        } else if (type == 2) {
            tv_info.text = "审核失败！请重新填写信息。"
            bt_next.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
            R.id.bt_next -> startActivity(Intent(this, AuthBaseInfoActivity::class.java))
        }
    }

}
