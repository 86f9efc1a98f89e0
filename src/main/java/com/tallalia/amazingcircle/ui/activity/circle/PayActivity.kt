/*
 * Runs the payment step for an item: the user picks a channel with the radio group, the pay button
 * asks PayPresenter for an order, and loadOrdersInfo hands the returned bill to the BeeCloud SDK
 * along with bcCallback. That callback chooses what follows from the SDK result and the comeFrom
 * tag: EventBus refresh events for the screen that opened this one, PaySuccessActivity or
 * PayFailActivity. position, comeFrom, itemPosition and isNeedRefresh carry state between these
 * steps, and start() fills the intent values the callback reads later.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.View

import cn.beecloud.BCPay
import cn.beecloud.async.BCCallback
import cn.beecloud.async.BCResult
import cn.beecloud.entity.BCPayResult
import cn.beecloud.entity.BCReqParams

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.PaySuccessAndRefreshEvent
import com.tallalia.amazingcircle.event.PaySuccessAndRefreshGroupDetailEvent
import com.tallalia.amazingcircle.event.PaySuccessAndRefreshMySignedEvent
import com.tallalia.amazingcircle.event.RefreshMainStateEvent
import com.tallalia.amazingcircle.event.RefreshSearchGroupDetailEvent
import com.tallalia.amazingcircle.mvp.contract.PayContract
import com.tallalia.amazingcircle.mvp.model.OrdersBean
import com.tallalia.amazingcircle.mvp.presenter.PayPresenter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.showToast
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_pay.*

import org.greenrobot.eventbus.EventBus

/**
 * 支付界面
 */
class PayActivity : BaseActivity(), View.OnClickListener, PayContract.View {
    //支付后回调函数
    private var bcCallback: BCCallback? = null
    //是否需要更新主页面的状态
    internal var isNeedRefresh = false
    //支付方式
    private var position = 0
    //传递过来的item的position，没有传递时为-1
    internal var itemPosition = -1
    //商品的id
    private var goodId = ""
    //上一页面来源
    @JvmField
    internal var comeFrom = ""
    //订单类型
    private var type = 1

    /**
     * ProgressDialog
     */
    private val mDialog by lazy { DialogUtil.getWaitDialog(this, "loading...") }

