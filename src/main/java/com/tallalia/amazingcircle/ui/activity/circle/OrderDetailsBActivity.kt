/*
 * Shows one order's details for the selling side and lets the seller ship it. The order id comes
 * in through the intent, and initData asks the presenter for both the order detail and its
 * tracking entries. The presenter answers through the contract callbacks, which fill the views.
 * loadOrderDetailInfo also stores buyer and shop fields that the ship dialog and the top-row click
 * read later. Shipping runs in three steps: tv_updata fetches the courier list, expressResult
 * opens the dialog, and actionDeliver sends goodsShip. goodsShipResult then reloads the detail,
 * which restarts any countdown.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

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
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.commentwidget.DeliverGoodsDialog
import com.tallalia.amazingcircle.widget.linkage.LinkAgeInfo
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.activity_order_details_b.*

class OrderDetailsBActivity : BaseActivity(), View.OnClickListener, OrderInfoContract.View,
    DeliverGoodsDialog.DeliverGoodsCallBack {

    // Same list instance the adapter holds, so expressInfoResult can append here and then just
    // notify the adapter; entries are only added, never removed.
    private var itemList = arrayListOf<ExpressInfo.DataBean.ResultBean.ListBean>()
    private val mAdapter by lazy { LogisticsInfoAdapter(itemList, R.layout.item_logistics_info) }
    // Stays -1 if the intent carries no extra, and -1 is then still sent to the presenter as the
    // string "-1".
    private var order_id : Int = -1
    // name, phone and addr are set by loadOrderDetailInfo and later prefill the shipping dialog,
    // so they are empty until the order detail has loaded.
    private var name = ""
    private var phone = ""
    private var addr = ""
    private var isVip = -1          //是否是vip  判断跳 群详情/商城网页
    private var message_id = -1
    // groupId and shopUrl pick the target of the layout_top click, depending on isVip.
    private var groupId = -1
    private var shopUrl = ""
    private var timer: CountDownTimer? = null

    companion object {
        var ORDER_ID = "order_id"
        /**
         * Puts the id under ORDER_ID, the same key initData reads back.
         */
        fun actionStart(context: Context, order_id: Int) {
            val intent = Intent()
            intent.setClass(context, OrderDetailsBActivity::class.java)
            intent.putExtra(ORDER_ID, order_id)
            context.startActivity(intent)
        }
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showError(errorMsg: String) {
        errorMsg.showToast()
    }

    private val mPresenter: OrderDetailsPresenter by lazy {
        OrderDetailsPresenter()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_order_details_b
    }

    override fun initData() {
        order_id = intent.getIntExtra(ORDER_ID, -1)
        mPresenter.getOrderDetailInfo(order_id.toString())
        mPresenter.getExpressInfo(order_id.toString())
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarView(2131298892)
            .navigationBarColor(R.color.white).statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f)
            .init()
        // Attaches this view to the lazily created presenter so its callbacks reach this activity.
        mPresenter.attachView(this)
        iv_finish.setOnClickListener(this)
        tv_updata.setOnClickListener(this)
        layout_top.setOnClickListener(this)
        layout_to_good_d.setOnClickListener(this)
        rv_logistics_info.layoutManager = LinearLayoutManager(this)
        rv_logistics_info.itemAnimator = DefaultItemAnimator()
        rv_logistics_info.adapter = mAdapter
        mAdapter.bindToRecyclerView(rv_logistics_info)
    }

    override fun loadOrderDetailInfo(mBean: OrderInfo) {
        var imageList = ArrayList<String>()
        // Images come as one comma-separated string. split always returns at least one element,
        // even for an empty string, so imageList[0] below exists and is used as the cover.
        for (str in mBean.data.order.images.split(",")) {
            imageList.add("" + str)
        }
        GlideApp.with(this).load(imageList[0]).into(iv_goods_name)
        GlideApp.with(this).load("" + mBean.data.order.group_avatar).into(iv_group_icon)
        tv_group_name.text = mBean.data.order.group_name
        tv_goods_content.text = mBean.data.order.subject
        tv_goods_price.text = mBean.data.order.base_price
        // For example, amount 3 shows "×3件".
        tv_goods_nums.text = "×" + mBean.data.order.amount + "件"
        tv_buyer.text = mBean.data.order.buyer_name
        addr = mBean.data.order.buyer_address
        name = mBean.data.order.buyer_name
        phone = mBean.data.order.buyer_mobile
        isVip = mBean.data.order.isvip
        shopUrl = mBean.data.order.shop_url
        message_id = mBean.data.order.message_id
        groupId = mBean.data.order.group_id

        tv_express_num.text = "快递单号："+mBean.data.order.express_no
        tv_receiving_addr.text="收货地址："+mBean.data.order.buyer_address
        // Only statuses 2 and 4 show the ship button; nothing here hides it again on a later
        // reload.
        if (mBean.data.order.status == 2 || mBean.data.order.status == 4){
            tv_updata.visibility = View.VISIBLE
        }
        if (TextUtils.isEmpty(mBean.data.order.express_name)){
            tv_logistics_company.text="物流公司："
        }else{
            tv_logistics_company.text="物流公司："+mBean.data.order.express_name
        }

        tv_order_num.text = "订单单号："+mBean.data.order.order_no
        // paytype 1 shows WeChat, and any other value shows Alipay.
        if (mBean.data.order.paytype == 1){
            pay_type.text = "支付方式：微信"
        }else{
            pay_type.text = "支付方式：支付宝"
        }
        tv_place_time.text = "下单时间："+CommonUtil.mills2Dates2(mBean.data.order.createtime.toString(),"")
        // A sendtime of 0 means no send time, so only the label is shown.
        if (mBean.data.order.sendtime == 0){
            tv_send_time.text = "发货时间："
        }else{
            tv_send_time.text = "发货时间："+CommonUtil.mills2Dates2(mBean.data.order.sendtime.toString(),"")
        }

        // A reload after shipping calls this method again, so the old timer is cancelled first to
        // stop two timers writing tv_over_time.
        timer?.cancel()
        if (mBean.data.order.status == 4) {

            // deal_lasttime is taken as seconds and turned into milliseconds, with one tick per
            // second.
            timer = object : CountDownTimer((mBean.data.order.deal_lasttime * 1000).toLong(), 1000) {
                override fun onFinish() {
                    timer?.cancel()
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Splits the remaining time into units. For example, 90,061,000 ms gives day
                    // 1, then hour 1 from the 3,661,000 left, then min 1 and sec 1. Only day and
                    // hour are shown, so that reads "还有1天1时成交".
                    val day = millisUntilFinished / (1000 * 60 * 60 * 24)   //天
                    val hour =
                        (millisUntilFinished - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60)  //小时
                    val min =
                        (millisUntilFinished - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60)) / (1000 * 60)   //分钟
                    val sec =
                        (millisUntilFinished - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60) - min * (1000 * 60)) / (1000)   //秒
                    // Under one day, the day part is left out and only hours are shown.
                    if (day.toInt() == 0) {
                        tv_over_time.text = "成交时间：商品已发货,还有${hour}时成交"
                    }else{
                        tv_over_time.text = "成交时间：商品已发货,还有${day}天${hour}时成交"
                    }
                }

            }.start()
        }else{
            // Outside status 4, a dealtime of 0 shows only the label; otherwise the formatted time
            // follows it.
            if (mBean.data.order.dealtime == 0){
                tv_over_time.text = "成交时间："
            }else {
                tv_over_time.text =
                    "成交时间：" + CommonUtil.mills2Dates2(mBean.data.order.dealtime.toString(), "")
            }
        }

    }

    override fun start() {

    }

    override fun onDestroy() {
        // Stops ticks that would otherwise keep updating views after the activity is gone.
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

    override fun expressInfoResult(mBean: ExpressInfo) {
        itemList.addAll(mBean.data.result.list)
        mAdapter.notifyDataSetChanged()
    }

    override fun expressResult(mBean: Express) {
        // Turns each courier into a LinkAgeInfo carrying its name and id, which the dialog's
        // picker uses.
        var linkList = ArrayList<LinkAgeInfo>()
        (0 until mBean.data.expressses.size).forEach {
            var linkAgeInfo = LinkAgeInfo()
            linkAgeInfo.name = mBean.data.expressses[it].express_name
            linkAgeInfo.id = mBean.data.expressses[it].express_id
            linkList.add(linkAgeInfo)
        }
        // This activity is passed as the callback, so the dialog's confirm lands in actionDeliver.
        DeliverGoodsDialog(this, R.style.DialogActivityStyle, this,1).apply {
            setText(name, phone, addr, linkList);show()
        }
    }

    override fun actionDeliver(
        position: Int,
        name: String,
        company: String,
        choseCompanyId: Int,
        ydh: String
    ) {
        // Only the chosen courier id and ydh are sent; position, name and company are not used.
        mPresenter.goodsShip(order_id, choseCompanyId, ydh)
    }

    override fun goodsShipResult(mBean: BaseBean) {
        // The response body is ignored, and the detail is fetched again so status, send time and
        // countdown refresh.
        mPresenter.getOrderDetailInfo(order_id.toString())
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
            R.id.tv_updata -> {
               // Only asks for the courier list; the dialog opens later in expressResult.
               mPresenter.express()
            }
            R.id.layout_to_good_d -> {
                GoodsDetailsActivity.actionStart(this, message_id)
            }
            R.id.layout_top -> {
                // A vip order opens the group detail page with groupId; any other value opens
                // shopUrl in the web view.
                if (isVip == 1){
                    startActivity(Intent(this, NewGroupDetailActivity::class.java).putExtra("groupId",groupId))
                }else{
                    startActivity(Intent(this, WebViewActivity::class.java).putExtra("type",8).putExtra("url",shopUrl))
                }
            }
        }
    }


}
