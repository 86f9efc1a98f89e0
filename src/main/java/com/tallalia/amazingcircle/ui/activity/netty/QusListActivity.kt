/*
 * Shows a table's list of posted points while a chronometer keeps counting from an elapsed time
 * handed in by the caller. initData starts the timer and sends a type 2004 request with the stored
 * table id and token over the Netty client. Replies arrive as TcpMessageEvent on the main thread
 * and are parsed as ProblemListBean. Each reply either refreshes the shared itemList and the
 * waiting text, or, once is_all is nonzero, opens QusListVoteActivity with the current timer
 * seconds and closes this screen.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseNettyActivity
import com.tallalia.amazingcircle.event.TcpMessageEvent
import com.tallalia.amazingcircle.mvp.contract.QusListVoteContract
import com.tallalia.amazingcircle.mvp.model.bean.SendMessageBean
import com.tallalia.amazingcircle.mvp.model.nettybean.IsOwnerBean
import com.tallalia.amazingcircle.mvp.model.nettybean.ProblemListBean
import com.tallalia.amazingcircle.mvp.presenter.QusListVotePresenter
import com.tallalia.amazingcircle.ui.adapter.QusListAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.StatusBarUtil
import com.tallalia.amazingcircle.utils.showToast
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.tencent.bugly.crashreport.CrashReport
import io.netty.channel.ChannelFutureListener
import android.app.ProgressDialog
import kotlinx.android.synthetic.main.activity_qus_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QusListActivity : BaseNettyActivity(), QusListVoteContract.View {


    private var isRequest: Boolean = false
    /**
     * Backed by stored preferences under the key "token", empty by default; it is sent with every
     * 2004 request.
     */
    private var token: String by Preference("token", "")
    private val mVotePresenter: QusListVotePresenter by lazy { QusListVotePresenter() }
    /**
     * Read from stored preferences under TABLE_ID rather than from the intent; both the request
     * and the hand-off to the vote screen use it.
     */
    private var tableId: String by Preference(TABLE_ID, "")

    override fun useEventBus(): Boolean {
        return true
    }

    override fun zanSuc(position: Int) {

    }

    override fun ownerMessage(mBean: IsOwnerBean.DataBean) {
    }

    override fun voteSuccess() {
    }

    /**
     * The adapter holds this same list instance, so both update paths clear and refill it in place
     * instead of assigning a new list.
     */
    private var itemList: ArrayList<ProblemListBean.DataBean.ListBean> = ArrayList()
    private var time = ""

    private val mDialog: ProgressDialog by lazy {
        DialogUtil.getWaitDialog(this, getString(R.string.wait2start))
    }

    private val mAdapter: QusListAdapter by lazy { QusListAdapter(itemList, R.layout.item_qus_list) }
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    companion object {
        /**
         * Passes the table id and the elapsed time in seconds, as a string, as extras.
         */
        fun actionStart(context: Context, table_id: String, time: String) {
            val intent = Intent()
            intent.setClass(context, QusListActivity::class.java)
            intent.putExtra(TABLE_ID, table_id)
            intent.putExtra(TIME, time)
            context.startActivity(intent)
        }

        val TABLE_ID = "table_id"
        val TIME = "time"
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_qus_list
    }

    override fun initData() {
        time=intent.getStringExtra("time")
        // Moves the chronometer base back by the elapsed seconds so the display continues rather
        // than restarting; for example, "90" sets the base 90000 ms earlier and the timer shows
        // 01:30. time must parse as an integer.
        tv_time.base = SystemClock.elapsedRealtime() - time.toInt() * 1000
        tv_time.format = "持续时间：%s"
        tv_time.start()

        runOnUiThread {

            //发送网络请求  tableId  2004

            val mBean = SendMessageBean()
            mBean.table_id=tableId
            mBean.type=2004
            mBean.token=token

            Logger.i("请求要点: " + Gson().toJson(mBean))
            // The listener only logs whether the write went out; the list itself comes back later
            // through tcpMessageEvent.
            App.getMNettyClient().sendMsgToServer(Gson().toJson(mBean), ChannelFutureListener { channelFuture ->
                if (channelFuture.isSuccess) {
                    Logger.i("isSuccess--true")
                } else {
                    Logger.i("isSuccess--false")
                }
            })
        }

    }

    /**
     * Every TCP message is parsed as ProblemListBean; only replies with code 0 and type 2004
     * change the screen, and all others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun tcpMessageEvent(event: TcpMessageEvent) {
        Logger.e("AskQusActivity 接受EventBus消息" + event.msg)
        try {
            val gson = Gson()

            val json = event.msg
            val mBean = gson.fromJson(json, ProblemListBean::class.java)

            if (mBean != null) {
                if (mBean.code == 0) {
                    when (mBean.type) {
                        2004 -> {
                            //获取要点列表
                            if (null != mBean.data) {
                                // 0 means not every member has posted yet, so the list and the
                                // count of remaining members are refreshed and the screen stays
                                // open.
                                if (mBean.data?.is_all == 0) {
                                    itemList.clear()
                                    itemList.addAll(mBean.data.list)
                                    mAdapter.notifyDataSetChanged()
                                    tv_wait_vote_num.text = "提示：请耐心等待其他成员发布问题。（还有" + mBean.data?.no_member + "位成员未发布）"
                                } else {
                                    // Passes the chronometer's current seconds so the vote
                                    // screen's timer continues from the same point.
                                    QusListVoteActivity.actionStart(
                                        this,
                                        tableId,
                                        CommonUtil.getChronometerSeconds(tv_time)
                                    )
                                    finish()
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Parse or UI errors are reported to Bugly instead of crashing the screen.
            CrashReport.postCatchedException(e)
        }

    }

    override fun initView() {
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPadding(this, toolbar)
        mVotePresenter.attachView(this)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        // Attaches the adapter to the RecyclerView after the layout manager and animator are set.
        mAdapter.bindToRecyclerView(recyclerView)
    }

    override fun start() {
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun clickSuccess() {
    }

    /**
     * A second way to replace the list, used by the presenter; like the TCP path, it refills the
     * shared list in place.
     */
    override fun loadData(mBean: List<ProblemListBean.DataBean.ListBean>) {
        itemList.clear()
        itemList.addAll(mBean)
        mAdapter.notifyDataSetChanged()
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }
}
