/*
 * Runs the first step of resetting the trade password: the user enters a phone number and a
 * verification code. The presenter is asked to send a code and then to check it, both with the
 * purpose "reset". When the check succeeds, the second step opens with the name and id_no that
 * this screen received in its own intent. After the presenter calls countDown, a Handler locks the
 * send button for a countdown. The isWait flag stops duplicate code requests while one is pending
 * or counting down. A RefreshAllAuthEvent, which the second step posts after the password is
 * reset, closes this screen.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.RefreshAllAuthEvent
import com.tallalia.amazingcircle.mvp.contract.ResetTradePwdContract
import com.tallalia.amazingcircle.mvp.presenter.ResetTradePwdPresenter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.KeyBordUtil
import com.tallalia.amazingcircle.utils.showToast

import kotlinx.android.synthetic.main.activity_reset_trade.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ResetTradePWDActivity : BaseActivity(), View.OnClickListener, ResetTradePwdContract.View {

    /**
     * Set as soon as a code is requested, kept true on each tick and cleared when the countdown
     * ends or through setMessageCanClick.
     */
    private var isWait = false
    /**
     * Seconds left before the code can be resent.
     */
    private var time = 0
    private var user_id   = 0
    private var name  = ""
    private var id_no = ""

    private val mDialog by lazy { DialogUtil.getWaitDialog(this, "loading...") }

    override fun useEventBus() = true

    override fun attachLayoutRes(): Int {
        return R.layout.activity_reset_trade
    }

    private val mPresenter by lazy { ResetTradePwdPresenter() }
    override fun initData() {
        mPresenter.attachView(this)
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        tv_send.setOnClickListener(this)
        tv_next.setOnClickListener(this)

        et_phone.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Hides the keyboard only when the text is exactly 11 characters long.
                if(s!=null&&s.length==11)
                    KeyBordUtil.closeKeyBord(et_phone,this@ResetTradePWDActivity)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun start() {
        // Missing extras fall back to an empty string, or to 0 for user_id.
        name  = intent.getStringExtra("name")?:""
        id_no = intent.getStringExtra("id_no")?:""
        user_id  = intent.getIntExtra("user_id",0)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
            R.id.tv_send-> {
                if(et_phone.text.toString().isEmpty()){
                    showToast("请填写手机号")
                    return
                }
                // isWait is set straight after getCode, so a second tap while the request is in
                // flight sends nothing.
                if (!isWait) {
                    mPresenter.getCode(et_phone.text.toString(), "reset",user_id)
                    isWait = true
                }
            }
            R.id.tv_next->{
                val phone = et_phone.text.toString().trim()
                val yzm  = et_yzm.text.toString().trim()
                // Both values are trimmed and sent without local checks, using the same "reset"
                // purpose as getCode.
                mPresenter.check(phone,"reset",yzm)
            }
        }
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


    override fun checkSuccess(msg: String) {
        showToast(msg)
        // Only name and id_no are forwarded; user_id stays on this screen.
        startActivity(Intent(this@ResetTradePWDActivity,ResetTradePwd2Activity::class.java).putExtra("name",name).putExtra("id_no",id_no))
    }

    override fun countDown() {
        // The first message runs at once: 60 becomes 59 and the button shows "59s". Further ticks
        // come every second until time reaches 0, so the button shows 59 down to 1 before it is
        // restored.
        time = 60
        handler.sendEmptyMessage(1)
        et_yzm.requestFocus()
    }

    // Ticks the resend countdown once per second until it reaches zero
    private val handler = object : Handler() {
        // Only messages with what == 1 are acted on.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    time -= 1
                    if (time > 0) {
                        isWait = true
                        sendEmptyMessageDelayed(1, 1000)
                        tv_send.text = "$time" + "s"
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

    /**
     * Clears isWait so the send button can request a code again; the countdown text and
     * clickability are left as they are.
     */
    override fun setMessageCanClick() {
        isWait = false
    }
    /**
     * Runs on the main thread and closes this screen once the second step reports success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshAllAuthEvent(event: RefreshAllAuthEvent) {
        finish()
    }

}
