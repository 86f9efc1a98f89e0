/*
 * Runs one round of a table-based question and answer session over a Netty socket, with two roles
 * set by the is_owner intent extra: the owner (1) picks a question from the list and answers it,
 * and the other members (0) ask questions until a count runs out. User actions go through
 * ExplorePresenter, and its results come back through the ExploreContract.View overrides such as
 * pushQuestion, loadData and pushAnswer. Several of those callbacks then send a typed JSON
 * SendMessageBean to the server through App.mNettyClient. Server pushes arrive as TcpMessageEvent
 * on the main thread, and tcpMessageEvent sorts them by type to update the question list, the
 * eleven member seats and the dialogs that move the round on. itemList and offPosition are the
 * shared state: offPosition indexes the question the owner is answering and must be kept in step
 * whenever itemList shrinks.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseNettyActivity
import com.tallalia.amazingcircle.event.TcpMessageEvent
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.contract.ExploreContract
import com.tallalia.amazingcircle.mvp.model.bean.SendMessageBean
import com.tallalia.amazingcircle.mvp.model.nettybean.ExploreBean
import com.tallalia.amazingcircle.mvp.model.nettybean.HistoryBean
import com.tallalia.amazingcircle.mvp.model.nettybean.NextQusBean
import com.tallalia.amazingcircle.mvp.model.nettybean.PushQusBean
import com.tallalia.amazingcircle.mvp.presenter.ExplorePresenter
import com.tallalia.amazingcircle.ui.adapter.ExploreAdapter
import com.tallalia.amazingcircle.ui.adapter.HistoryAdapter
import com.tallalia.amazingcircle.utils.AndroidBug5497Workaround
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.StatusBarUtil
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.commentwidget.GiveUpDialog
import com.tallalia.amazingcircle.widget.commentwidget.OwnerExitDialog
import com.tallalia.amazingcircle.widget.commentwidget.UrgeGiveUpDialog
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.tencent.bugly.crashreport.CrashReport

import io.netty.channel.ChannelFutureListener

import kotlinx.android.synthetic.main.activity_explore_9.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * des：探索
 */
