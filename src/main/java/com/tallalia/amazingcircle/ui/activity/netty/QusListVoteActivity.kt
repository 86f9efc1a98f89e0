/*
 * Shows a table member the fetched question list, collects their picks up to voteNum, and submits
 * the vote; then it waits on long-connection messages pushed through EventBus. start asks the
 * presenter for the list once, item clicks fill list with problems_id values, and the button sends
 * them as a comma-joined string. After voteSuccess a type 2002 message goes to the server;
 * tcpMessageEvent then opens or refreshes a waiting DialogActivity, starts a one-pick round, or
 * asks for owner data. ownerMessage runs a countdown dialog and opens an Explore screen chosen by
 * member count, and every exit path sends a type 2003 message.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseNettyActivity
import com.tallalia.amazingcircle.event.FinishEvent
import com.tallalia.amazingcircle.event.RefreshDialogEvent
import com.tallalia.amazingcircle.event.TcpMessageEvent
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.contract.QusListVoteContract
import com.tallalia.amazingcircle.mvp.model.bean.SendMessageBean
import com.tallalia.amazingcircle.mvp.model.nettybean.IsOwnerBean
import com.tallalia.amazingcircle.mvp.model.nettybean.MainPointBean
import com.tallalia.amazingcircle.mvp.model.nettybean.ProblemListBean
import com.tallalia.amazingcircle.mvp.presenter.QusListVotePresenter
import com.tallalia.amazingcircle.ui.adapter.QusListVoteAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.StatusBarUtil
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.CircleImageView
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.tencent.bugly.crashreport.CrashReport
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_qus_vote_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 问题列表 参与投票界面
 */
class QusListVoteActivity : BaseNettyActivity(),QusListVoteContract.View {

    /**
     * tcpMessageEvent below is an EventBus subscriber; the owner branch there unregisters this
     * activity itself, so later pushes stop reaching it.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    private val mVotePresenter: QusListVotePresenter by lazy {
        QusListVotePresenter()
    }

    /**
     * Read through the Preference delegate keyed "table_id"; initData reads only the TIME extra,
     * so the table id comes from this stored value.
     */
    private var tableId: String by Preference("table_id", "")

    /**
     * Backing list handed to the adapter; loadData replaces its contents in place, so the adapter
     * keeps the same reference.
     */
    private var itemList = ArrayList<ProblemListBean.DataBean.ListBean>()
    /**
     * problems_id values picked in the current round, in click order; its JSON form without
     * brackets is what vote sends.
     */
    private var list = ArrayList<Int>()
    /**
     * Scratch list cleared on every click; it holds the one id being deselected so removeAll drops
     * it from list.
     */
    private var removeList = ArrayList<Int>()

    /**
     * Number of picks needed before the vote button shows; initData sets it to 2 and a new round
     * sets it to 1.
     */
    private var voteNum = 3
    private var time = ""
    private var stringVote = ""

    /**
     * Only read by showInfo, to pre-check its no-remind box when the stored value is 1.
     */
    private var isAskRemind: Int by Preference("isAskRemind", 0)
    private var token: String by Preference("token", "")    //用户TOKEN
    /**
     * Overwritten with table_members_count each time ownerMessage runs.
     */
    private var tableNum: Int by Preference("table",-1)

    /**
     * Set once the vote button is pressed; only then do is_all == 0 pushes open or refresh the
     * waiting dialog.
     */
    private var clicked = false
    /**
     * Keeps start from issuing the first list request more than once.
     */
    private var isRequest = false
    /**
     * True once DialogActivity has been launched this round, so later is_all == 0 pushes post
     * RefreshDialogEvent instead of opening a second one.
     */
    private var isStart = false

    /**
     * Wait dialog shared by showLoading and hideLoading; ownerMessage declares its own local
     * dialog with the same name.
     */
    private val mDialog: ProgressDialog by lazy {
        DialogUtil.getWaitDialog(this, getString(R.string.wait2start))
    }

    override fun zanSuc(position: Int) {

    }

