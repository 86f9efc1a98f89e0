/*
 * Joins a board over the socket and waits for it to start. Once the base class reports a connected
 * socket, the screen sends a type 1 message carrying the message id from the launching intent.
 * Server replies arrive as TcpMessageEvent on the main thread. A type 1 reply stores the table id,
 * starts the countdown and requests the member list (type 1000), whose replies fill the grid; type
 * 1001 moves on to AskQusActivity and type 1003 shows the exit dialog. Separately, start() asks
 * WaitPresenter for three reminder flags, which come back through the save callbacks.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseNettyActivity
import com.tallalia.amazingcircle.event.BoardFinishEvent
import com.tallalia.amazingcircle.event.TcpMessageEvent
import com.tallalia.amazingcircle.mvp.contract.WaitContract
import com.tallalia.amazingcircle.mvp.model.bean.SendMessageBean
import com.tallalia.amazingcircle.mvp.model.nettybean.MemberListBean
import com.tallalia.amazingcircle.mvp.presenter.WaitPresenter
import com.tallalia.amazingcircle.ui.adapter.MemberListAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.StatusBarUtil
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.commentwidget.BoardContentDialog
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import io.netty.channel.ChannelFutureListener

import kotlinx.android.synthetic.main.activity_wait2_n_start.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 等待开始
 */
class Wait2StartNActivity : BaseNettyActivity(), WaitContract.View {

    override fun useEventBus(): Boolean = true

    override fun attachLayoutRes(): Int = R.layout.activity_wait2_n_start

    /**
     * The wait dialog opened here stays up until a type 1 reply calls hideLoading.
     */
    override fun initData() {
        showLoading()
    }
    /**
     * Created only by getCountDownTime after a type 1 reply, so it stays null before that;
     * onDestroy cancels it.
     */
    var timer: CountDownTimer? = null
    /**
     * Backed by the Preference delegate under "table_id", so onDestroy sends whatever value was
     * last stored, the empty default until a type 1 reply writes one.
     */
    private var tableId by Preference("table_id", "")
    /**
     * The adapter holds this same list, so it is updated in place and never reassigned.
     */
    private var itemList: ArrayList<MemberListBean.DataBean.ListBean> = ArrayList()
    private var token by Preference("token", "")

    /**
     * Each flag is written only by its save callback, after the matching presenter request made in
     * start().
     */
    private var isAskRemind by Preference("isAskRemind", 0)
    private var isExploreRemind by Preference("isExploreRemind", 0)
    private var isThinkAndExpRemind by Preference("isThinkAndExpRemind", 0)
    /**
     * Stays -1 until the socket connects; if the intent has no extra, "-1" is sent as the table
     * code.
     */
    private var message_id = -1

    override fun initView() {
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        mPresenter.attachView(this)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter.bindToRecyclerView(recyclerView)
        // This local shadows the progress-dialog property; it is a separate BoardContentDialog
        // shown once when the view is built.
        val mDialog = BoardContentDialog(this,R.style.ActionSheetDialogStyle)
        mDialog.show()
    }

    override fun start() {
        // Each request's result arrives in the matching saveAskRemind, saveExploreRemind or
        // saveThinkRemind callback.
        mPresenter.getAskRemind(1)
        mPresenter.getExploreRemind(2)
        mPresenter.getThinkRemind(3)
    }


    private val mAdapter: MemberListAdapter by lazy {
        MemberListAdapter(itemList, R.layout.item_wait2start)
    }


