/*
 * Shows the withdrawable amount passed in the launching intent, starts WeChat authorization
 * through an IWXAPI registered in start, and submits a withdrawal through MinePresenter. initView
 * attaches this activity to the presenter, and the presenter's result comes back through the
 * MineContract.View callbacks. commitSuccess closes this screen and opens
 * ApplyWithdrawShowActivity with the entered field values. showError only shows a toast, and most
 * other callbacks are left empty.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Intent
import android.view.View
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.MineContract
import com.tallalia.amazingcircle.mvp.model.bean.HomeUnreadBean
import com.tallalia.amazingcircle.mvp.model.bean.ProfileBean
import com.tallalia.amazingcircle.mvp.presenter.MinePresenter
import com.tallalia.amazingcircle.utils.showToast
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_apply_withdraw.*

/**
 *@描述    申请提现
 */
class ApplyWithdrawActivity : BaseActivity(), View.OnClickListener, MineContract.View {

    private var api: IWXAPI? = null

    // Passed unchanged as the first argument of applyWithdraw, and nothing in this class changes
    // it from 1.
    private var type = 1

    private var isClick = true

    private val appId: String = "YOUR_WECHAT_APP_ID"

    // Lazy, so the presenter is built on first access in initView, where this activity is attached
    // as its view.
    private val mPresenter by lazy { MinePresenter() }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_apply_withdraw
    }

    override fun initData() {
        iv_finish.setOnClickListener(this)
        bt_apply.setOnClickListener(this)
        layout_bind.setOnClickListener(this)
    }

    override fun initView() {
        mPresenter.attachView(this)
    }

    override fun start() {
        // The same appId is used to create and to register the API object, and the bind branch of
        // onClick reads api, so start must run before that click.
        api = WXAPIFactory.createWXAPI(this, appId, true)
        api?.registerApp(appId)

        // If the extra is missing it falls back to "0", so the label then shows an amount of 0.
        val wallet =  intent.getStringExtra("wallet") ?: "0"
        tv_pro.text = "可提现金额${wallet}元"
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
            R.id.bt_apply -> {
                // Both text fields are trimmed before they are sent, and the outcome arrives in
                // commitSuccess or showError.
                mPresenter.applyWithdraw(type,et_true_name.text.toString().trim(),et_money.text.toString().trim())
            }
            R.id.layout_bind -> {
                val isWXAppInstalled = api?.isWXAppInstalled() ?: throw NullPointerException()
                if (!isWXAppInstalled) {
                    showToast("您还未安装微信客户端")
                }else{
                    // The request asks for the user-info scope, and nothing in this class handles
                    // the reply.
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo"
                    req.state = "wechat_sdk_demo_test"
                    api?.sendReq(req)
                }

            }
        }
    }

    override fun showDialog() {

    }

    override fun hideDialog() {

    }

    override fun showScanMsg(msg: String) {

    }

    override fun showIsSetTag(data: Int) {

    }

    override fun showLoading() {

    }

    override fun loadProfile(mBean: ProfileBean.DataBean) {

    }

    override fun loadIsAuditor(is_auditor: Int) {
    }

    override fun loadUnReadNum(mBean: HomeUnreadBean.DataBean) {

    }

    // finish only schedules the activity's end, so the EditText views can still be read afterwards
    // and the extras carry the typed name, account and amount.
    override fun commitSuccess(msg: String) {
        showToast(msg)
        finish()
        startActivity(Intent(this,ApplyWithdrawShowActivity::class.java)
                .putExtra("name",et_name.text.toString().trim())
                .putExtra("account",et_bank_account.text.toString().trim())
                .putExtra("money",et_money.text.toString().trim())
        )
    }

    override fun hideLoading() {

    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }
}
