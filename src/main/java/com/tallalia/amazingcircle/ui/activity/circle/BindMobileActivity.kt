/*
 * Lets the user bind or change a phone number by requesting a verification code and then
 * submitting the number, code and stored user id through LoginPresenter. initView attaches this
 * activity as the presenter's view, and the presenter answers through the callbacks below.
 * countDown starts a 60-second handler loop that relabels and disables the send button.
 * setMessageCanClick re-allows sending. bindSuccess records isBinded, returns the number under
 * result code 3 and closes. The isWait flag is shared by the click listener and the handler so
 * that no second code request goes out while one is pending or counting down.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.app.ProgressDialog
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.LoginContract
import com.tallalia.amazingcircle.mvp.model.bean.LoginBean
import com.tallalia.amazingcircle.mvp.presenter.LoginPresenter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.KeyBordUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.activity_bindmobile.*

class BindMobileActivity : BaseActivity(), LoginContract.View {
    private var isWait: Boolean = false
    private var time: Int = 0
    // Backed by preferences under key "userId" with default 0, so every read and write goes
    // through Preference; the annotations give its getter and setter their own JVM names.
    @get:JvmName("getUserIdPref") @set:JvmName("setUserIdPref") private var userId: Int by Preference("userId", 0)
    // Persisted flag, set only in bindSuccess.
    private var isBinded: Boolean by Preference("isBinded", false)
    private val mDialog: ProgressDialog by lazy { DialogUtil.getWaitDialog(this, "loading...") }
    private val mPresenter: LoginPresenter by lazy { LoginPresenter() }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_bindmobile
    }

    override fun useEventBus(): Boolean {
        return false
    }

    override fun initData() {
        // BindMobileChangeActivity sends "changeMobile" as 1 to get the change-number wording;
        // without the extra the value is -1 and the bind wording is used.
        if (intent.getIntExtra("changeMobile", -1) == 1) {
            tv_title.text = "更换手机号"
            bt_login.text = "确定更换"
        } else {
            tv_title.text = "绑定手机号"
            bt_login.text = "确定绑定"
        }
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // hide the keyboard once a full 11-digit number is entered
                if (s?.length == 11) {
                    KeyBordUtil.closeKeyBord(et_phone, this@BindMobileActivity)
                }
            }

        })
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarView(R.id.view).navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f)
            .init()
        // Must run before any click is handled, since the listener calls the presenter.
        mPresenter.attachView(this)
        bt_login.setOnClickListener(onClickListener)
        tv_send.setOnClickListener(onClickListener)
        iv_finish.setOnClickListener(onClickListener)
    }


    private val onClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.bt_login -> {
                    // validate shows a toast and blocks the request when either field is empty.
                    if (validate()) {
                        mPresenter.bindMobile(
                            et_phone.text.toString(),
                            et_message.text.toString(),
                            userId.toString()
                        )
                    }
                }
                R.id.tv_send -> {
                    if (et_phone.text.toString().isNotEmpty()) {
                        // isWait is set right after the request, so repeated taps send nothing
                        // more until setMessageCanClick runs or the countdown ends.
                        if (!isWait) {
                            mPresenter.getCode(et_phone.text.toString(),"bind")
                            isWait = true
                        }
                    } else {
                        "请填写手机号".showToast()
                    }
                }
                R.id.iv_finish -> {
                    finish()
                }
            }
        }
    }

    override fun start() {

    }

    // Presenter callback after a code is sent; the first message decrements at once, so the button
    // shows 59s first.
    override fun countDown() {
        time = 60
        handler.sendEmptyMessage(1)
        et_message.requestFocus()
    }

    override fun setMessageCanClick() {
        isWait = false
    }

    override fun bindSuccess() {
        "绑定成功".showToast()
        isBinded = true
        val intent = Intent()
        //通过Intent对象返回结果，调用setResult方法

        setResult(3, intent.putExtra("mobile", et_phone.text.toString()))
        // The result is already set, so the caller receives it when the activity finishes one
        // second later.
        Handler().postDelayed({
            finish()
        }, 1000)
    }

    override fun loginSuccess(data: LoginBean.DataBean) {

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
        errorMsg.showToast()
    }

    // counts down the resend timer once per second
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Each message decrements time and, while time is still above zero, posts the next one
            // 1000 ms later, so one message is in flight at a time; for example, time 1 becomes 0
            // and the button is restored.
            if (msg.what == 1) {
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

    private fun validate(): Boolean {
        val mobile = et_phone.text.toString()
        val code = et_message.text.toString()
        if (mobile.isEmpty()) {
            "请填写手机号".showToast()
            return false
        }
        if (code.isEmpty()) {
            "请填写验证码".showToast()
            return false
        }
        return true

    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping queued messages ends the countdown loop, so it no longer updates views after
        // the activity is gone.
        handler.removeCallbacksAndMessages(null)
    }

}
