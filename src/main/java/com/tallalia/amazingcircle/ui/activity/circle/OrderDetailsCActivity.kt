/*
 * Shows one order's details, its delivery tracking list and a countdown to the deal time, and
 * offers shipping, sharing, calling and copying actions. initData takes the order id from the
 * intent and asks the presenter for the order details and the tracking entries. The results come
 * back through the contract callbacks: loadOrderDetailInfo fills the views and caches the fields
 * that the click handlers and the shipping dialog read later, and expressInfoResult fills the
 * tracking list. Shipping runs from expressResult (opens the dialog) to actionDeliver (calls
 * goodsShip) to goodsShipResult, which reloads the order details.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.contract.OrderInfoContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.Express
import com.tallalia.amazingcircle.mvp.model.bean.ExpressInfo
import com.tallalia.amazingcircle.mvp.model.bean.OrderInfo
import com.tallalia.amazingcircle.mvp.presenter.OrderDetailsPresenter
import com.tallalia.amazingcircle.ui.activity.group.NewGroupDetailActivity
import com.tallalia.amazingcircle.ui.adapter.LogisticsInfoAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.CopyUtils
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.commentwidget.DeliverGoodsDialog
import com.tallalia.amazingcircle.widget.linkage.LinkAgeInfo
import com.gyf.barlibrary.ImmersionBar
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

//订单详情
class OrderDetailsCActivity : BaseActivity(), View.OnClickListener, OrderInfoContract.View, DeliverGoodsDialog.DeliverGoodsCallBack {
    /**
     * The adapter is built on this same list, so new tracking entries are added to it in place and
     * the adapter is then notified.
     */
    private var itemList: ArrayList<ExpressInfo.DataBean.ResultBean.ListBean> = ArrayList()
    private val mAdapter by lazy { LogisticsInfoAdapter(itemList, R.layout.item_logistics_info) }
    /**
     * Stays -1 when the starting intent has no ORDER_ID extra, and is then sent to the presenter
     * as "-1".
     */
    private var order_id = -1
    /**
     * The buyer's name, phone and address are cached by loadOrderDetailInfo and passed to the
     * shipping dialog in expressResult.
     */
    private var name = ""
    private var phone = ""
    private var addr = ""
    /**
     * Only 1 opens the group detail screen in onClick; any other value, including the initial -1,
     * opens the shop URL in a web view.
     */
    private var isVip = -1
    private var shopUrl = ""
    private var message_id = -1
    private var gmid = -1
    private var groupId = -1
    private var order_num = ""
    private var express = ""
    private var phoneNum = ""

    private var shareUrl = ""
    private var title = ""
    private var content = ""
    /**
     * Kept so that a reload can cancel the running countdown before it starts a new one, and so
     * that onDestroy can stop it.
     */
    private var mDealCountdownTimer: CountDownTimer? = null

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_order_details_c
    }

    override fun initData() {
        order_id = intent.getIntExtra(ORDER_ID, -1)
        mPresenter.getOrderDetailInfo(order_id.toString())
        mPresenter.getExpressInfo(order_id.toString())
    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarView(R.id.top_image_gd)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f)
            .init()

        // Registers this activity as the presenter's view, so results come back to the contract
        // callbacks below.
        mPresenter.attachView(this)
        val recyclerView = findViewById<RecyclerView>(R.id.rv_logistics_info)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter
        mAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rv_logistics_info))

        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_copy_order_num).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_copy_express_num).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_call_b).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_share).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_top).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_to_good_d).setOnClickListener(this)
    }

    /**
     * Only shows a toast for each share outcome; nothing else depends on whether the share
     * succeeded.
     */
    private val umShareListener = object : UMShareListener {
        override fun onStart(media: SHARE_MEDIA?) {
        }

        override fun onResult(media: SHARE_MEDIA?) {
            showToast("分享成功")
        }

        override fun onCancel(media: SHARE_MEDIA?) {
            showToast("取消分享")
        }

        override fun onError(media: SHARE_MEDIA?, throwable: Throwable?) {
            showToast("分享失败")
        }
    }


    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            R.id.layout_share -> {
                Log.e("分享链接", shareUrl + "----")
                // shareUrl stays empty until loadOrderDetailInfo has run, so a tap before then
                // only shows a toast.
                if (TextUtils.isEmpty(shareUrl)) {
                    showToast("分享链接有误")
                    return
                }
                val web = UMWeb(shareUrl)
                web.setTitle(title)
                web.setDescription(content)
                // Shares only to WeChat, using the order subject as the title and the order
                // content as the description.
                ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web)
                    .setCallback(umShareListener).share();
            }
            R.id.layout_call_b -> {
                if (TextUtils.isEmpty(phoneNum)) {
                    showToast("暂无商家电话信息")
                    return
                }
                CopyUtils.callPhone(phoneNum, this)
            }
            R.id.tv_copy_order_num -> {

                if (TextUtils.isEmpty(order_num)) {
                    showToast("暂无订单单号信息")
                    return
                }
                // copy reports success as a Boolean, and the toast text is chosen from it.
                if (CopyUtils.copy(this, order_num)) {
                    showToast("已复制到剪贴板")
                } else {
                    showToast("复制失败")
                }
            }
            R.id.tv_copy_express_num -> {
                if (TextUtils.isEmpty(express)) {
                    showToast("暂无快递单号信息")
                    return
                }
                if (CopyUtils.copy(this, express)) {
                    showToast("已复制到剪贴板")
                } else {
                    showToast("复制失败")
                }
            }
            R.id.layout_to_good_d -> {
                // gmid and message_id are still -1 if the order details have not loaded yet.
                GoodsDetailsActivity.actionStart(this@OrderDetailsCActivity, gmid, message_id)
            }
            R.id.layout_top -> {
                if (isVip == 1) {
                    startActivity(Intent(this, NewGroupDetailActivity::class.java).putExtra("groupId", groupId))
                } else {
                    startActivity(Intent(this, WebViewActivity::class.java).putExtra("type", 8).putExtra("url", shopUrl))
                }

            }
        }

    }


    /**
     * Binds the order to the views and caches the values used later by onClick and expressResult;
     * these cached fields hold their initial values until this has run.
     */
    override fun loadOrderDetailInfo(mBean: OrderInfo) {
        val imageList = ArrayList<String>()
        val images: String = mBean.data.order.images
        // In Kotlin, splitting an empty string returns a list with one empty element, so
        // imageList[0] always exists, and only the first image is loaded.
        val list = images.split(",")
        for (img in list) {
            imageList.add("" + img)
        }
        GlideApp.with(this)
            .load(imageList[0])
            .into(findViewById<ImageView>(R.id.iv_goods_name))
        GlideApp.with(this).load("" + mBean.data.order.headimg)
            .into(findViewById<ImageView>(R.id.iv_group_icon))
        findViewById<TextView>(R.id.tv_group_name).text = mBean.data.order.group_name
        findViewById<TextView>(R.id.tv_goods_content).text = mBean.data.order.subject
        findViewById<TextView>(R.id.tv_goods_price).text = mBean.data.order.base_price
        // For example, an amount of 3 is shown as "×3件".
        findViewById<TextView>(R.id.tv_goods_nums).text = "×" + mBean.data.order.amount + "件"
        addr = mBean.data.order.buyer_address
        name = mBean.data.order.buyer_name
        phone = mBean.data.order.buyer_mobile
        isVip = mBean.data.order.isvip
        shopUrl = mBean.data.order.shop_url
        message_id = mBean.data.order.message_id
        gmid = mBean.data.order.gmid
        groupId = mBean.data.order.group_id
        findViewById<TextView>(R.id.tv_order_num).text = "订单单号：" + mBean.data.order.order_no
        findViewById<TextView>(R.id.tv_express_num).text = "快递单号：" + mBean.data.order.express_no
        findViewById<TextView>(R.id.tv_receiving_addr).text = "收货地址：" + mBean.data.order.buyer_address
        order_num = mBean.data.order.order_no
        express = mBean.data.order.express_no
        phoneNum = mBean.data.order.seller_mobile
        shareUrl = mBean.data.order.share_url
        title = mBean.data.order.subject
        content = mBean.data.order.content
        if (TextUtils.isEmpty(mBean.data.order.express_name)) {
            findViewById<TextView>(R.id.tv_logistics_company).text = "物流公司："
        } else {
            findViewById<TextView>(R.id.tv_logistics_company).text =
                "物流公司：" + mBean.data.order.express_name
        }

        // Only paytype 1 is shown as WeChat; every other value is shown as Alipay.
        if (mBean.data.order.paytype == 1) {
            findViewById<TextView>(R.id.pay_type).text = "支付方式：微信"
        } else {
            findViewById<TextView>(R.id.pay_type).text = "支付方式：支付宝"
        }

        findViewById<TextView>(R.id.tv_place_time).text =
            "下单时间：" + CommonUtil.mills2Dates2(mBean.data.order.createtime.toString(), "")
        // A sendtime of 0 counts as not shipped yet, so the label is left without a time.
        if (mBean.data.order.sendtime == 0) {
            findViewById<TextView>(R.id.tv_send_time).text = "发货时间："
        } else {
            findViewById<TextView>(R.id.tv_send_time).text =
                "发货时间：" + CommonUtil.mills2Dates2(mBean.data.order.sendtime.toString(), "")
        }

        if (mBean.data.order.status == 4) {
            // 已发货：按剩余秒数倒计时显示距成交的天、时
            var mCountdownTimer: CountDownTimer? = null
            // Stops the countdown from an earlier load, for example the reload after shipping, so
            // that two timers never write to the same label.
            mDealCountdownTimer?.cancel()
            // deal_lasttime is in seconds and is converted to milliseconds, with a tick every
            // second. For example, 90000 seconds gives 90,000,000 ms.
            mCountdownTimer = object : CountDownTimer((mBean.data.order.deal_lasttime * 1000).toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // With 90,000,000 ms left, day = 90,000,000 / 86,400,000 = 1, and hour =
                    // (90,000,000 − 86,400,000) / 3,600,000 = 1, so the label reads "还有1天1时成交".
                    val day = millisUntilFinished / (24 * 60 * 60 * 1000)
                    val hour = (millisUntilFinished - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000)
                    val min =
                        (millisUntilFinished - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000)) / (60 * 1000)
                    val s = (millisUntilFinished - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000) - min * (60 * 1000)) / 1000
                    // With less than a day left, only hours are shown. For example, 5,400,000 ms
                    // gives day 0 and hour 1.
                    if (day.toInt() == 0) {
                        findViewById<TextView>(R.id.tv_over_time).text = "成交时间：商品已发货,还有${hour}时成交"
                    } else {
                        findViewById<TextView>(R.id.tv_over_time).text =
                            "成交时间：商品已发货,还有${day}天${hour}时成交"
                    }
                }

                // When the countdown ends, the label keeps the text from the last tick; nothing
                // writes a final value.
                override fun onFinish() {
                    mCountdownTimer?.cancel()
                }
            }
            mCountdownTimer?.start()
            mDealCountdownTimer = mCountdownTimer
        } else {
            // A dealtime of 0 counts as no deal yet, so the label is left without a time.
            if (mBean.data.order.dealtime == 0) {
                findViewById<TextView>(R.id.tv_over_time).text = "成交时间："
            } else {
                findViewById<TextView>(R.id.tv_over_time).text =
                    "成交时间：" + CommonUtil.mills2Dates2(mBean.data.order.dealtime.toString(), "")
            }
        }
    }

    override fun start() {
    }

    override fun onDestroy() {
        // The timer is cancelled before the activity is torn down, so no tick can write to its
        // views afterwards.
        mDealCountdownTimer?.cancel()
        mDealCountdownTimer = null
        super.onDestroy()
    }

    /**
     * Created the first time it is used.
     */
    private val mPresenter by lazy { OrderDetailsPresenter() }

    /**
     * Entries are appended, not replaced, so a second result adds to the list already shown.
     */
    override fun expressInfoResult(mBean: ExpressInfo) {
        itemList.addAll(mBean.data.result.list)
        mAdapter.notifyDataSetChanged()
    }


    /**
     * Turns each express company into a LinkAgeInfo holding its name and id, then opens the
     * shipping dialog. The dialog shows the buyer details cached by loadOrderDetailInfo, which are
     * empty strings if that has not run yet.
     */
    override fun expressResult(mBean: Express) {
        val linkList = ArrayList<LinkAgeInfo>()
        for (index in 0 until mBean.data.expressses.size) {
            val bean = LinkAgeInfo()
            bean.name = mBean.data.expressses[index].express_name
            bean.id = mBean.data.expressses[index].express_id
            linkList.add(bean)
        }
        val dialog = DeliverGoodsDialog(this, R.style.DialogActivityStyle, this, 1)
        dialog.setText(name, phone, addr, linkList)
        dialog.show()
    }

    /**
     * Dialog callback. Only the chosen company id and ydh are used, together with the cached
     * order_id. The parameter name hides the field of the same name inside this method.
     */
    override fun actionDeliver(
        position: Int,
        name: String,
        company: String,
        choseCompanyId: Int,
        ydh: String
    ) {
        mPresenter.goodsShip(order_id, choseCompanyId, ydh)

    }

    /**
     * Reloads the order details no matter what mBean holds, so the views, the send time and the
     * countdown show the order's new state.
     */
    override fun goodsShipResult(mBean: BaseBean) {
        mPresenter.getOrderDetailInfo(order_id.toString())
    }

    companion object {
        val ORDER_ID = "order_id"
        /**
         * Puts the order id under ORDER_ID, which initData reads back with -1 as the default.
         */
        fun actionStart(context: Context, order_id: Int) {
            val intent = Intent()
            intent.setClass(context, OrderDetailsCActivity::class.java)
            intent.putExtra(ORDER_ID, order_id)
            context.startActivity(intent)
        }
    }
}
