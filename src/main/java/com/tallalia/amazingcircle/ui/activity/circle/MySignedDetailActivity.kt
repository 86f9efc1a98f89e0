/*
 * Shows the details of an event the user has signed up for. start() reads the "messageId" extra
 * and asks the presenter for that record, which arrives through loadData. loadData fills the fee
 * and time texts, fills the ticket and room lists, and builds a flow of date tags. The ticket and
 * room lists belong to the activity and are shared with their adapters, so loadData changes them
 * in place and then notifies the adapters. initData attaches this activity as the presenter's view
 * and hooks up the back button.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.MySignedDetailContract
import com.tallalia.amazingcircle.mvp.model.bean.SignUpInfoBean
import com.tallalia.amazingcircle.mvp.presenter.MySignedDetailPresenter
import com.tallalia.amazingcircle.ui.adapter.MySignedDetail_RoomAdapter
import com.tallalia.amazingcircle.ui.adapter.MySignedDetail_TicketAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.showToast
import com.gyf.barlibrary.ImmersionBar
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.activity_mysigned_detail.*

//活动详情
class MySignedDetailActivity : BaseActivity(), MySignedDetailContract.View, View.OnClickListener {

    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_mysigned_detail
    }

    override fun initData() {
        mPresenter.attachView(this)

        iv_finish.setOnClickListener(this)

    }

    override fun initView() {
        ImmersionBar.with(this)
                .statusBarView(R.id.statusBarView)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f) //原理：如果当前设备支持状态栏字体变色，会设置状态栏字体为黑色，如果当前设备不支持状态栏字体变色，会使当前状态栏加上透明度，否则不执行透明度
                .navigationBarDarkIcon(true, 0.2f) //导航栏图标是深色，不支持的话加半透明色
                .init()

        // Each adapter is bound to its RecyclerView before setEmptyView is given a layout id,
        // because that layout is inflated against the bound RecyclerView.
        rcv_ticket.layoutManager = llTicketManager
        rcv_ticket.itemAnimator = DefaultItemAnimator()
        rcv_ticket.adapter = mTicketAdapter
        mTicketAdapter.bindToRecyclerView(rcv_ticket)
        mTicketAdapter.setEmptyView(R.layout.empty_data)

        rcv_room.layoutManager = llRoomManager
        rcv_room.itemAnimator = DefaultItemAnimator()
        rcv_room.adapter = mRoomAdapter
        mRoomAdapter.bindToRecyclerView(rcv_room)
        mRoomAdapter.setEmptyView(R.layout.empty_data)
    }

    override fun start() {
        // If the extra is missing, 0 is used and still passed to request.
        var messageId = intent.getIntExtra("messageId", 0)
        mPresenter.request(messageId)
    }

    // Both adapters receive these lists by reference. Views refresh only when the lists are
    // changed and the adapter is notified, as loadData does.
    private val ticketList: ArrayList<SignUpInfoBean.DataBean.TicketsBean> = ArrayList()
    private val roomList: ArrayList<SignUpInfoBean.DataBean.RoomsBean> = ArrayList()
    // The presenter is lazy and is first created when initData attaches the view.
    private val mPresenter by lazy { MySignedDetailPresenter() }
    private val mTicketAdapter by lazy { MySignedDetail_TicketAdapter(ticketList, R.layout.item_mysigned_detail) }
    private val llTicketManager by lazy { androidx.recyclerview.widget.LinearLayoutManager(this) }
    private val mRoomAdapter by lazy { MySignedDetail_RoomAdapter(roomList, R.layout.item_mysigned_detail) }
    private val llRoomManager by lazy { androidx.recyclerview.widget.LinearLayoutManager(this) }

    @SuppressLint("SetTextI18n")
    override fun loadData(mBean: SignUpInfoBean.DataBean) {
        tv_title.text = mBean.title

        // The begin and end millis are passed as strings and formatted as month/day, for example
        // "时间：03/01 - 03/05".
        tv_time.text = "时间：${CommonUtil.mills2Date(
                mBean.begintime.toString(),
                "MM/dd")} - ${CommonUtil.mills2Date(mBean.endtime.toString(),
                "MM/dd")}"
        tv_ticketfee.text = "¥${mBean.ticketfee}"

        //附加商品
        tv_addfee.text = "¥${mBean.roomfee.toDouble() + mBean.mealfee.toDouble()}"

        //订餐张数
        tv_foodnum.text = "x${mBean.meals.mnum}份"
        //合计
        tv_fee_all.text = "¥${mBean.payfee}"


        // The mode picks how tickets are presented. A value other than 2, 3 or 4 leaves these
        // views as the layout defines them.
        when (mBean.mode) {
            2 -> {
                rcv_ticket.visibility = View.GONE
                tv_pro_text.visibility = View.GONE
                tv_pro.text = "您所购买的票为固定单价"
            }
            3 -> {
                rcv_ticket.visibility = View.GONE
                tv_pro_text.visibility = View.VISIBLE
                tv_pro.text = "您所购买的票为动态单价"
            }
            4 -> {
                rcv_ticket.visibility = View.VISIBLE
                tv_pro_text.visibility = View.GONE
                tv_pro.text = "您所购买的票种如下"
                //购买的票种
                if (mBean.tickets.size > 0) {
                    // The list is cleared before adding, so a repeated load replaces the tickets
                    // instead of appending to them.
                    ticketList.clear()
                    ticketList.addAll(mBean.tickets)
                    mTicketAdapter.notifyDataSetChanged()
                    ll_ticket.visibility = View.VISIBLE
                } else {
                    // In mode 4 with no tickets, the whole ticket block is hidden.
                    ll_ticket.visibility = View.GONE
                }
            }
        }

        //房间信息
        if (mBean.rooms.size > 0) {
            // Same replace-then-notify pattern as the ticket list.
            roomList.clear()
            roomList.addAll(mBean.rooms)
            mRoomAdapter.notifyDataSetChanged()
            flowlayout.visibility = View.VISIBLE
            rcv_room.visibility = View.VISIBLE
        } else {
            // With no rooms, the date tags and room list are hidden, but the tag adapter is still
            // built below.
            flowlayout.visibility = View.GONE
            rcv_room.visibility = View.GONE
        }

        // Full-width commas become ASCII commas before splitting. For example, "a，b,c" gives three
        // entries and shows "x3天".
        val separated: List<String> = mBean.roomtimes.replace("，", ",").split(",")
        tv_roomnum.text = "x${separated.size}天"
        val mAdapter1 = object : TagAdapter<String>(separated) {
            // Each tag inflates a label without attaching it to flowlayout and shows the entry as
            // a millis string formatted as a month-day date. A null entry throws at s!!.
            override fun getView(parent: FlowLayout?, position: Int, s: String?): View {
                val tv = LayoutInflater.from(this@MySignedDetailActivity).inflate(
                        R.layout.tag_intro_label,
                        flowlayout,
                        false) as TextView
                tv.setBackgroundResource(R.drawable.shape_rectangle5_purple)
                tv.text = CommonUtil.mills2Date(s!!, "MM月dd日")
                return tv
            }
        }
        flowlayout.adapter = mAdapter1
    }

    // The loading hooks do nothing here.
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    // Errors are only shown as a toast, and the views keep whatever they showed before.
    override fun showError(errorMsg: String) {
        errorMsg.showToast()
    }

    override fun onClick(v: View?) {
        // Only the back button is handled, and clicks from any other view are ignored.
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
        }
    }
}
