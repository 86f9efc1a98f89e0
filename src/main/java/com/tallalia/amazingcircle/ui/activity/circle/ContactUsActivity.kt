/*
 * Contact screen that asks ContactUsPresenter for the service phone and email, shows them, and
 * lets the user dial the phone or copy the email. The presenter is attached in initView and
 * queried in start. Its result arrives in loadData, and errors arrive in showError. The displayed
 * texts are the only state the click handlers read, so before loadData runs, both actions see
 * empty text.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.ClipboardManager
import android.view.View
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.ContactUsContract
import com.tallalia.amazingcircle.mvp.model.bean.ContactUsBean
import com.tallalia.amazingcircle.mvp.presenter.ContactUsPresenter
import com.tallalia.amazingcircle.utils.showToast
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_contactus.*

class ContactUsActivity : BaseActivity(), ContactUsContract.View, View.OnClickListener {

    // Created on first use, so initView's attachView and start's contactUs share one instance.
    private val mPresenter: ContactUsPresenter by lazy { ContactUsPresenter()}

    override fun start() {
        mPresenter.contactUs()
    }

    override fun loadData(mBean: ContactUsBean.DataBean) {
        tv_phone.text = mBean.mobile
        tv_email.text = mBean.email
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            R.id.rl_phone -> {
                val rxPermissions = RxPermissions(this)
                // The permission result arrives asynchronously. Even when permission is granted,
                // dialing still needs loaded phone text; if the text is empty, a toast is shown
                // instead.
                rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(
                        Consumer { granted ->
                            if (granted) {
                                if (tv_phone.text.toString().isNotEmpty()) {
                                    callPhone(tv_phone.text.toString())
                                } else {
                                    "未获取到手机号".showToast()
                                }
                            } else {
                                "授权失败".showToast()
                            }
                        },
                        Consumer { t ->
                            Logger.e("onError :",t.toString())
                        })
            }
            R.id.rl_email -> {
                val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // When no email has been loaded, nothing is copied and no toast appears.
                if (tv_email.text.toString().isNotEmpty()) {
                    cmb.text = tv_email.text.toString()
                    "复制成功".showToast()
                }
            }
        }
    }

    private fun callPhone(phone_num:String){
        // ACTION_DIAL opens the dialer prefilled with the number, for example tel:12345, and
        // leaves placing the call to the user.
        val intent = Intent(Intent.ACTION_DIAL)
        val date = Uri.parse("tel:$phone_num")
        intent.data=date
        startActivity(intent)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        errorMsg.showToast()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_contactus
    }

    override fun initView() {
        mPresenter.attachView(this)
        iv_finish.setOnClickListener(this)
        rl_phone.setOnClickListener(this)
        rl_email.setOnClickListener(this)
    }

    override fun initData() {
    }
}
