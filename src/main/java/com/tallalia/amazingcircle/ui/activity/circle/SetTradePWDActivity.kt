/*
 * Lets the user set a six-digit trade password for the name and ID number passed in the launching
 * intent, entered twice, and submits it through AuthBaseInfoPresenter. The presenter is attached
 * to this activity as its view, so its loading, error and success callbacks come back here. The
 * wait dialog is shown and dismissed when the presenter asks. On success the activity posts a
 * RefreshAllAuthEvent on the default EventBus and closes.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.RefreshAllAuthEvent
import com.tallalia.amazingcircle.mvp.contract.AuthBaseInfoContract
import com.tallalia.amazingcircle.mvp.model.bean.BankInfoBean
import com.tallalia.amazingcircle.mvp.presenter.AuthBaseInfoPresenter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.showToast
import kotlinx.android.synthetic.main.activity_trade_pwd.*
import org.greenrobot.eventbus.EventBus

class SetTradePWDActivity : BaseActivity(), View.OnClickListener, AuthBaseInfoContract.View {
    /**
     * Filled from intent extras in start and sent unchanged with the passwords in transpwd.
     */
    private var name = ""
    private var id_no = ""
    /**
     * Lazy, so the dialog is only built the first time showLoading or hideLoading runs.
     */
    private val mDialog by lazy {
        DialogUtil.getWaitDialog(
            this,
            "loading..."
        )
    }
    private val mPresenter by lazy { AuthBaseInfoPresenter() }

    override fun setMessageCanClick() {

    }

    override fun countDown() {

    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_trade_pwd
    }

    override fun initData() {
        // Attaching this activity lets the presenter call back into showLoading, showError and
        // transpwdSuccess.
        mPresenter.attachView(this)
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        tv_comfirm.setOnClickListener(this)
        // The length filter caps input at six characters; the watcher below is a second guard on
        // the same limit.
        et_pwd1.filters = arrayOf(InputFilter.LengthFilter(6))
        et_pwd1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // Text longer than six loses everything from index 6 to the cursor end, e.g.
                // length 8 with the cursor at 8 drops two characters; a null Editable throws at
                // the !! operator.
                if (p0?.length!! > 6) {
                    p0.delete(6, et_pwd1.selectionEnd)
                }
            }

        })
        et_pwd2.filters = arrayOf(InputFilter.LengthFilter(6))
        et_pwd2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                if (p0?.length!! > 6) {
                    p0.delete(6, et_pwd2.selectionEnd)
                }
            }

        })
    }

    override fun start() {
        // A missing extra becomes an empty string, so the text views and the request never get
        // null.
        name = intent.getStringExtra("name") ?: ""
        id_no = intent.getStringExtra("id_no") ?: ""
        tv_name.text = name
        tv_id_no.text = id_no
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            R.id.tv_comfirm -> {
                val pwd1 = et_pwd1.text.toString().trim()
                val pwd2 = et_pwd2.text.toString().trim()
                // The two entries are not compared here; both trimmed values go to the presenter.
                mPresenter.transpwd(name, id_no, pwd1, pwd2)
            }
        }
    }

    override fun transpwdSuccess(msg: String) {
        showToast(msg)
        // Posted before finish so that any subscribers can refresh their auth state while this
        // screen closes.
        EventBus.getDefault().post(RefreshAllAuthEvent())
        finish()
    }

    override fun loadBankInfo(mBean: BankInfoBean.DataBean) {

    }

    override fun bindSuccess(msg: String) {

    }
}
