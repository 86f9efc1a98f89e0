/*
 * Runs a waiting room for a table: it shows a six-character join code, lists the members in a
 * four-column grid, and lets the sponsor start. Data moves through socket messages. When isSponsor
 * is 1, start() sends a type 1000 request for the member list. Replies come back as
 * TcpMessageEvent on the main thread and refill itemList. A start reply sends type 1001 and may
 * move on to AskQusActivity. initView and start read code and isSponsor, which initData fills, so
 * initData has to run before them.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import android.content.Intent
import android.text.Editable

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseNettyActivity
import com.tallalia.amazingcircle.event.TcpMessageEvent
import com.tallalia.amazingcircle.mvp.contract.WaitContract
import com.tallalia.amazingcircle.mvp.model.bean.SendMessageBean
import com.tallalia.amazingcircle.mvp.model.nettybean.MemberListBean
import com.tallalia.amazingcircle.mvp.presenter.WaitPresenter
import com.tallalia.amazingcircle.ui.adapter.MemberListAdapter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.StatusBarUtil
import com.tallalia.amazingcircle.utils.showToast
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_wait2start.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Wait2StartActivity : BaseNettyActivity(),
    WaitContract.View {

    /**
     * tableId and token are read from and written to the Preference keys "table_id" and "token".
     * Every outgoing SendMessageBean copies both of them.
     */
    private var tableId: String by Preference("table_id", "")
    /**
     * mAdapter is built from this same list instance, so updates must clear and refill it in place
     * and then notify the adapter. Assigning a new list here would leave the grid showing stale
     * items.
     */
    private var itemList = arrayListOf<MemberListBean.DataBean.ListBean>()
    /**
     * Stays -1 when the "is_sponsor" extra is absent. Only the value 1 turns on the start button
     * and the member-list request.
     */
    private var isSponsor: Int = -1
    private var token: String by Preference("token", "")
    private var code: String = ""
    private val mAdapter by lazy {
        MemberListAdapter(itemList, R.layout.item_wait2start)
    }
    private val mPresenter: WaitPresenter by lazy {
        WaitPresenter()
    }
    private val mDialog by lazy {
        DialogUtil.getWaitDialog(this, getString(R.string.wait2start))
    }
    private val gridLayoutManager by lazy {
        GridLayoutManager(this, 4)
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_wait2start
    }

    override fun initData() {
        // The wait dialog opens here and is dismissed only in hideLoading, which tcpMessageEvent
        // calls once a non-empty member list arrives.
        showLoading()
        isSponsor = intent.getIntExtra("is_sponsor", -1)
        // The non-null assertion throws if the launching intent carries no "code" extra.
        code = intent.getStringExtra("code")!!
    }

    override fun initView() {
        StatusBarUtil.darkMode(this)
        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        StatusBarUtil.setPaddingSmart(this, mToolbar)
        mPresenter.attachView(this)
        // The code is split across the six boxes only when it has exactly six characters. For
        // example, "A1B2C3" puts "A" in text1 and "3" in text6; any other length leaves the boxes
        // untouched.
        if (code.length == 6) {
            text1.text = Editable.Factory.getInstance().newEditable(code.get(0).toString())
            text2.text = Editable.Factory.getInstance().newEditable(code.get(1).toString())
            text3.text = Editable.Factory.getInstance().newEditable(code.get(2).toString())
            text4.text = Editable.Factory.getInstance().newEditable(code.get(3).toString())
            text5.text = Editable.Factory.getInstance().newEditable(code.get(4).toString())
            text6.text = Editable.Factory.getInstance().newEditable(code.get(5).toString())
        }
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter.bindToRecyclerView(recyclerView)
        // The listener is attached for every user. For non-sponsors, start() later sets the button
        // to not clickable.
        bt_start.setOnClickListener {
            val mBean = SendMessageBean()
            mBean.setTable_id(tableId)
            mBean.setType(1001)
            mBean.setToken(token)
            Logger.i("table_id=$tableId, type=1001")
            App.mNettyClient.sendMsgToServer(
                Gson().toJson(mBean)
            ) { channelFuture ->
                if (channelFuture.isSuccess) {
                    Logger.i("isSuccess--true")
                } else {
                    Logger.i("isSuccess--false")
                }
            }
        }
    }

    override fun start() {
        // Sponsors get an active "start" button. Everyone else sees a disabled "waiting for the
        // host to start" button with a different background.
        if (isSponsor == 1) {
            bt_start.isClickable = true
            bt_start.text = "开始"
            bt_start.setTextColor(resources.getColor(R.color.color_1e))
            bt_start.background = resources.getDrawable(R.drawable.bg_button_login)
        } else {
            bt_start.text = "等待房主开始"
            bt_start.setTextColor(resources.getColor(R.color.color_white80))
            bt_start.isClickable = false
            bt_start.background = resources.getDrawable(R.drawable.bg_dengdai)
        }
        // Only the sponsor requests the member list. Other members update only when list messages
        // reach tcpMessageEvent.
        if (isSponsor == 1) {
            val mBean = SendMessageBean()
            mBean.setTable_id(tableId)
            mBean.setType(1000)
            mBean.setToken(token)
            Logger.i("Wait2StartActivity获取成员列表:: table_id=$tableId, type=1000")
            App.mNettyClient.sendMsgToServer(
                Gson().toJson(mBean)
            ) { channelFuture ->
                if (channelFuture.isSuccess) {
                    Logger.i("isSuccess--true")
                } else {
                    Logger.i("isSuccess--false")
                }
            }
        }
    }

    override fun clickFail() {
        showToast("请求失败...")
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
     * Unregistering from EventBus stops this activity from handling later socket messages once the
     * next screen opens. The activity is then added to the list returned by getActivityList when
     * that list is non-null.
     */
    override fun toAskQusActivit() {
        startActivity(Intent(this, AskQusActivity::class.java))
        //注销 EventBus 消息接收者
        EventBus.getDefault().unregister(this)
        //记录当前页面
        val activityList = getActivityList()
        activityList?.add(this)
    }

    /**
     * Empty bodies: this screen does not use the remind callbacks of WaitContract.View.
     */
    override fun saveThinkRemind(is_remind: Int) {
    }

    override fun saveAskRemind(is_remind: Int) {
    }

    override fun saveExploreRemind(is_remind: Int) {
    }

    /**
     * Left empty because member data arrives through tcpMessageEvent instead of the presenter.
     */
    override fun loadData(mBean: MemberListBean) {

    }

    //  EventBus接收消息决定页面跳转
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun tcpMessageEvent(event: TcpMessageEvent) {
        Logger.e("Wait2StartActivity 接受EventBus消息${event.msg}")
        try {
            val gson = Gson()
            // Every socket message is parsed as MemberListBean. A parse failure falls into the
            // empty catch and is dropped silently.
            val mBean = gson.fromJson(event.msg, MemberListBean::class.java)
            // A reply with code 0 and a non-empty list replaces the grid and returns. For example,
            // three members hides the dialog and shows three cells. Code 0 with an empty list
            // skips this branch and reaches the toast in the else branch below.
            if (mBean != null && mBean.code == 0 && mBean.data != null) {
                if (mBean.data.list.size > 0) {
                    hideLoading()
                    itemList.clear()
                    itemList.addAll(mBean.data.list)
                    mAdapter.notifyDataSetChanged()
                    return
                }
            }
            // Code 0 with null data is treated as a start notice only when msg equals one of the
            // two exact start strings. After sending type 1001, navigation happens only if at
            // least two members are known, so with one member the screen stays.
            if (mBean != null && mBean.code == 0 && mBean.data == null) {
                if (mBean.msg == "云桌会开始" || mBean.msg == "云桌会已经开始") {
                    val sendBean = SendMessageBean()
                    sendBean.setTable_id(tableId)
                    sendBean.setType(1001)
                    sendBean.setToken(token)
                    Logger.i("删除定时等待: table_id=$tableId, type=1001")
                    App.mNettyClient.sendMsgToServer(
                        Gson().toJson(sendBean)
                    ) { channelFuture ->
                        if (channelFuture.isSuccess) {
                            Logger.i("isSuccess--true")
                        } else {
                            Logger.i("isSuccess--false")
                        }
                    }

                    //启动下一页面AskActivit
                    if (itemList.size >= 2) {
                        toAskQusActivit()
                    }
                }
            } else {
                // Covers nonzero codes, and code 0 with an empty list: the server msg is shown as
                // a toast when present.
                mBean?.msg?.let { showToast(it) }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Type 1001, logged as removing the timed wait, is sent every time the activity is destroyed,
     * whether or not a start was already sent.
     */
    override fun onDestroy() {
        super.onDestroy()
        val sendBean = SendMessageBean()
        sendBean.setTable_id(tableId)
        sendBean.setType(1001)
        sendBean.setToken(token)
        Logger.i("删除定时等待: table_id=$tableId, type=1001")
        App.mNettyClient.sendMsgToServer(
            Gson().toJson(sendBean)
        ) { channelFuture ->
            if (channelFuture.isSuccess) {
                Logger.i("isSuccess--true")
            } else {
                Logger.i("isSuccess--false")
            }
        }
    }
}