    /**
     * Builds a centred exit dialog that outside touches cannot cancel; its button is the only way
     * to close it.
     */
    private fun showInfoDialog() {
        val view: View = View.inflate(this, R.layout.dialog_exit_board, null)
        val button = view.findViewById<Button>(R.id.btn_dialog_enter)
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, this)
        val window = dialog.window
        window!!.setGravity(Gravity.CENTER)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        // Posts BoardFinishEvent(5) to other subscribers, then closes this screen.
        button?.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
            EventBus.getDefault().post(BoardFinishEvent(5))
            finish()
        })

    }


    private val mPresenter: WaitPresenter by lazy {
        WaitPresenter()
    }

    /**
     * Created lazily on the first showLoading, which initData triggers.
     */
    private val mDialog: ProgressDialog by lazy {
        DialogUtil.getWaitDialog(this, getString(R.string.wait2start))
    }

    /**
     * Four members per row.
     */
    private val gridLayoutManager: GridLayoutManager by lazy {
        GridLayoutManager(this, 4)
    }

    override fun loadData(mBean: MemberListBean) {
    }

    override fun saveAskRemind(is_remind: Int) {
        isAskRemind = is_remind
    }

    override fun saveExploreRemind(is_remind: Int) {
        isExploreRemind = is_remind
    }

    override fun saveThinkRemind(is_remind: Int) {
        isThinkAndExpRemind = is_remind
    }

    override fun clickFail() {
        "请求失败...".showToast()

    }
    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun showError(errorMsg: String) {
        errorMsg.showToast()
    }

    /**
     * Unregisters before finishing so no further socket events reach this screen once the question
     * screen is started.
     */
    override fun toAskQusActivit() {
        startActivity(Intent(this, AskQusActivity::class.java))
        EventBus.getDefault().unregister(this)
        activityList?.add(this)
        finish()
    }


    override fun onServiceStatusConnectChanged(statusCode: Int) {
        // Status 1 means connected; any other status is only logged.
        runOnUiThread {
            if (statusCode == 1) {
                Logger.e("socket连接成功")
                message_id = intent.getIntExtra(Wait2StartNActivity.MESSAGE_ID, -1)
                val mBean = SendMessageBean()
                // The server receives the message id as a string in table_code.
                mBean.setTable_code(message_id.toString())
                mBean.setType(1)
                mBean.setToken(token)
                Logger.i(Gson().toJson(mBean))
                App.mNettyClient.sendMsgToServer(Gson().toJson(mBean), ChannelFutureListener { channelFuture ->
                    if (channelFuture.isSuccess) {
                        Logger.i("isSuccess--trues")
                    } else {
                        Logger.i("isSuccess--false")
                    }
                })
            } else {
                Logger.e("socket连接失败")
            }
        }
    }

    /**
     * Main-thread delivery lets this handler touch views, the adapter and the timer directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun tcpMessageEvent(event: TcpMessageEvent) {
        Logger.e("Wait2StartNActivity 接受EventBus消息" + event.msg)
        // Replies with a nonzero code or an unknown type match no branch and are ignored; anything
        // thrown, including bad JSON, is swallowed by the empty catch.
        try {
            val s = Gson().fromJson(event.msg, MemberListBean::class.java)
            if (s != null && s.code == 0 && s.data != null && s.type == 1) {
                hideLoading()
                tableId = s.data!!.table_id
                // begintime is treated as seconds, because getCountDownTime multiplies it by 1000.
                getCountDownTime(s.data!!.begintime)
                val mBean = SendMessageBean()
                mBean.setTable_id(s.data!!.table_id.toString())
                mBean.setType(1000)
                mBean.setToken(token)
                App.mNettyClient.sendMsgToServer(Gson().toJson(mBean), ChannelFutureListener { channelFuture ->
                    if (channelFuture.isSuccess) {
                        Logger.i("isSuccess--true")
                    } else {
                        Logger.i("isSuccess--false")
                    }
                })
            } else if (s != null && s.code == 0 && s.data != null && s.type == 1000 && s.data!!.list!!.size > 0) {
                // A type 1000 reply replaces the whole list only when it is non-empty; an empty
                // list keeps the previous members shown.
                itemList.clear()
                itemList.addAll(s.data!!.list!!)
                mAdapter.notifyDataSetChanged()
            } else if (s != null && s.code == 0 && s.type == 1001) {
                // A type 1001 reply needs no data and moves straight on to the question screen.
                toAskQusActivit()
            } else if (s != null && s.code == 0 && s.type == 1003) {
                showInfoDialog()
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Keys shared by actionStart and the reads in onServiceStatusConnectChanged.
     */
    companion object {
        val MESSAGE_ID: String = "message_id"
        val POSITION: String = "position"
        /**
         * Launches this screen with the message id and position as int extras.
         */
        fun actionStart(context: Context, message_id: Int,position:Int) {
            val intent = Intent()
            intent.setClass(context, Wait2StartNActivity::class.java)
            intent.putExtra(MESSAGE_ID, message_id)
            intent.putExtra(POSITION, position)
            context.startActivity(intent)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Sends a type 1001 message with the stored table id on every destroy, whether or not a
        // type 1 reply ever arrived.
        val sendBean = SendMessageBean()
        sendBean.setTable_id(tableId)
        sendBean.setType(1001)
        sendBean.setToken(token)
        Logger.i("删除定时等待: " + Gson().toJson(sendBean))
        App.mNettyClient.sendMsgToServer(Gson().toJson(sendBean), ChannelFutureListener { channelFuture ->
            if (channelFuture.isSuccess) {
                Logger.i("isSuccess--true")
            } else {
                Logger.i("isSuccess--false")
            }
        })
        // Cancelling stops further ticks from writing to the views of a destroyed activity.
        timer?.cancel()
    }



    /**
     * Counts down from now to the start time, given in seconds.
     */
    private fun getCountDownTime(timeMills:Long){
        var currentTime = System.currentTimeMillis()
        // For example, begintime 1,000,125 s at a clock of 1,000,000,000,000 ms gives 125,000 ms;
        // if the result is zero or negative, CountDownTimer calls onFinish at once and no tick
        // updates the text.
        val realTime = timeMills * 1000  - currentTime
        timer  = object : CountDownTimer(realTime,1000){
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // Tracing 125,000 ms gives day 0, hour 0, minute 2 and second 5, shown as 02 and
                // 05; days and hours are subtracted out but not displayed, so 3,725,000 ms also
                // shows 02:05.
                val day = millisUntilFinished / (1000 * 60 * 60 * 24) // millisecond * second * minute * hour
                val hour =
                    (millisUntilFinished - day * 24 * 60 * 60 * 1000) / (1000 * 60 * 60)
                val minute =
                    (millisUntilFinished - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000) / (1000 * 60)
                val second =
                    (millisUntilFinished - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000
                // Single-digit values are padded with a leading zero so the field always has two
                // digits.
                if(minute.toString().length == 1){
                    tv_min.text = "0${minute.toString()}"
                }else{
                    tv_min.text = "${minute.toString()}"
                }
                if(second.toString().length == 1){
                    tv_sec.text = "0${second.toString()}"
                }else{
                    tv_sec.text = "${second.toString()}"
                }

            }

            override fun onFinish() {
                // Cancels the timer once the countdown reaches zero; the text keeps the last
                // tick's values.
                timer?.cancel()

            }

        }
        timer?.start()

    }

}