    /**
     * 支付Presenter
     */
    private val mPresenter by lazy { PayPresenter() }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_pay
    }


    override fun initView() {
        ImmersionBar.with(this).statusBarView(R.id.topView).navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f).init()

        /**
         * 注册监听器，支付方式
         */
        radiogroup.setOnCheckedChangeListener { group, checkedId ->
            position = group.indexOfChild(group.findViewById(checkedId))
        }
        // BeeCloud reports the outcome here. Branches that touch the UI are wrapped in
        // runOnUiThread. A cancel only logs, so the screen stays open for another try.
        bcCallback = object : BCCallback {
            override fun done(bcResult: BCResult?) {
                // The cast assumes reqPaymentAsync delivers a BCPayResult; any other BCResult
                // type, or null, would throw here.
                val bcPayResult = bcResult as BCPayResult
                when (bcPayResult.result) {
                    "SUCCESS" -> runOnUiThread {
                        showToast("支付成功")
                        // For this source tag only PaySuccessAndRefreshEvent is posted and no
                        // success screen opens. Every other tag, including one that matches no
                        // branch, goes on to PaySuccessActivity.
                        if (comeFrom == "我申请的") {
                            EventBus.getDefault().post(PaySuccessAndRefreshEvent())
                        } else {
                            if (comeFrom == "我报名的") {
                                // The list item index is sent with 2 so the listening screen can
                                // update that row; the group detail branch below sends the same
                                // pair.
                                EventBus.getDefault().post(
                                    PaySuccessAndRefreshMySignedEvent(
                                        itemPosition,
                                        2
                                    )
                                )
                            } else if (comeFrom == "社群详情") {
                                EventBus.getDefault().post(
                                    PaySuccessAndRefreshGroupDetailEvent(
                                        itemPosition,
                                        2
                                    )
                                )
                            } else if (comeFrom == "首页") {
                                EventBus.getDefault().post(PaySuccessAndRefreshEvent())
                                //item的position有效时，退出时需要更新主页面状态
                                if (itemPosition != -1) {
                                    // This refresh is deferred until onDestroy. For example,
                                    // itemPosition 3 leads to RefreshMainStateEvent(3, 2) once
                                    // this activity is finished.
                                    isNeedRefresh = true
                                }
                            } else if (comeFrom == "搜索社群") {
                                EventBus.getDefault().post(RefreshSearchGroupDetailEvent())
                            }
                            // The share extras are copied from this activity's own intent, and
                            // each becomes an empty string when it is absent.
                            startActivity(
                                Intent(this@PayActivity, PaySuccessActivity::class.java)
                                    .putExtra("poster", intent.getStringExtra("poster").orEmpty())
                                    .putExtra("shareUrl", intent.getStringExtra("shareUrl").orEmpty())
                                    .putExtra("title", intent.getStringExtra("title").orEmpty())
                                    .putExtra("content", intent.getStringExtra("content").orEmpty())
                            )
                        }
                        // Every success path closes the payment screen, which also fires the
                        // deferred refresh in onDestroy.
                        finish()
                    }
                    "FAIL" -> //支付失败, 原因details
                        runOnUiThread {
                            showToast("支付失败" + bcPayResult.detailInfo)
                            // PayActivity is not finished here, so leaving PayFailActivity returns
                            // to this screen with the same order data for another attempt.
                            startActivity(Intent(this@PayActivity, PayFailActivity::class.java))
                        }
                    "CANCEL" -> //支付取消
                        Logger.e("用户取消支付")
                }
            }
        }
        iv_finish.setOnClickListener(this)
        bt_pay.setOnClickListener(this)
    }

    override fun initData() {
        // Attaching the view first lets the presenter report back through loadOrdersInfo,
        // showLoading, hideLoading and showError once bt_pay requests an order.
        mPresenter.attachView(this)
    }

    override fun start() {
        //获取商品价格
        val fee = intent.getStringExtra("fee") ?: "0"
        comeFrom = intent.getStringExtra("comeFrom").orEmpty()
        //商品id
        goodId = intent.getStringExtra("good_id").orEmpty()
        // -1 means no list item was passed. The home-page success branch and onDestroy check for
        // it before asking for a row refresh.
        itemPosition = intent.getIntExtra("position", -1)
        type = intent.getIntExtra("type", 1)
        // The fee from the intent is only displayed and defaults to "0". The amount actually
        // charged is total_fee from the returned order.
        tv_fee.text = "¥ $fee"
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
            R.id.bt_pay -> {
                val channel: String
                // Radio index 0 means the WeChat app channel and any other index means Alipay. The
                // channel string is passed with type and goodId to the presenter.
                if (position == 0) {
                    channel = "WX_APP"
                } else {
                    channel = "ALI_APP"
                }
                mPresenter.getOrdersInfo(type, goodId, channel)

            }
        }
    }


    override fun loadOrdersInfo(mBean: OrdersBean.DataBean) {
        val billNO = mBean.bill_no
        val title = mBean.title
        val payParam = BCPay.PayParams()
        // The channel is taken again from the current position, with index 0 mapped to WX_APP and
        // index 1 to ALI_APP, to match the string sent with the order request.
        if (position == 0) {
            payParam.channelType = BCReqParams.BCChannelTypes.WX_APP
        } else if (position == 1) {
            payParam.channelType = BCReqParams.BCChannelTypes.ALI_APP
        }
        payParam.billTitle = title
        payParam.billTotalFee = mBean.total_fee
        payParam.billNum = billNO
        // The result arrives asynchronously in bcCallback, which initView creates, so initView has
        // to run before any payment starts.
        BCPay.getInstance(this@PayActivity).reqPaymentAsync(payParam, bcCallback)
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
        //如果需要刷新，发送事件给主页面跟新状态
        if (isNeedRefresh && itemPosition != -1) {
            EventBus.getDefault().post(RefreshMainStateEvent(itemPosition, 2))
        }
    }
}
