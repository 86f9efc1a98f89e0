/*
 * Collects a name, ID number, bank card number, phone number and SMS code, checks that none is
 * blank, and passes them to AuthIDCardActivity as intent extras. It acts as the view for
 * AuthBaseInfoPresenter: text and click handlers call the presenter, and results come back through
 * loadBankInfo, countDown, setMessageCanClick and showError. The isWait flag and the time counter
 * are shared by the send-button handler and a Handler that runs the resend countdown. A
 * RefreshAllAuthEvent closes the screen.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.RefreshAllAuthEvent
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.contract.AuthBaseInfoContract
import com.tallalia.amazingcircle.mvp.model.bean.BankInfoBean
import com.tallalia.amazingcircle.mvp.presenter.AuthBaseInfoPresenter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.KeyBordUtil
import com.tallalia.amazingcircle.utils.showToast

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AuthBaseInfoActivity : BaseActivity(), View.OnClickListener, AuthBaseInfoContract.View {

    /**
     * True while a code request or countdown is pending. Sending sets it, and setMessageCanClick
     * or the end of the countdown clears it.
     */
    private var isWait = false
    /**
     * Seconds left in the resend countdown. countDown sets it to 60 and each handler tick lowers
     * it by one.
     */
    private var time = 0
    private val mDialog by lazy {
        DialogUtil.getWaitDialog(this, "loading...")
    }
    private val mPresenter by lazy {
        AuthBaseInfoPresenter()
    }

    override fun useEventBus() = true

    override fun attachLayoutRes(): Int {
        return R.layout.activity_auth_baseinfo
    }

    override fun initData() {
        // The text watchers and click handlers call mPresenter, so it is attached here to receive
        // its results.
        mPresenter.attachView(this)
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_send).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
        //监听手机输入框
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                if (s != null) {
                    // Eleven characters counts as a full phone number here, so the keyboard is
                    // hidden once that length is reached.
                    if (s.length == 11) {
                        //收起键盘
                        KeyBordUtil.closeKeyBord(findViewById(R.id.et_phone), this@AuthBaseInfoActivity)
                    }
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        //监听银行卡输入框
        findViewById<EditText>(R.id.et_bank_num).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The lookup runs on every edit at 16 or more characters. Typing a 19-digit card
                // therefore sends four requests, at lengths 16, 17, 18 and 19. Dropping below 16
                // hides the bank row.
                if (s!!.length >= 16) {
                    mPresenter.getBankInfo(s.toString())
                    findViewById<LinearLayout>(R.id.ll_bank).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.ll_bank).visibility = View.GONE
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun start() {

    }

    override fun showLoading() {
        mDialog!!.show()
    }

    override fun hideLoading() {
        mDialog!!.dismiss()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> this.finish()
            R.id.tv_send -> {//发送验证码
                if (findViewById<EditText>(R.id.et_phone).text.toString().isEmpty()) {
                    showToast("请填写手机号")
                } else {
                    // Taps are ignored while isWait is true, so a second tap before the presenter
                    // answers sends no duplicate code request.
                    if (!isWait) {
                        mPresenter.getCode(findViewById<EditText>(R.id.et_phone).text.toString(), "auth")
                        isWait = true
                    }
                }
            }
            R.id.tv_next -> {//下一步
                val name = findViewById<EditText>(R.id.et_name).text.toString().trim()//姓名
                val idnum = findViewById<EditText>(R.id.et_id_num).text.toString().trim()//身份证
                // Despite its name, this holds the bank card number, which is sent as the "card"
                // extra.
                val wxAccount = findViewById<EditText>(R.id.et_bank_num).text.toString().trim()//银行卡号
                val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()//手机号
                val yzm = findViewById<EditText>(R.id.et_yzm).text.toString().trim()//验证码
                // Checks run top to bottom and only the first blank field is reported. For
                // example, with a name filled in but no ID number, only the ID prompt shows. The
                // next screen opens only when all five fields are non-blank.
                when {
                    name.isEmpty() -> showToast("请填写姓名")
                    idnum.isEmpty() -> showToast("请填写身份证号码")
                    wxAccount.isEmpty() -> showToast("请填写银行卡号")
                    phone.isEmpty() -> showToast("请填写手机号")
                    yzm.isEmpty() -> showToast("请填写验证码")
                    else -> startActivity(Intent(this, AuthIDCardActivity::class.java)
                            .putExtra("name", name).putExtra("id", idnum)
                            .putExtra("card", wxAccount).putExtra("phone", phone)
                            .putExtra("yzm", yzm))
                }
            }
        }
    }

    override fun loadBankInfo(mBean: BankInfoBean.DataBean) {

        findViewById<TextView>(R.id.tv_bank).text = mBean.bankname
        // Concatenating with the empty string hands Glide a String, so a null icon15 becomes the
        // text "null".
        GlideApp.with(this).load("" + mBean.icon15).into(findViewById<ImageView>(R.id.iv_bank))

    }

    override fun bindSuccess(msg: String) {

    }

    override fun transpwdSuccess(msg: String) {

    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun countDown() {
        // The tick is posted at once and pre-decrements, so the button shows 59s down to 1s and
        // resets on the 60th tick.
        time = 60
        handler.sendEmptyMessage(1)
        findViewById<EditText>(R.id.et_yzm).requestFocus()
    }

    override fun setMessageCanClick() {
        isWait = false
    }

    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 ->//每隔一秒循环发送消息 刷新倒计时
                    if (--time > 0) {
                        // Each tick sets isWait back to true, so sending stays blocked for the
                        // whole countdown even if setMessageCanClick cleared it.
                        isWait = true
                        // The next tick is queued before the label updates, and this
                        // self-rescheduling goes on until time reaches zero.
                        sendEmptyMessageDelayed(1, 1000)
                        findViewById<TextView>(R.id.tv_send).text = time.toString() + "s"
                        findViewById<TextView>(R.id.tv_send).isClickable = false
                    } else {
                        // At zero, clearing isWait and restoring clickability both allow a new
                        // code request.
                        isWait = false
                        //时间停止，获取验证码按钮可点击
                        findViewById<TextView>(R.id.tv_send).text = "发送验证码"
                        findViewById<TextView>(R.id.tv_send).isClickable = true
                    }
            }
        }
    }

    /**
     * Delivered on the main thread, so calling finish here is done from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshAllAuthEvent(event: RefreshAllAuthEvent) {
        this.finish()
    }
}
