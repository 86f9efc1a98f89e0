/*
 * Changes the trade password: the user types the old password and the new one twice, each field
 * capped at six characters, and the confirm button passes the three trimmed strings to
 * AuthBaseInfoPresenter.changeTranspwd with no checks made here. Of the contract's callbacks, only
 * loading, error and success act on this screen; the others are empty. The name, id_no and user_id
 * extras are read in start() and only forwarded to ResetTradePWDActivity when the forget link is
 * tapped. A RefreshAllAuthEvent on the EventBus also closes the screen.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.app.ProgressDialog
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.RefreshAllAuthEvent
import com.tallalia.amazingcircle.mvp.contract.AuthBaseInfoContract
import com.tallalia.amazingcircle.mvp.model.bean.BankInfoBean
import com.tallalia.amazingcircle.mvp.presenter.AuthBaseInfoPresenter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.showToast

import kotlinx.android.synthetic.main.activity_trade_pwd_update.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UpdateTradePWDActivity : BaseActivity(), View.OnClickListener, AuthBaseInfoContract.View {
    /**
     * Attached to this view in initData, so it is bound before any click can reach changeTranspwd.
     */
    private val mPresenter: AuthBaseInfoPresenter by lazy { AuthBaseInfoPresenter() }
    /**
     * Lazy, so the wait dialog is built only on the first showLoading call.
     */
    private val mDialog: ProgressDialog by lazy { DialogUtil.getWaitDialog(this, "loading...") }
    /**
     * Stay at these defaults until start() copies the launching intent's extras.
     */
    private var name: String = ""
    private var id_no: String = ""
    private var user_id: Int = 0

    /**
     * Opts into EventBus delivery, which refreshAllAuthEvent depends on.
     */
    override fun useEventBus() = true

    override fun attachLayoutRes(): Int = R.layout.activity_trade_pwd_update

    override fun initData() {
        mPresenter.attachView(this)
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        tv_comfirm.setOnClickListener(this)
        tv_forget.setOnClickListener(this)

        // Each password field is limited to six characters
        et_old.filters = arrayOf(InputFilter.LengthFilter(6))
        et_old.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p: Editable?) {
                // Second guard behind the LengthFilter: it trims from index 6 up to the cursor, so
                // eight characters with the cursor at the end lose indexes 6 and 7.
                if (p!!.length > 6) {
                    p.delete(6, et_old.selectionEnd)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        et_pwd1.filters = arrayOf(InputFilter.LengthFilter(6))
        et_pwd1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p: Editable?) {
                if (p!!.length > 6) {
                    p.delete(6, et_pwd1.selectionEnd)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        et_pwd2.filters = arrayOf(InputFilter.LengthFilter(6))
        et_pwd2.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p: Editable?) {
                if (p!!.length > 6) {
                    p.delete(6, et_pwd2.selectionEnd)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            R.id.tv_forget -> {
                // Forwards the values start() read, so the reset screen gets the same identity
                // this one was opened with.
                startActivity(Intent(this, ResetTradePWDActivity::class.java).putExtra("name", name)
                        .putExtra("id_no", id_no).putExtra("user_id", user_id))
            }
            R.id.tv_comfirm -> {
                // Surrounding spaces are stripped before comparison and length checks.
                val oldPwd = et_old.text.toString().trim()
                val newPwd = et_pwd1.text.toString().trim()
                val rePwd = et_pwd2.text.toString().trim()
                mPresenter.changeTranspwd(oldPwd, newPwd, rePwd)
            }
        }
    }

    override fun start() {
        // Missing extras fall back to an empty string or 0.
        name = intent.getStringExtra("name") ?: ""
        id_no = intent.getStringExtra("id_no") ?: ""
        user_id = intent.getIntExtra("user_id", 0)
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

    /**
     * Left empty because this screen takes no action for these contract callbacks.
     */
    override fun countDown() {
    }

    override fun setMessageCanClick() {
    }

    /**
     * Shows the message, then closes the screen.
     */
    override fun transpwdSuccess(msg: String) {
        showToast(msg)
        finish()
    }

    override fun loadBankInfo(mBean: BankInfoBean.DataBean) {
    }

    override fun bindSuccess(msg: String) {
    }

    /**
     * Delivered on the main thread because finish() works on the UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshAllAuthEvent(event: RefreshAllAuthEvent) {
        finish()
    }
}
