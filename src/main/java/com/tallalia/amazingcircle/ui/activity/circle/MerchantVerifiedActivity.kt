/*
 * Shows a merchant group's certification details and offers the way into the deposit screen. start
 * requests the group's authentication record by groupId, and loadGroupAuth copies the returned
 * fields into the layout. bt_cancel opens MerchantBackActivity for the same group. This screen
 * finishes on a FinishEvent, which MerchantBackActivity posts after a deposit redemption. The
 * other contract callbacks are left empty here.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.FinishEvent
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.contract.MerchantCertificationContract
import com.tallalia.amazingcircle.mvp.model.bean.BackDepositBean
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupAuthBean
import com.tallalia.amazingcircle.mvp.presenter.MerchantCertificationPresenter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MerchantVerifiedActivity : BaseActivity(), MerchantCertificationContract.View, View.OnClickListener {
    private val mPresenter: MerchantCertificationPresenter by lazy { MerchantCertificationPresenter() }
    private val mDialog: ProgressDialog by lazy { DialogUtil.getWaitDialog(this, "loading...") }
    private var token: String by Preference("token", "")

    private var groupId = 0

    override fun attachLayoutRes(): Int = R.layout.activity_merchant_verified

    override fun initData() {
        // The presenter is attached before start runs, so groupAuth has a view to report back to.
        mPresenter.attachView(this)
        // Result code 1060 is set up front, so it is delivered whichever way the screen closes.
        setResult(1060)
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_cancel).setOnClickListener(this)
        findViewById<Button>(R.id.bt_cancel).setOnClickListener(this)
    }

    override fun start() {
        // Defaults to 0 when the extra is missing. The same id is forwarded to
        // MerchantBackActivity in onClick.
        groupId = intent.getIntExtra("groupId", 0)
        mPresenter.groupAuth(groupId)
    }

    override fun uploadSuccess(list: MutableList<String>) {

    }

    override fun loadImagesUrl(url: MutableList<String>) {

    }

    override fun loadData(mBean: BaseBean) {
        showToast(mBean.msg)
    }

    override fun loadBackDeposit(mBean: BackDepositBean.DataBean) {

    }

    override fun loadDoBackDeposit(mBean: BaseBean) {

    }

    override fun getGroupAuth(mBean: GroupAuthBean.DataBean) {

    }

    override fun loadGroupAuth(mBean: GroupAuthBean.DataBean) {
        //商家名称
        findViewById<TextView>(R.id.tv_title).text = mBean.fullname
        // The license value is concatenated into a String and loaded by Glide into iv_photo.
        GlideApp.with(this).load("" + mBean.license).into(findViewById<android.widget.ImageView>(R.id.iv_photo))
        //银行名称
        findViewById<TextView>(R.id.tv_bank_name).text = mBean.accountname
        //开户行
        findViewById<TextView>(R.id.tv_bank_account).text = mBean.accountbank
        //银行卡号
        findViewById<TextView>(R.id.tv_bank_num).text = mBean.card_no
        //持卡人姓名
        findViewById<TextView>(R.id.tv_name).text = mBean.name
        //身份证号
        findViewById<TextView>(R.id.tv_id_no).text = mBean.id_no
        //手机号
        findViewById<TextView>(R.id.tv_phone).text = mBean.mobile

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_cancel -> finish()
            // Passes groupId on, so the deposit screen loads the same group shown here.
            R.id.bt_cancel -> startActivity(Intent(this, MerchantBackActivity::class.java).putExtra("groupId", groupId))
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

    /**
     * Runs on the main thread, and for any FinishEvent the boolean it carries is not checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishEvent(event: FinishEvent) {
        finish()
    }

    override fun setMessageCanClick() {

    }

    override fun countDown() {

    }
}