    private val mAdapter: QusListVoteAdapter by lazy {
        QusListVoteAdapter(itemList, R.layout.item_qus_vote_list)
    }

    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_qus_vote_list
    }

    override fun initData() {
        time = intent.getStringExtra(TIME)
        // Moves the chronometer base back by the elapsed seconds so it resumes instead of starting
        // at zero; time "90" gives base = now - 90000 ms and shows 01:30 at once. A non-numeric
        // extra makes toInt throw.
        tv_time.base = SystemClock.elapsedRealtime() - time.toInt()*1000
        tv_time.format = "持续时间：%s"
        tv_time.start()


        // The first round always asks for two picks.
        voteNum = 2
    }

    override fun initView() {
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPadding(this,toolbar)

        mVotePresenter.attachView(this)

        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.onItemClickListener =itemClickListener
        // An empty listener makes the layer consume taps so they don't reach the views under it.
        ll_dialog.setOnClickListener{}

        button.setOnClickListener{
            // Gson turns [3, 7] into "[3,7]"; substring drops the first and last characters,
            // giving "3,7", and an empty list gives "".
            Logger.e("截取投票："+Gson().toJson(list).substring(1,Gson().toJson(list).length -1))

            mVotePresenter.vote(tableId,Gson().toJson(list).substring(1,Gson().toJson(list).length -1))
            // Set after the call so the is_all == 0 branch of tcpMessageEvent treats this user as
            // having voted.
            clicked = true
        }
    }

    private val itemClickListener = BaseQuickAdapter.OnItemClickListener { _, view, position ->
        removeList.clear()
        // The checkbox in the clicked row is the record of whether that item is picked; a checked
        // row is unpicked and its id removed.
        if (view.findViewById<CheckBox>(R.id.checkbox).isChecked){
            view.findViewById<CheckBox>(R.id.checkbox).isChecked = false
            removeList.add(itemList[position].problems_id)
            list.removeAll(removeList)
        }else if(list.size == voteNum){
            showToast("只能选择${voteNum}个问题")
            return@OnItemClickListener
        }else{
            view.findViewById<CheckBox>(R.id.checkbox).isChecked = true
            list.add(itemList[position].problems_id)
        }

        // The button shows only at exactly voteNum picks; with voteNum 2, picking two shows it and
        // unpicking one hides it again.
        if (list.size == voteNum){
            button.visibility = View.VISIBLE
        }else{
            button.visibility = View.GONE
        }
    }

    override fun start() {
        if (!isRequest){
            // The second argument is 0 for this first load and 1 when tcpMessageEvent starts a new
            // round.
            mVotePresenter.request(tableId,0)
            isRequest = true
        }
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
     * Replaces the whole list and redraws every row.
     */
    override fun loadData(mBean: List<ProblemListBean.DataBean.ListBean>) {
        itemList.clear()
        itemList.addAll(mBean)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Tells the server over the long connection, with type 2002, that this member has voted; the
     * send result is only logged, with no retry.
     */
    override fun voteSuccess() {
        val mBean = SendMessageBean()
        mBean.table_id = tableId
        mBean.type = 2002
        mBean.token = token
        Logger.i("等待其他成员投票: " + Gson().toJson(mBean))
        App.mNettyClient
                .sendMsgToServer(Gson().toJson(mBean)) { channelFuture ->
                    if (channelFuture.isSuccess()) {
                        Logger.i("isSuccess--true")
                    } else {
                        Logger.i("isSuccess--false")
                    }
                }
    }

    /**
     * Fills a dialog with the owner's question and avatar, then counts down and opens the Explore
     * activity matching table_members_count, passing the chronometer's seconds and is_owner.
     */
    @SuppressLint("SetTextI18n")
    override fun ownerMessage(mBean: IsOwnerBean.DataBean) {
        val view = View.inflate(this, R.layout.dialog_onlyqus, null)
        val name = view.findViewById<TextView>(R.id.tv_name)
        val tvTime = view.findViewById<TextView>(R.id.tv_time)
        val interest = view.findViewById<TextView>(R.id.tv_interest)
        val title = view.findViewById<TextView>(R.id.tv_title)
        val content = view.findViewById<TextView>(R.id.tv_content)
        val avatar = view.findViewById<CircleImageView>(R.id.civ_avatar)

        tableNum = mBean.table_members_count
        name.text = mBean.owner?.username.toString()
        title.text = mBean.owner?.title.toString()
        content.text = mBean.owner?.content.toString()
        interest.text = "有" + mBean.owner?.score.toString() + "位成员对此问题感兴趣"

        GlideApp.with(this)
                .load("" + mBean.owner?.avatar)
                .transform(RoundedCorners(180))
                .into(avatar)

        val mDialog = Dialog(this, R.style.ActionSheetDialogStyle)

        CommonUtil.removeSelfFromParent(view)
        //将布局设置给Dialog
        mDialog.setContentView(view)
        CommonUtil.setDialogWidth(mDialog, this)
        val window = mDialog.window
        window!!.setGravity(Gravity.CENTER)
        mDialog.setCanceledOnTouchOutside(false)
        //点击遮罩层不消失

        mDialog.show()

        //倒计时结束后跳转
        var time = 5
        // The first text shows 5, but the message sent below is handled immediately and drops it
        // to 4.
        tvTime.text = Html.fromHtml("<font color=\"#ff9c6b\">${time}</font>秒后跳转")
        @SuppressLint("HandlerLeak")
        val mHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                // Each message 1 lowers time and reschedules itself one second later; from 5 the
                // text reads 4, 3, 2, 1, and on the message that reaches 0, about four seconds in,
                // the jump happens.
                if (msg.what == 1) {
                    time -= 1
                    tvTime.text = Html.fromHtml("<font color=\"#ff9c6b\" ><big>" + time + "</big></font> 秒后跳转")

                    if (time == 0) {

                        // Counts 7 to 14 map to Explore7Activity through Explore14Activity; any
                        // other count, including 0, opens Explore7Activity.
                        when (mBean.table_members_count) {
                            7 -> startActivity(Intent(this@QusListVoteActivity, Explore7Activity::class.java).putExtra("time",CommonUtil.getChronometerSeconds(tv_time)).putExtra("is_owner",mBean.is_owner))
                            8 -> startActivity(Intent(this@QusListVoteActivity, Explore8Activity::class.java).putExtra("time",CommonUtil.getChronometerSeconds(tv_time)).putExtra("is_owner",mBean.is_owner))
                            9 -> startActivity(Intent(this@QusListVoteActivity, Explore9Activity::class.java).putExtra("time",CommonUtil.getChronometerSeconds(tv_time)).putExtra("is_owner",mBean.is_owner))
                            10 -> startActivity(Intent(this@QusListVoteActivity, Explore10Activity::class.java).putExtra("time",CommonUtil.getChronometerSeconds(tv_time)).putExtra("is_owner",mBean.is_owner))
                            11 -> startActivity(Intent(this@QusListVoteActivity, Explore11Activity::class.java).putExtra("time",CommonUtil.getChronometerSeconds(tv_time)).putExtra("is_owner",mBean.is_owner))
                            12 -> startActivity(Intent(this@QusListVoteActivity, Explore12Activity::class.java).putExtra("time",CommonUtil.getChronometerSeconds(tv_time)).putExtra("is_owner",mBean.is_owner))
                            13 -> startActivity(Intent(this@QusListVoteActivity, Explore13Activity::class.java).putExtra("time",CommonUtil.getChronometerSeconds(tv_time)).putExtra("is_owner",mBean.is_owner))
                            14 -> startActivity(Intent(this@QusListVoteActivity, Explore14Activity::class.java).putExtra("time",CommonUtil.getChronometerSeconds(tv_time)).putExtra("is_owner",mBean.is_owner))
                            else -> startActivity(Intent(this@QusListVoteActivity, Explore7Activity::class.java).putExtra("time",CommonUtil.getChronometerSeconds(tv_time)).putExtra("is_owner",mBean.is_owner))
                        }
                        // Drops any pending countdown message before dismissing the dialog and
                        // finishing, so the handler does not fire again.
                        this.removeCallbacksAndMessages(null)
                        mDialog.dismiss()
                        this@QusListVoteActivity.finish()

                    } else {
                        sendEmptyMessageDelayed(1, 1000)
                    }
                }
            }
        }

        mHandler.sendEmptyMessage(1)

    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun tcpMessageEvent(event: TcpMessageEvent) {
        Logger.e("QusListVoteActivity 接受EventBus消息" + event.msg)

        try {
            // Any exception here, including a null-pointer from a !! below, is caught and reported
            // to CrashReport instead of crashing.
            val mBean = Gson().fromJson(event.msg, MainPointBean::class.java)
            if (mBean != null && mBean.code == 0 && mBean.data != null) {
                hideLoading()
                // When is_all is 1 the round is over for everyone; both sub-branches then send the
                // type 2003 message below.
                if (mBean.data!!.is_all == 1) {
                    // The owner path fetches owner data, which leads to ownerMessage, and posts
                    // FinishEvent; it then unregisters from EventBus so no further pushes arrive
                    // and adds this activity to activityList.
                    if (mBean.data!!.is_owner == 1) {
                        mVotePresenter.isOwner(tableId)
                        EventBus.getDefault().post(FinishEvent(true))
                        EventBus.getDefault().unregister(this)
                        activityList?.add(this)  //放入结束队列
                    } else {
                        // The non-owner path starts another round: flags reset so the waiting
                        // dialog can reopen, one pick is required, the list is requested with 1,
                        // and the previous picks are cleared.
                        showToast("开始第" + (mBean.data?.round!! + 1) + "轮投票")
                        EventBus.getDefault().post(FinishEvent(true))
                        isStart = false
                        clicked = false
                        voteNum = 1
                        mVotePresenter.request(tableId,1)
                        list.clear()
                        mAdapter.notifyDataSetChanged()
                        button.visibility = View.GONE
                    }
                    val sendBean = SendMessageBean()
                    sendBean.table_id = tableId
                    sendBean.type = 2003
                    sendBean.token = token
                    App.mNettyClient
                            .sendMsgToServer(Gson().toJson(sendBean)) { channelFuture ->
                                if (channelFuture.isSuccess) {
                                    Logger.i("isSuccess--true")
                                } else {
                                    Logger.i("isSuccess--false")
                                }
                            }
                } else {
                    // is_all == 0 only matters after this user voted; the first such push opens
                    // DialogActivity with no_member, and later ones post RefreshDialogEvent to
                    // update it.
                    if (mBean.data!!.is_all == 0 && clicked){
                        if (isStart){
                            Logger.e("EventBus发送消息...")
                            EventBus.getDefault().post(RefreshDialogEvent(mBean))
                        }else{
                            startActivity(Intent(this,DialogActivity::class.java).putExtra("msg",mBean.data?.no_member))
                            isStart = true
                        }
                    }
                }
            } else if (mBean == null || mBean.code != 0) {
                // A failed or unparsed message hides the wait dialog and shows the server's msg as
                // a toast.
                hideLoading()
                showToast(mBean?.msg!!)
            }
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }

    }

    /**
     * Shows a dialog whose no-remind row toggles the checkbox and calls setRemind(1, 1) when
     * checking or setRemind(1, 0) when unchecking; isAskRemind itself is not written here.
     */
    private fun showInfo() {
        val view = View.inflate(this, R.layout.dialog_first_askinfo, null)
        val cannel = view.findViewById<Button>(R.id.button)
        val notRemind = view.findViewById<LinearLayout>(R.id.ll_notremind)
        val mCheckBox = view.findViewById<CheckBox>(R.id.checkbox)   //不再提醒

        if (isAskRemind == 1) {
            mCheckBox.isChecked = true
        }

        val mDialog = Dialog(this, R.style.ActionSheetDialogStyle)

        CommonUtil.removeSelfFromParent(view)
        //将布局设置给Dialog
        mDialog.setContentView(view)
        CommonUtil.setDialogWidth(mDialog, this)
        val window = mDialog.window
        window!!.setGravity(Gravity.CENTER)
        mDialog.setCanceledOnTouchOutside(false)  //点击遮罩层不消失

        mDialog.show()

        notRemind?.setOnClickListener {
            if (mCheckBox.isChecked) {
                mCheckBox.isChecked = false
                mVotePresenter.setRemind(1, 0)
            } else {
                mCheckBox.isChecked = true
                mVotePresenter.setRemind(1, 1)
            }
        }

        cannel?.setOnClickListener {
            mDialog.dismiss()
        }
    }

    /**
     * Sends type 2003 on every destroy, so after the is_all == 1 path the server receives that
     * type twice.
     */
    override fun onDestroy() {
        super.onDestroy()
        val sendBean = SendMessageBean()
        sendBean.table_id = tableId
        sendBean.type = 2003
        sendBean.token = token
        App.mNettyClient
                .sendMsgToServer(Gson().toJson(sendBean)) { channelFuture ->
                    if (channelFuture.isSuccess) {
                        Logger.i("isSuccess--true")
                    } else {
                        Logger.i("isSuccess--false")
                    }
                }
    }


    companion object {
        val TABLE_ID = "table_id"
        val TIME = "time"


        /**
         * TIME must be a whole number of seconds as a string, since initData calls toInt on it.
         */
        fun actionStart(context: Context, table_id: String, time:String) {
            val intent = Intent()
            intent.setClass(context, QusListVoteActivity::class.java)
            intent.putExtra(TABLE_ID, table_id)
            intent.putExtra(TIME, time)
            context.startActivity(intent)
        }
    }
}