class Explore11Activity : BaseNettyActivity(), ExploreContract.View, View.OnClickListener,
        UrgeGiveUpDialog.OnGiveActionChangeCallBack,GiveUpDialog.GiveActionCallBack,
        OwnerExitDialog.KnowCallBack{

    /**
     * Inflates activity_explore_9; the synthetic import of the same layout turns its view ids
     * (et_input, bt_send, tv_name1 and so on) into the properties used throughout this class.
     */
    override fun attachLayoutRes(): Int = R.layout.activity_explore_9
    /**
     * Created on first use; initView attaches this activity as its view, so presenter results
     * arrive through the ExploreContract.View overrides below.
     */
    private val mPresenter: ExplorePresenter by lazy { ExplorePresenter() }
    /**
     * Index into itemList of the question the owner is about to answer. A row tap sets it and
     * loadData resets it to 0. pushAnswer moves it down, or sets it to -1, when an earlier item or
     * the selected item is removed, so bt_send can test it against itemList.indices.
     */
    private var offPosition: Int = 0
    /**
     * Read through the Preference delegate under key table_id with an empty default; it identifies
     * the table in every presenter call and socket message here.
     */
    private var tableId :String    by Preference("table_id","")
    /**
     * 1 for the table owner, 0 otherwise; set from the is_owner extra in initData and checked by
     * many handlers to split the two roles.
     */
    private var isOwner :Int = 0
    /**
     * Read through the Preference delegate under key token and attached to every socket message
     * this class sends.
     */
    private var token: String      by Preference("token", "")
    /**
     * When this stored value is 1, initData skips the explanation dialog; the checkbox row in
     * showInfo calls setRemind to change the setting.
     */
    private var isExploreRemind :Int by  Preference("isExploreRemind", 0)
    /**
     * Questions shown in recyclerView. For the owner, loadData replaces the contents with one
     * question; for members, 3004 pushes append items and 3005 pushes fill in their answers.
     */
    private var itemList   :ArrayList<NextQusBean.DataBean> = ArrayList()
    private var historyList:ArrayList<HistoryBean.DataBean> = ArrayList()
    /**
     * Elapsed seconds of the session as a string, taken from the time extra; it seeds the
     * chronometer and is passed on to the next activity.
     */
    private var time:String  = ""
    private var isHasQustion :Boolean = false
    private var isFirstRequest :Boolean = true
    /**
     * 0 or 1. Only the handler flips it after an iv_light tap, and loadData resets it to 0; it is
     * sent as the last argument of answer.
     */
    private var isLight :Int = 0
    /**
     * Shared by showMoreDialog: it is created once, and later calls only swap its content view.
     */
    var dialog: Dialog? = null
    /**
     * Points at the GIF view of the latest showMoreDialog content; both choice buttons load the
     * waiting animation into it.
     */
    var ivGif :ImageView? = null
    var tvNextPro :TextView? = null
    /**
     * Content of the history dialog, inflated once in initView and moved into a new Dialog on each
     * iv_history tap.
     */
    private var view :View? = null
    private var ivDel :ImageView? = null
    /**
     * Built over itemList with item_answer rows; each change to itemList in this class is followed
     * by notifyDataSetChanged on this adapter.
     */
    private val  mAdapter  : ExploreAdapter  by lazy { ExploreAdapter( itemList,R.layout.item_answer) }
    private var recycler :RecyclerView? = null
    private val  mHistoryAdapter  : HistoryAdapter  by lazy { HistoryAdapter( historyList,R.layout.item_explore) }
    /**
     * Two separate managers are needed because a RecyclerView LayoutManager can be attached to
     * only one RecyclerView at a time.
     */
    private val linearLayoutManager  : LinearLayoutManager by lazy { LinearLayoutManager(this@Explore11Activity)}
    private val historyLinearLayoutManager  : LinearLayoutManager by lazy { LinearLayoutManager(this@Explore11Activity)}


    override fun initData() {
        // Falls back to "0" when the extra is missing, so the chronometer then starts from zero.
        time  = intent.getStringExtra("time") ?: "0"
        isOwner = intent.getIntExtra("is_owner", 0);
        // Backdates the chronometer base by the elapsed seconds: with time = "90" the base is now
        // minus 90000 ms, so the display starts at 01:30 and keeps counting.
        tv_time.base = SystemClock.elapsedRealtime() - time.toInt() * 1000
        tv_time.format = "持续时间：%s"
        tv_time.start()
        if(isExploreRemind!=1){
            showInfo()
        }
    }

    override fun initView() {
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content))
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPadding(this, toolbar)
        mPresenter.attachView(this)
        // Passes the role to the adapter. isOwner must already hold the intent value here, because
        // it stays 0 until initData reads the extra.
        mAdapter.setIsOwner(isOwner)
        // The owner starts locked: the shadow covers the input, the send button is greyed and the
        // cursor is hidden until a question is tapped or loadData delivers one. Members start with
        // a hint of five remaining questions, which pushQuestion later replaces with the count
        // from the server.
        if (isOwner == 1){
            et_input.hint = "点击选择您要回答的问题。"
            view_bottom_shadow.visibility = View.VISIBLE
            bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_color66)
            bt_send.setTextColor(resources.getColor(R.color.color_66))
            et_input.isCursorVisible =false
            iv_CC.background = resources.getDrawable(R.drawable.icon_cuicutiwen_gold)
        }else{
            iv_CC.background = resources.getDrawable(R.drawable.icon_jieshutiwen_y)
            et_input.hint = "请向案主提出您的问题。（当前剩余5次）"
        }
        // The info bar reopens the explanation dialog at any time, whatever isExploreRemind holds.
        ll_dialog.setOnClickListener {
            showInfo()
        }
        /*第一个问题列表*/
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = androidx.recyclerview.widget.DefaultItemAnimator()
        // Binds the adapter to recyclerView, so the two listeners set below receive taps on rows
        // and on row children such as tv_del.
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.onItemClickListener = onItemClickListener
        mAdapter.onItemChildClickListener = onItemChildClickListener
        /*问题记录*/
        view = View.inflate(this, R.layout.dialog_qus_list, null)
        ivDel = view?.findViewById(R.id.iv_del)
        recycler = view?.findViewById<RecyclerView>(R.id.recycler)
        mHistoryAdapter.bindToRecyclerView(recycler)
        recycler?.layoutManager = historyLinearLayoutManager
        recycler?.itemAnimator = androidx.recyclerview.widget.DefaultItemAnimator()
        bt_send?.setOnClickListener(this)
        iv_history?.setOnClickListener(this)
        view_bottom_shadow.setOnClickListener(this)
        iv_next.setOnClickListener(this)
        iv_light.setOnClickListener(this)
        iv_packup.setOnClickListener(this)
        iv_develop.setOnClickListener(this)
        iv_CC.setOnClickListener(this)
    }

    override fun start() {
        // Loads owner info for the table through the presenter, then asks the server for member
        // state; the reply comes back through tcpMessageEvent.
        mPresenter.ownerInfo(tableId)
        getMemberState()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The same icon does different things per role. The owner sends a type 3006 message,
            // logged as urging members to ask. A member opens GiveUpDialog, whose choice comes
            // back in actionGiveCode.
            R.id.iv_CC -> {
                if (isOwner == 1) {
                    var sendBean = SendMessageBean()
                    sendBean.table_id = tableId
                    sendBean.type = 3006
                    sendBean.token = token
                    Logger.i("催促提问: " + Gson().toJson(sendBean).toString())
                    // The ChannelFutureListener has an empty body, so nothing here reacts to the
                    // outcome of the write.
                    App.mNettyClient.sendMsgToServer(Gson().toJson(sendBean).toString(), ChannelFutureListener { })
                }else{
                    var dialog = GiveUpDialog(this, R.style.ActionSheetDialogStyle,this)
                    dialog.show()
                }
            }
            R.id.bt_send -> {
                // The owner has three cases. Text with no valid selection (offPosition -1 or past
                // the end) shows the prompt to pick a question. Text with a selection sends the
                // answer. Empty text asks for input. A member only needs non-empty text to ask.
                if (isOwner == 1){
                    if (et_input.text.toString().isNotEmpty() && offPosition !in itemList.indices)
                        showToast("点击选择您要回答的问题。")
                    else if (et_input.text.toString().isNotEmpty())
                        // The answer goes to the question at offPosition, which the last item tap
                        // set (-1 once that item is gone). isLight (0 or 1) is sent with it.
                        mPresenter.answer(tableId,itemList[offPosition].question_id.toString(),et_input.text.toString(),isLight)
                    else{
                        showToast("请输入内容")
                    }
                }else{
                    if (et_input.text.toString().isNotEmpty())
                        mPresenter.ask(tableId,et_input.text.toString())
                    else{
                        showToast("请输入内容")
                    }
                }
            }
            // Collapses the header to iv_head alone and hides the answer text, divider and bottom
            // image; iv_develop reverses each of these changes, so the two stay symmetric.
            R.id.iv_packup -> {
                iv_develop.visibility = View.VISIBLE
                iv_packup.visibility = View.GONE
                iv_head.visibility = View.VISIBLE
                iv_head_top.visibility = View.INVISIBLE
                tv_answer.visibility = View.GONE
                view_line.visibility = View.GONE
                iv_bottom.visibility = View.GONE
            }
            R.id.iv_develop -> {
                iv_packup.visibility = View.VISIBLE
                iv_develop.visibility = View.GONE
                iv_head.visibility = View.INVISIBLE
                iv_head_top.visibility = View.VISIBLE
                tv_answer.visibility = View.VISIBLE
                view_line.visibility = View.VISIBLE
                iv_bottom.visibility = View.VISIBLE
            }
            R.id.view_bottom_shadow -> {

            }
            R.id.iv_next -> {

            }
            // When the light is off, fades ll_light in over 250 ms and leaves it to the handler to
            // hide the overlay and switch on 500 ms later. When it is on, the handler switches off
            // at once. Example: starting from 0, one tap gives 1 about half a second later, and a
            // second tap then gives 0 right away.
            R.id.iv_light -> {
                if (isLight == 0){
                    ll_light.visibility = View.VISIBLE
                    val mAnimation = AlphaAnimation(0f, 1.0f)
                    mAnimation.duration = 250
                    ll_light.startAnimation(mAnimation)
                    handler.sendEmptyMessageDelayed(1,500)
                }else{
                    handler.sendEmptyMessage(1)
                }
            }
            // Asks the presenter for the question history, then shows the shared view in a new
            // dialog. removeSelfFromParent must run first, because a View still attached to the
            // previous dialog cannot be given a second parent.
            R.id.iv_history -> {
                mPresenter.library(tableId)
                val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
                CommonUtil.removeSelfFromParent(view)
                //将自定义布局加载到dialog上
                dialog.setContentView(view)
                CommonUtil.setDialogWidth(dialog, this)
                val window = dialog.window
                window?.setGravity(Gravity.CENTER)
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
                // Rebound on each open, so iv_del dismisses the dialog created by this tap and not
                // an earlier one.
                ivDel?.setOnClickListener { dialog.dismiss() }
            }
        }
    }

    /**
     * Created during construction on the main thread, so its messages run there alongside the
     * views. Message 1 hides ll_light and flips isLight along with its icon. removeMessages(1)
     * then drops any toggle still queued: two quick taps while the light is off queue two
     * messages, but only the first flips the state.
     */
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                ll_light.visibility = View.GONE
                if (isLight==1){
                    isLight = 0
                    iv_light.setImageDrawable(resources.getDrawable(R.drawable.icon_light_gray))
                }else{
                    isLight = 1
                    iv_light.setImageDrawable(resources.getDrawable(R.drawable.icon_light_yellow))
                }
                this.removeMessages(1)
            }
        }
    }

    /**
     * Sets the member's input from the remaining count. A count of 0 locks the input behind the
     * wait hint; any other count keeps it open, so count 3 shows the hint ending in (当前剩余3次). It
     * then sends a type 3004 message carrying problem_id, the same type that tcpMessageEvent
     * appends to itemList.
     */
    override fun pushQuestion(pushQusBean: PushQusBean) {
        et_input.setText("")
        if (pushQusBean.data.count==0){
            et_input.hint = "您已结束提问，请等待案主回答……"
            view_bottom_shadow.visibility = View.VISIBLE
            bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_color66)
            bt_send.setTextColor(resources.getColor(R.color.color_66))
            et_input.isCursorVisible =false
        }else{
            et_input.hint = "请向案主提出您的问题。（当前剩余${(pushQusBean.data.count)}次）"
            view_bottom_shadow.visibility = View.GONE
            bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_yellow)
            bt_send.setTextColor(resources.getColor(R.color.purple))
            et_input.isCursorVisible =true
        }
        var sendBean = SendMessageBean()
        sendBean.table_id = tableId
        sendBean.problem_id =  pushQusBean.data.problem_id
        sendBean.type = 3004
        sendBean.token = token
        Logger.i("推送单条问题: " + Gson().toJson(sendBean).toString())
        App.mNettyClient.sendMsgToServer(Gson().toJson(sendBean).toString(), ChannelFutureListener { })
    }

    /**
     * Only the owner reacts. The question bar appears with the asker's seat and name, the light
     * resets to off and the input unlocks. itemList is then replaced by a copy holding just this
     * question with an empty answer, so offPosition 0 points at it and bt_send can answer straight
     * away.
     */
    override fun loadData(mBean: NextQusBean.DataBean) {
        if (isOwner==1){
            iv_wenti.visibility = View.VISIBLE
            iv_wenti_number.visibility = View.VISIBLE
            tv_wenti_number.visibility = View.VISIBLE
            tv_wenti_name.visibility = View.VISIBLE
            iv_light.visibility = View.VISIBLE
            iv_neirong.visibility = View.VISIBLE
            recyclerView.visibility = View.VISIBLE
            tv_wenti_number.text = mBean.seat_no.toString()
            tv_wenti_name.text = mBean.username.toString()
            isLight = 0
            iv_light.setImageDrawable(resources.getDrawable(R.drawable.icon_light_gray))
            view_bottom_shadow.visibility = View.GONE
            bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_yellow)
            bt_send.setTextColor(resources.getColor(R.color.theme_gold))
            et_input.isCursorVisible =true
            var newBean = NextQusBean.DataBean()
            newBean.question = mBean.question
            newBean.question_id = mBean.question_id
            newBean.answer = ""
            et_input.setText("")
            et_input.hint = "请输入您的回答"
            itemList.clear()
            itemList.add(newBean)
            offPosition = 0
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Locks the owner's input again until another question is picked. It sends the answer on as a
     * type 3005 message and writes it into each matching item so it shows at once. Three seconds
     * later the answered item is removed from the list.
     */
    override fun pushAnswer(question_id: String, answer: String,pushQusBean: PushQusBean) {
        et_input.hint = "点击选择您要回答的问题。"
        et_input.setText("")
        view_bottom_shadow.visibility = View.VISIBLE
        bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_color66)
        bt_send.setTextColor(resources.getColor(R.color.color_66))
        et_input.isCursorVisible =false
        var sendBean = SendMessageBean()
        sendBean.table_id = tableId
        sendBean.problem_id =  pushQusBean.data.problem_id
        sendBean.type = 3005
        sendBean.token = token
        Logger.i("推送单条答案: " + Gson().toJson(sendBean).toString())
        App.mNettyClient.sendMsgToServer(Gson().toJson(sendBean).toString(), ChannelFutureListener { })

        // question_id arrives as a String and is compared as an Int; each matching row receives
        // the answer text.
        for (i in 0 until itemList.size){
            if (itemList[i].question_id == question_id.toInt()){
                itemList[i].answer = answer
                mAdapter.notifyDataSetChanged()

            }
        }

        // A new Handler is created for each call and posts the removal 3000 ms later on this
        // thread's looper. It is separate from the handler field, so removeMessages on that field
        // does not touch it.
        var handler = Handler()
        handler.postDelayed(Runnable {
            for (i in 0 until itemList.size){
                if (itemList[i].question_id == question_id.toInt()){
                    var objectList: MutableList<NextQusBean.DataBean>? = null
                    objectList = ArrayList()
                    objectList?.add(itemList[i])
                    itemList.removeAll(objectList!!)
                    // Keeps offPosition on the same question. Example: with items [A, B, C] and
                    // offPosition 2 (C), removing B at i = 1 gives offPosition 1, still C.
                    // Removing C itself gives -1, which bt_send treats as no selection.
                    if (i < offPosition) offPosition-- else if (i == offPosition) offPosition = -1
                    mAdapter.notifyDataSetChanged()
                    // the list just shrank, so the remaining indices are no longer valid
                    break
                }
            }
        },3000)
    }

    /**
     * Replaces the history only when given a non-empty list; null or empty input leaves the
     * previous entries on screen.
     */
    override fun loadHistory(list: List<HistoryBean.DataBean>?) {
        if (list != null) {
            if (list.isNotEmpty()){
                historyList.clear()
                historyList.addAll(list)
                mHistoryAdapter.notifyDataSetChanged()
            }
        }

    }

    /**
     * tv_answer here is the header text that iv_packup hides and iv_develop shows, not the
     * tv_answer inside a list row.
     */
    override fun setTitleAndContent(title: String?, content: String?) {
        tv_title.text = title
        tv_answer.text = content
    }

    override fun askSuccess(mBean: NextQusBean.DataBean?) {
    }

    override fun waitAnswer() {
    }

    /**
     * Builds a new confirm dialog on each call. Its only exit is bt_sure, which opens
     * ThinkAndExpActivity without finishing this one.
     */
    override fun toThinkAndExpActivity() {
        val view = View.inflate(this, R.layout.dialog_second_ask, null)
        val bt_sure = view.findViewById<Button>(R.id.bt_sure)
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        //将自定义布局加载到dialog上
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, this)
        val window = dialog.window!!
        window.setGravity(Gravity.CENTER)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        bt_sure?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                startActivity(Intent(this@Explore11Activity, ThinkAndExpActivity::class.java))
            }
        })
    }

    override fun clickFail() {
    }

    override fun isNext() {
            // Opens the next-round dialog described below.
            showMoreDialog()
    }

    /*下一轮排队*/
    private fun showMoreDialog() {
        // Each call inflates new content into the one dialog field, so repeated calls replace the
        // content instead of stacking dialogs. The owner skips the choice and sees only the
        // waiting GIF. A member chooses bt_more (joinNextExplore with 1) or bt_none (with 0), and
        // either button switches the dialog to the GIF.
        val view = View.inflate(this, R.layout.dialog_more_explore, null)
        val rl = view.findViewById<RelativeLayout>(R.id.rl)
        val ivTitle = view.findViewById<ImageView>(R.id.iv_title)
        val btAsk = view.findViewById<Button>(R.id.bt_more)
        val btQuit = view.findViewById<Button>(R.id.bt_none)
        ivGif = view.findViewById(R.id.iv_gif)
        tvNextPro = view.findViewById(R.id.tv_next_pro)
        if (isOwner == 1){
            rl.visibility = View.GONE
            ivTitle.visibility = View.GONE
            ivGif?.visibility = View.VISIBLE
            GlideApp.with(this).asGif()
                    .load(R.drawable.gif_dengdai).into(ivGif!!)
        }
        // Created only on the first call; later calls reuse the same window, and setContentView
        // swaps in the new view.
        if (dialog == null)
            dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        //将自定义布局加载到dialog上
        dialog?.setContentView(view)
        // dialog is non-null here because the check just above creates it when missing.
        CommonUtil.setDialogWidth(dialog!!, this)
        val window = dialog?.window!!
        window.setGravity(Gravity.CENTER)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
        btAsk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                GlideApp.with(this@Explore11Activity).asGif()
                        .load(R.drawable.gif_dengdai).into(ivGif!!)
                ivGif?.visibility = View.VISIBLE
                rl.visibility = View.GONE
                ivTitle.visibility = View.GONE
                mPresenter.joinNextExplore(tableId,1)
            }
        })
        btQuit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                GlideApp.with(this@Explore11Activity).asGif()
                        .load(R.drawable.gif_dengdai).into(ivGif!!)
                ivGif?.visibility = View.VISIBLE
                rl.visibility = View.GONE
                ivTitle.visibility = View.GONE
                mPresenter.joinNextExplore(tableId,0)
            }
        })

    }

    override fun waitOthersToNext(next: Int) {
        // Only next == 0 changes the screen. The member's asking ends, iv_CC is greyed and
        // disabled, and the input is locked. Any other value leaves the screen as it is.
        if (next ==0){
            et_input.hint = "您已结束提问，请等待其它成员"
            iv_CC.background = resources.getDrawable(R.drawable.icon_jieshutiwen_g)
            iv_CC.isClickable = false
            iv_CC.isEnabled = false
            view_bottom_shadow.visibility = View.VISIBLE
            bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_color66)
            bt_send.setTextColor(resources.getColor(R.color.color_66))
            et_input.isCursorVisible =false
        }
    }

    /**
     * This screen shows no loading or error UI, so these three callbacks do nothing.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
    }

    /*说明弹窗*/
    private fun showInfo() {
        // Builds a new explanation dialog on each call. Tapping the not-remind row toggles the
        // checkbox itself and calls setRemind(2, 1) when it becomes checked or setRemind(2, 0)
        // when it is cleared. bt_sure only closes the dialog.
        val view = View.inflate(this, R.layout.dialog_first_exploreinfo, null)
        val bt_sure = view.findViewById<Button>(R.id.bt_sure)
        val ll_notremind = view.findViewById<LinearLayout>(R.id.ll_notremind)
        val checkbox = view.findViewById<CheckBox>(R.id.checkbox)
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        //将自定义布局加载到dialog上
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, this)
        val window = dialog.window
        window?.setGravity(Gravity.CENTER)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        ll_notremind?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (checkbox.isChecked){
                    checkbox.isChecked = false
                    mPresenter.setRemind(2,0)
                }else{
                    checkbox.isChecked = true
                    mPresenter.setRemind(2,1)
                }
            }
        })
        bt_sure?.setOnClickListener { dialog.dismiss() }
    }

    /*第一个问题列表点击*/
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        offPosition = position
        // Records the tapped index as the answer target. If the row's answer line is still hidden,
        // it shows the line with the 答： prefix and unlocks the input. A tap on a row that is
        // already open only moves offPosition.
        val tv_answer = view.findViewById<TextView>(R.id.tv_answer)
        val img_line = view.findViewById<ImageView>(R.id.img_line)
        if (tv_answer!!.visibility == View.GONE) {
            tv_answer.visibility = View.VISIBLE
            tv_answer.text = "答："
            img_line.visibility = View.VISIBLE
            view_bottom_shadow.visibility = View.GONE
            bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_yellow)
            bt_send.setTextColor(resources.getColor(R.color.purple))
            et_input.isCursorVisible =true
            et_input.hint = "请输入您的答案"
        }
    }

    /**
     * tv_del removes the tapped question; removeAll drops every element equal to it, then the
     * adapter is refreshed.
     */
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        when (view.id) {
            R.id.tv_del -> {
                var objectList: MutableList<NextQusBean.DataBean>? = null
                objectList = ArrayList()
                objectList?.add(itemList[position])
                itemList.removeAll(objectList!!)
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Choice from UrgeGiveUpDialog: 1 joins the next round, and any other code declines with 0.
     */
    override fun actionCode(i: Int) {
        if (i==1){
            mPresenter.joinNextExplore(tableId,1)
        }else{
            mPresenter.joinNextExplore(tableId,0)
        }
    }

    /**
     * Whatever value OwnerExitDialog passes back, the activity closes.
     */
    override fun knowCallBack(i: Int) {
        finish()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Choice from GiveUpDialog, mapped the same way as actionCode: 1 joins, anything else
     * declines.
     */
    override fun actionGiveCode(code: Int) {
        if (code==1){
            mPresenter.joinNextExplore(tableId,1)
        }else{
            mPresenter.joinNextExplore(tableId,0)
        }
    }

    /**
     * EventBus delivers every TcpMessageEvent here on the main thread. The raw text is parsed into
     * ExploreBean and run through several independent checks, so one message can trigger more than
     * one block. Every check except the seat update requires code 0. Any exception from parsing or
     * reading fields is logged and reported through CrashReport, and the rest of that message is
     * skipped.
     */
    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun tcpMessageEvent(event: TcpMessageEvent) {
        Logger.e("ExploreActivity 接受EventBus消息" + event.msg)
        try {
            var mBean: ExploreBean? = Gson().fromJson(event.msg, ExploreBean::class.java)
            //群成员状态
            if (mBean!!.code == 0 && mBean!!.type == 3000) {
                if (mBean!!.data.table_state == 2){
                    var dialog = OwnerExitDialog(this, R.style.ActionSheetDialogStyle,this)
                    dialog.show()
                }

            }
            if (mBean!!.code == 0 && mBean!!.type == 3000) {
                if (mBean!!.data.table_state == 3){
                    var dialog = OwnerExitDialog(this, R.style.ActionSheetDialogStyle,this)
                    dialog.show()
                }

            }
            // Type 3004 appends the pushed question with its asker, seat and answer, and makes the
            // list visible if it was hidden.
            if (mBean!!.code == 0 && mBean!!.type == 3004) {
                recyclerView.visibility = View.VISIBLE
                var newBean = NextQusBean.DataBean()
                newBean.question = mBean.data.question
                newBean.question_id = mBean.data.question_id
                newBean.answer = mBean.data.answer
                newBean.username = mBean.data.username
                newBean.seat_no = mBean.data.seat_no
                itemList.add(newBean)
                mAdapter.notifyDataSetChanged()
            } else if (mBean!!.code == 0 && mBean!!.type == 3005) {
                if (isOwner==0) {
                    recyclerView.visibility = View.VISIBLE
                    for (i in 0 until itemList.size){
                        if (itemList[i].question_id == mBean.data.question_id){
                            itemList[i].answer = mBean.data.answer
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                }
            } else if (mBean!!.code == 0 && mBean!!.type == 3006) {
                Logger.e("shiifoushoud")
                if (isOwner==0) {
                    var dialog = UrgeGiveUpDialog(this, R.style.ActionSheetDialogStyle,this)
                    dialog.show()
                }
            }
            // Type 3007 sends a member on to ThinkAndExpActivity with the elapsed time and closes
            // this screen.
            if (mBean!!.code == 0 && mBean!!.type == 3007) {
                if (isOwner==0) {
                    ThinkAndExpActivity.actionStart(this,time)
                    finish()
                }

            }
            // When a code-0 message of any type has is_all == 1, the owner sends a type 3007
            // message (the type the member branch above reacts to) and moves to ThinkListActivity.
            if (mBean!!.code == 0) {
                if (mBean?.data?.is_all==1&& isOwner==1){
                    var sendBean = SendMessageBean()
                    sendBean.table_id = tableId
                    sendBean.type = 3007
                    sendBean.token = token
                    Logger.i("等待其他人选择是否进入下一轮: " + Gson().toJson(sendBean).toString())
                    App.mNettyClient.sendMsgToServer(Gson().toJson(sendBean).toString(), ChannelFutureListener { })
                    ThinkListActivity.actionStart(this,tableId,time)
                    finish()
                }
            }
            // Any message carrying data.list refreshes the eleven seat slots, even when code is
            // not 0. Slot n reads list[n - 1]. A non-empty avatar fills in the name and picture;
            // then is_online == 0 shows the red overlay with 掉线, and any other value hides it. A
            // slot whose avatar is empty keeps what it showed before.
            if (mBean?.data?.list != null) {
                if (mBean!!.data.list.size > 0) {
                    if (mBean.data.list[0]?.avatar!!.isNotEmpty()){
                        tv_name1.text = mBean.data.list[0]?.username
                        GlideApp.with(this).load(mBean.data.list[0]?.avatar).into(iv_avatar1)
                        mBean.data.list[0]?.let {
                            if (it.is_online ==0){
                                view1.visibility = View.VISIBLE
                                tv_message1.visibility =  View.VISIBLE
                                view1.setBackgroundColor(resources.getColor(R.color.color_red30))
                                tv_message1.text ="掉线"
                            }else{
                                view1.visibility =  View.GONE
                                tv_message1.visibility =  View.GONE
                            }
                        }
                    }
                    if (mBean.data.list[1]?.avatar!!.isNotEmpty()){
                        tv_name2.text = mBean.data.list[1]?.username
                        GlideApp.with(this).load(mBean.data.list[1]?.avatar).into(iv_avatar2)
                        mBean.data.list[1]?.let {
                            if (it.is_online ==0){
                                view2.visibility = View.VISIBLE
                                tv_message2.visibility =  View.VISIBLE
                                view2.setBackgroundColor(resources.getColor(R.color.color_red30))
                                tv_message2.text ="掉线"
                            }else{
                                view2.visibility =  View.GONE
                                tv_message2.visibility = View.GONE
                            }
                        }
                    }
                    if (mBean.data.list[2]?.avatar!!.isNotEmpty()){
                        tv_name3.text = mBean.data.list[2]?.username
                        GlideApp.with(this).load(mBean.data.list[2]?.avatar).into(iv_avatar3)
                        mBean.data.list[2]?.let {
                            if (it.is_online ==0){
                                view3.visibility = View.VISIBLE
                                tv_message3.visibility =  View.VISIBLE
                                view3.setBackgroundColor(resources.getColor(R.color.color_red30))
                                tv_message3.text ="掉线"
                            }else{
                                view3.visibility =  View.GONE
                                tv_message3.visibility =  View.GONE
                            }
                        }
                    }
                    if (mBean.data.list[3]?.avatar!!.isNotEmpty()){
                        tv_name4.text = mBean.data.list[3]?.username
                        GlideApp.with(this).load(mBean.data.list[3]?.avatar).into(iv_avatar4)
                        mBean.data.list[3]?.let {
                            if (it.is_online ==0){
                                view4.visibility = View.VISIBLE
                                tv_message4.visibility =  View.VISIBLE
                                view4.setBackgroundColor(resources.getColor(R.color.color_red30))
                                tv_message4.text ="掉线"
                            }else{
                                view4.visibility =  View.GONE
                                tv_message4.visibility =  View.GONE
                            }
                        }
                    }
                    if (mBean.data.list[4]?.avatar!!.isNotEmpty()){
                        tv_name5.text = mBean.data.list[4]?.username
                        GlideApp.with(this).load(mBean.data.list[4]?.avatar).into(iv_avatar5)
                        mBean.data.list[4]?.let {
                            if (it.is_online ==0){
                                view5.visibility = View.VISIBLE
                                tv_message5.visibility =  View.VISIBLE
                                view5.setBackgroundColor(resources.getColor(R.color.color_red30))
                                tv_message5.text ="掉线"
                            }else{
                                view5.visibility =  View.GONE
                                tv_message5.visibility =  View.GONE
                            }
                        }
                    }
                    if (mBean.data.list[5]?.avatar!!.isNotEmpty()){
                        tv_name6.text = mBean.data.list[5]?.username
                        GlideApp.with(this).load(mBean.data.list[5]?.avatar).into(iv_avatar6)
                        mBean.data.list[5]?.let {
                            if (it.is_online ==0){
                                view6.visibility = View.VISIBLE
                                tv_message6.visibility =  View.VISIBLE
                                view6.setBackgroundColor(resources.getColor(R.color.color_red30))
                                tv_message6.text ="掉线"
                            }else{
                                view6.visibility =  View.GONE
                                tv_message6.visibility =  View.GONE
                            }
                        }
                    }
                    if (mBean.data.list[6]?.avatar!!.isNotEmpty()){
                        tv_name7.text = mBean.data.list[6]?.username
                        GlideApp.with(this).load(mBean.data.list[6]?.avatar).into(iv_avatar7)
                        mBean.data.list[6]?.let {
                            if (it.is_online ==0){
                                view7.visibility = View.VISIBLE
                                tv_message7.visibility =  View.VISIBLE
                                view7.setBackgroundColor(resources.getColor(R.color.color_red30))
                                tv_message7.text ="掉线"
                            }else{
                                view7.visibility =  View.GONE
                                tv_message7.visibility =  View.GONE
                            }
                        }
                    }
                    if (mBean.data.list[7]?.avatar!!.isNotEmpty()){
                        tv_name8.text = mBean.data.list[7]?.username
                        GlideApp.with(this).load(mBean.data.list[7]?.avatar).into(iv_avatar8)
                        mBean.data.list[7]?.let {
                            if (it.is_online ==0){
                                view8.visibility = View.VISIBLE
                                tv_message8.visibility =  View.VISIBLE
                                view8.setBackgroundColor(resources.getColor(R.color.color_red30))
                                tv_message8.text ="掉线"
                            }else{
                                view8.visibility =  View.GONE
                                tv_message8.visibility =  View.GONE
                            }
                        }
                    }
                    if (mBean.data.list[8]?.avatar!!.isNotEmpty()){
                        tv_name9.text = mBean.data.list[8]?.username
                        GlideApp.with(this).load(mBean.data.list[8]?.avatar).into(iv_avatar9)
                        mBean.data.list[8]?.let {
                            if (it.is_online ==0){
                                view9.visibility = View.VISIBLE
                                tv_message9.visibility =  View.VISIBLE
                                view9.setBackgroundColor(resources.getColor(R.color.color_red30))
                                tv_message9.text ="掉线"
                            }else{
                                view9.visibility =  View.GONE
                                tv_message9.visibility =  View.GONE
                            }
                        }
                    }
                    if (mBean.data.list[9]?.avatar!!.isNotEmpty()){
                        tv_name10.text = mBean.data.list[9]?.username
                        GlideApp.with(this).load(mBean.data.list[9]?.avatar).into(iv_avatar10)
                        mBean.data.list[9]?.let {
                            if (it.is_online ==0){
                                view10.visibility = View.VISIBLE
                                tv_message10.visibility =  View.VISIBLE
                                view10.setBackgroundColor(resources.getColor(R.color.color_red30))
                                tv_message10.text ="掉线"
                            }else{
                                view10.visibility =  View.GONE
                                tv_message10.visibility =  View.GONE
                            }
                        }
                    }
                    // Slot 11 is the last seat and follows the same rule as slot 1.
                    if (mBean.data.list[10]?.avatar!!.isNotEmpty()){
                        tv_name11.text = mBean.data.list[10]?.username
                        GlideApp.with(this).load(mBean.data.list[10]?.avatar).into(iv_avatar11)
                        mBean.data.list[10]?.let {
                            if (it.is_online ==0){
                                view11.visibility = View.VISIBLE
                                tv_message11.visibility =  View.VISIBLE
                                view11.setBackgroundColor(resources.getColor(R.color.color_red30))
                                tv_message11.text ="掉线"
                            }else{
                                view11.visibility =  View.GONE
                                tv_message11.visibility =  View.GONE
                            }
                        }
                    }
                }
            }

        } catch (e: Exception) {
            // The exception is logged and reported instead of being rethrown, so it does not
            // propagate out of the subscriber.
            Logger.e("异常:" + e.toString())
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * After the base teardown, sends a type 3001 message for this table, logged as removing the
     * timed wait. It goes out on every destroy, including the finish calls made by the dialogs and
     * message handlers above.
     */
    override fun onDestroy() {
        super.onDestroy()
        var sendBean = SendMessageBean()
        sendBean.table_id = tableId
        sendBean.type = 3001
        sendBean.token = token
        Logger.i("删除定时等待: " + Gson().toJson(sendBean).toString())
        App.mNettyClient.sendMsgToServer(Gson().toJson(sendBean).toString(), ChannelFutureListener { })
    }

    /*群成员状态*/
    private fun getMemberState() {
        // Builds the type 3000 member-state request with table id and token; the type 3000 branch
        // and the seat update in tcpMessageEvent react to messages of that type.
        var mBean = SendMessageBean()
        mBean.table_id = tableId
        mBean.type = 3000
        mBean.token = token
        Logger.i(Gson().toJson(mBean).toString())
        App.mNettyClient.sendMsgToServer(Gson().toJson(mBean).toString(), ChannelFutureListener { })
    }
}
