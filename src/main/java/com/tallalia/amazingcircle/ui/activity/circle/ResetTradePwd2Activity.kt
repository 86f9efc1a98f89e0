/*
 * Runs the second step of resetting the trade password. It shows the name and id_no passed in its
 * intent and reads two password fields capped at six characters. All four values go to
 * AuthBaseInfoPresenter.transpwd. On success it posts RefreshAllAuthEvent and finishes, so the
 * subscribed first step closes as well. The other callbacks required by the shared contract are
 * left empty.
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

class ResetTradePwd2Activity : BaseActivity(), View.OnClickListener,AuthBaseInfoContract.View {

    private var name  = ""
    private var id_no = ""

    private val mDialog by lazy { DialogUtil.getWaitDialog(this, "loading...") }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_trade_pwd
    }

    private val mPresenter by lazy { AuthBaseInfoPresenter() }
    override fun initData() {
        mPresenter.attachView(this)
    }

    override fun initView() {
        tv_title.text="重置交易密码"
        iv_finish.setOnClickListener(this)
        tv_comfirm.setOnClickListener(this)
        // The length filter keeps typed text at six characters or fewer, so the watcher's trimming
        // below acts only as a second guard.
        et_pwd1.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
        et_pwd1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s?.length!! > 6) {
                    // Removes everything from index 6 up to the cursor end. For example, 8
                    // characters with the cursor at the end gives delete(6, 8), which leaves 6.
                    s.delete(6, et_pwd1.selectionEnd)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // The confirmation field gets the same cap and the same trimming watcher as the first
        // field.
        et_pwd2.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
        et_pwd2.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s?.length!! > 6) {
                    s.delete(6, et_pwd2.selectionEnd)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

    }

    /**
     * Missing extras show as empty text in both labels.
     */
    override fun start() {
        name  = intent.getStringExtra("name")?:""
        id_no = intent.getStringExtra("id_no")?:""
        tv_name.text = name
        tv_id_no.text = id_no
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
            R.id.tv_comfirm->{
                // The two entries are trimmed but not compared or length-checked here; both go to
                // transpwd as they are.
                val pwd1 = et_pwd1.text.toString().trim()
                val pwd2 = et_pwd2.text.toString().trim()
                mPresenter.transpwd(name, id_no, pwd1, pwd2)
            }
        }
    }

    /**
     * Required by AuthBaseInfoContract.View but not used on this screen, as are bindSuccess,
     * setMessageCanClick and countDown.
     */
    override fun loadBankInfo(mBean: BankInfoBean.DataBean) {
    }

    override fun bindSuccess(msg: String) {
    }

    override fun transpwdSuccess(msg: String) {
        showToast(msg)
        // ResetTradePWDActivity subscribes to this event and finishes, so the user leaves both
        // steps together.
        EventBus.getDefault().post(RefreshAllAuthEvent())
        finish()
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

    override fun setMessageCanClick() {
    }

    override fun countDown() {
    }

}
