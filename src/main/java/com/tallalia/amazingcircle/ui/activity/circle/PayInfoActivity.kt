/*
 * Collects a buyer's name and phone for an event, shows its poster, title and fee from the
 * launching intent, and submits the details through Pay2InfoPresenter. start() fills the screen
 * and prefills name and phone from the Preference-backed fields. Tapping commit validates both
 * fields and calls commitPayInfo with the event_id extra. The presenter answers through
 * commitSuccess, showLoading, hideLoading and showError. On success, response mode 1 either posts
 * a free-apply event at once (when comeFrom is "首页") or defers a refresh event to onDestroy
 * through isNeedRefresh; any other mode posts two events, opens PayActivity with forwarded extras
 * and closes this screen 1.5 seconds later.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.app.ProgressDialog
import android.content.Intent
import android.os.Handler
import android.view.View

import com.bumptech.glide.request.RequestOptions
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.ApplySuccessAndRefreshEvent
import com.tallalia.amazingcircle.event.ApplySuccessEvent
import com.tallalia.amazingcircle.event.ApplySuccessForFreeEvent
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.contract.Pay2InfoContract
import com.tallalia.amazingcircle.mvp.model.bean.Pay2InfoBean
import com.tallalia.amazingcircle.mvp.presenter.Pay2InfoPresenter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.GlideRoundTransform
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.activity_pay2info.*

import org.greenrobot.eventbus.EventBus

/**
 * 填写购票信息，然后支付
 */
class PayInfoActivity : BaseActivity(), View.OnClickListener, Pay2InfoContract.View {

    /**
     * Delegated to Preference under the key "username" with an empty default; the value is only
     * read here, to prefill et_name.
     */
    private var username: String by Preference("username", "")
    private var mobile: String by Preference("mobile", "")
    private var isNeedRefresh: Boolean = false
    /**
     * Stays -1 when the intent has no "position" extra, and is passed through unchanged to the
     * events and to PayActivity.
     */
    private var itemPosition: Int = -1
    private var comeFrom: String =""
    /**
     * Set only in commitSuccess and read in onDestroy; it is still empty there only when
     * isNeedRefresh is also false.
     */
    private var goodId: String =""

    /**
     * Built on the first showLoading call, so a screen that never submits never creates the
     * dialog.
     */
    private val mDialog: ProgressDialog by lazy {
        DialogUtil.getWaitDialog(this, "loading...")
    }

    private val mPresenter by lazy {
        Pay2InfoPresenter()
    }

    override fun useEventBus() = true

    override fun attachLayoutRes() = R.layout.activity_pay2info

    override fun initData() {
        // Registers this activity as the presenter's view so that commitSuccess, the loading
        // callbacks and showError reach it.
        mPresenter.attachView(this)
    }

    override fun initView() {

        ImmersionBar.with(this).statusBarView(2131298892)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .init()

        iv_finish.setOnClickListener(this)
        tv_commit.setOnClickListener(this)
    }

    override fun start() {

        itemPosition = intent.getIntExtra("position", -1)
        val poster = intent.getStringExtra("poster") ?: ""
        val title = intent.getStringExtra("title") ?: ""
        val fee = intent.getStringExtra("fee") ?: ""
        val mode = intent.getIntExtra("mode", 0)
        comeFrom = intent.getStringExtra("comeFrom") ?: ""


        val myOptions = RequestOptions()
                .centerCrop()
                .transform(GlideRoundTransform(this, 5))
        GlideApp.with(this).load("$poster").apply(myOptions).into(iv_poster)
        tv_title.text = title

        // For example, mode 2 with fee "0" shows 免费 and with fee "25" shows ¥25; any mode other
        // than 1 to 3 leaves tv_fee as the layout set it.
        when (mode) {
            1 -> { //免费
                tv_fee.text = "免费"
            }
            2 -> { //部分免费
                if (fee.toDouble() == 0.0) {
                    tv_fee.text = "免费"
                } else {
                    tv_fee.text = "¥$fee"
                }
            }
            3 -> { //收费
                tv_fee.text = "¥$fee"
            }
        }

        et_name.setText(username)
        et_phone.setText(mobile)
    }


    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            R.id.tv_commit -> {
                // Falls back to 0 when the intent carries no event_id.
                val activityId = intent.getIntExtra("event_id", 0)
                // Only emptiness is checked, so text made only of spaces passes both checks.
                if (et_name.text.toString().isEmpty()) {
                    showToast("请填写姓名")
                    return
                }
                if (et_phone.text.toString().isEmpty()) {
                    showToast("请填写手机号码")
                    return
                }

                mPresenter.commitPayInfo(activityId, et_name.text.toString(), et_phone.text.toString())
            }
        }
    }

    override fun commitSuccess(mBean: Pay2InfoBean.DataBean) {

        goodId = mBean.good_id

        // This mode comes from the server response, not from the intent's mode used for display.
        if (mBean.mode == 1) {
            //免费
            if(comeFrom == "首页"){
                EventBus.getDefault().post(ApplySuccessForFreeEvent(itemPosition, goodId))

            }else{
                // The refresh event is deferred until onDestroy, which runs after the finish call
                // below.
                isNeedRefresh = true
            }
            finish()
        } else {

            // Both events are posted before PayActivity starts, so listeners see the new good_id
            // first.
            EventBus.getDefault().post(ApplySuccessAndRefreshEvent(mBean.good_id))

            EventBus.getDefault().post(ApplySuccessEvent(itemPosition, 1, mBean.good_id))

            startActivity(Intent(this, PayActivity::class.java)
                    .putExtra("fee", intent.getStringExtra("fee")?: "")

                    .putExtra("good_id", mBean.good_id)

                    //payActivity中的几个参数
                    .putExtra("type", mBean.type)
                    .putExtra("poster", intent.getStringExtra("poster") ?: "")
                    .putExtra("shareUrl", intent.getStringExtra("shareUrl") ?: "")
                    .putExtra("title", intent.getStringExtra("title") ?: "")
                    .putExtra("content", intent.getStringExtra("content") ?: "")

                    .putExtra("position", itemPosition)
                    .putExtra("comeFrom", comeFrom)
            )
            // Closing is delayed by 1500 ms so PayActivity can open before this screen goes away.
            Handler().postDelayed({
                finish()
            }, 1500)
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

    override fun onDestroy() {
        super.onDestroy()
        // Posts the refresh only for the free case that came from somewhere other than "首页".
        if (isNeedRefresh) {
            EventBus.getDefault().post(ApplySuccessAndRefreshEvent(goodId))
        }
    }
}
