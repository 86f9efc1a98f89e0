/*
 * Runs a phone-number and verification-code login screen that forwards requests to
 * NettyLoginPresenter and reacts through its View callbacks. initView attaches the presenter and
 * routes both buttons to one shared click listener. start skips this screen when a stored token
 * exists. Tapping send requests a code and starts a 60-second countdown driven by self-reposting
 * handler messages that also lock the send button. A successful login stores the token and opens
 * MainNettyActivity.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import android.app.ProgressDialog
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseNettyActivity
import com.tallalia.amazingcircle.mvp.contract.NettyLoginContract
import com.tallalia.amazingcircle.mvp.model.nettybean.NettyLoginBean
import com.tallalia.amazingcircle.mvp.presenter.NettyLoginPresenter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.KeyBordUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.StatusBarUtil
import com.tallalia.amazingcircle.utils.showToast

import kotlinx.android.synthetic.main.activity_login_netty.*

class NettyLoginActivity : BaseNettyActivity(),
    NettyLoginContract.View {
    // Seconds left in the countdown; each tick decrements it before display, so starting from 60
    // the first tick shows 59s.
    private var time: Int = 0
    // Set while a countdown runs; countDown checks it so repeated taps don't start a second
    // message chain that would tick twice per second.
    private var isWait = false
    // Reads and writes go through Preference under the key "token", so the value outlives the
    // activity; empty means not logged in.
    private var token: String by Preference("token", "")
    private val mDialog: ProgressDialog by lazy { DialogUtil.getWaitDialog(this, "登录中...") }
    private val mPresenter: NettyLoginPresenter by lazy { NettyLoginPresenter() }

    // A what=1 message decrements time and, while it stays positive, re-posts itself one second
    // later; starting at 60, ticks show 59s down to 1s, and the next tick reaches 0, restores the
    // label and ends the chain.
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    time--
                    if (time > 0) {
                        isWait = true
                        sendEmptyMessageDelayed(1, 1000)
                        tv_send.text = "${time}s"
                        tv_send.isClickable = false
                    } else {
                        isWait = false
                        tv_send.text = "发送验证码"
                        tv_send.isClickable = true
                    }
                }
            }
        }

    }
    override fun needTCP(): Boolean {
        return false
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_login_netty
    }

    override fun useEventBus(): Boolean {
        return false
    }

    override fun initData() {
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    // Closes the keyboard once eleven characters are entered.
                    if (s.length == 11) {
                        KeyBordUtil.closeKeyBord(et_phone, this@NettyLoginActivity)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        et_message.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    if (s.length == 6) {
                        KeyBordUtil.closeKeyBord(et_phone, this@NettyLoginActivity)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun initView() {
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPadding(this, toolbar)
        mPresenter.attachView(this)
        bt_login.setOnClickListener(onClickListener)
        tv_send.setOnClickListener(onClickListener)
    }

    // Runs after setup; a saved token sends the user straight to the main screen, and finish keeps
    // back navigation from returning here.
    override fun start() {
        if (token.isNotEmpty()) {
            startActivity(Intent(this, MainNettyActivity::class.java))
            finish()
        }
    }

    /**
     * 倒计时
     */
    override fun countDown() {
        if (!isWait) {
            time = 60
            isWait = true
            handler.sendEmptyMessage(1)
            et_message.requestFocus()
        }
    }

    override fun loginSuccess(data: NettyLoginBean.DataBean) {
        // Writing token persists it through Preference, so the next start skips login; the !!
        // throws if userinfo or its token is null.
        token = data.userinfo?.token!!
        startActivity(Intent(this, MainNettyActivity::class.java))
        finish()
    }

    override fun loginFail() {

    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }


    // Checks only that both fields are non-empty, phone first, showing one toast per failure.
    private fun validate(): Boolean {
        val mobile = et_phone.text.toString()
        val code = et_message.text.toString()

        if (mobile.isEmpty()) {
            showToast("请填写手机号")
            return false
        }

        if (code.isEmpty()) {
            showToast("请填写验证码")
            return false
        }
        return true
    }

    private val onClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.bt_login -> {
                if (validate()) {
                    mPresenter.login(et_phone.text.toString(), et_message.text.toString())
                }
            }
            R.id.tv_send -> {
                if (et_phone.text.toString().isEmpty()) {
                    showToast("请填写手机号")
                } else {
                    mPresenter.getCode(et_phone.text.toString())
                }
                // Called on both branches, so the timer starts even after the empty-phone toast.
                countDown()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending tick messages so the handler stops touching views after destruction.
        handler.removeCallbacksAndMessages(null)
    }
}
