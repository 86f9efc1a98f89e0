/*
 * Lets the user bind a bank card to the name passed in through the intent. Both text fields and
 * the buttons send requests to AuthBaseInfoPresenter, and its results come back through the View
 * callbacks (loadBankInfo, countDown, bindSuccess, showError, setMessageCanClick). The code
 * button, the handler countdown and setMessageCanClick all share the isWait and time fields. A
 * successful bind posts a refresh event on EventBus before the screen closes.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.app.ProgressDialog
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.RefreshAuthPassedEvent
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.contract.AuthBaseInfoContract
import com.tallalia.amazingcircle.mvp.model.bean.BankInfoBean
import com.tallalia.amazingcircle.mvp.presenter.AuthBaseInfoPresenter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.KeyBordUtil
import com.tallalia.amazingcircle.utils.showToast

import kotlinx.android.synthetic.main.activity_add_bank.*

import org.greenrobot.eventbus.EventBus

class AddBankActivity : BaseActivity(), View.OnClickListener, AuthBaseInfoContract.View {

    /**
     * Created on first use and shown or hidden only when the presenter calls showLoading or
     * hideLoading.
     */
    private val mDialog: ProgressDialog by lazy {
        DialogUtil.getWaitDialog(this, "loading...")
    }
    private val mPresenter: AuthBaseInfoPresenter by lazy {
        AuthBaseInfoPresenter()
    }
    private var name = ""

    override fun attachLayoutRes(): Int = R.layout.activity_add_bank

    /**
     * Registers this activity as the presenter's view, so the presenter's results reach the
     * callback methods below.
     */
    override fun initData() {
        mPresenter.attachView(this)
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        tv_send.setOnClickListener(this)
        tv_comfirm.setOnClickListener(this)
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                p0?.let {
                    // The check is for exactly 11 characters, so the keyboard closes only at the
                    // moment that length is reached, not while typing past it.
                    if (it.length == 11) {
                        KeyBordUtil.closeKeyBord(et_phone, this@AddBankActivity)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        et_bank_num.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Every edit at 16 or more characters sends another getBankInfo lookup with the
                // full text; below 16 the bank row is only hidden.
                if (p0?.length!! >= 16) {
                    mPresenter.getBankInfo(p0.toString())
                    ll_bank.visibility = View.VISIBLE
                } else {
                    ll_bank.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun start() {
        // Falls back to an empty string when the extra is missing; the same value is shown and
        // later sent to bindbank.
        name = intent.getStringExtra("name") ?: ""
        tv_name.text = name
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            R.id.tv_send -> {
                if (et_phone.text.toString().isEmpty()) {
                    showToast("请填写手机号")
                    return
                }
                // isWait is set right away, so a second tap before countDown arrives does not
                // request another code; only the handler or setMessageCanClick clear it.
                if (!isWait) {
                    mPresenter.getCode(et_phone.text.toString(), "auth")
                    isWait = true
                }
            }
            R.id.tv_comfirm -> {
                val bank_num = et_bank_num.text.toString().trim()
                val phone = et_phone.text.toString().trim()
                val yzm = et_yzm.text.toString().trim()
                // The fields are trimmed but not checked here; the outcome arrives through
                // bindSuccess or showError.
                mPresenter.bindbank(name, bank_num, phone, yzm)
            }
        }
    }

    //银行卡信息加载
    override fun loadBankInfo(mBean: BankInfoBean.DataBean) {
        tv_bank.text = mBean.bankname
        GlideApp.with(this).load("${mBean.icon15}").into(iv_bank)
    }

    override fun bindSuccess(msg: String) {
        showToast(msg)
        // Posted before finish so that listeners can refresh their auth state once this screen is
        // gone.
        EventBus.getDefault().post(RefreshAuthPassedEvent())
        finish()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun transpwdSuccess(msg: String) {

    }

    /**
     * Starting from 60, the first message brings time down to 59, so the button shows "59s" at
     * once.
     */
    override fun countDown() {
        time = 60
        handler.sendEmptyMessage(1)
        et_yzm.requestFocus()
    }

    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                // Each tick decrements first and then reschedules itself one second later while
                // time > 0. From 60 that gives 59 ticks, so the button is enabled again and its
                // label restored about 58 seconds after the countdown starts.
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
    private var time = 0
    private var isWait = false

    /**
     * Clears only the guard, so a new code request is possible; any countdown already running
     * keeps going.
     */
    override fun setMessageCanClick() {
        isWait = false
    }

}
