/*
 * Runs one round of a table session over a Netty socket, in one of two modes chosen by isOwner:
 * the owner picks a row from the question list and answers it, and any other member asks
 * questions. Taps go to ExplorePresenter (ask, answer, library, joinNextExplore, setRemind). Its
 * callbacks through ExploreContract.View update the screen and then send a typed SendMessageBean
 * through App.mNettyClient. Server pushes arrive as TcpMessageEvent on the main thread, are parsed
 * into ExploreBean and are dispatched on code, type and data fields. itemList and offPosition hold
 * the list rows and the selected row; the click handlers, presenter callbacks, delayed removal and
 * push handler all change them.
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

import androidx.recyclerview.widget.DefaultItemAnimator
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

import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_explore_8.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also receives the results of three dialogs. The GiveUpDialog and UrgeGiveUpDialog choices both
 * become joinNextExplore calls, and any OwnerExitDialog acknowledgement closes the screen.
 */
class Explore8Activity : BaseNettyActivity(), ExploreContract.View, View.OnClickListener, UrgeGiveUpDialog.OnGiveActionChangeCallBack,GiveUpDialog.GiveActionCallBack,OwnerExitDialog.KnowCallBack {


    /**
     * Attached to this view in initView; presenter results come back through the
     * ExploreContract.View overrides below.
     */
    private val mPresenter by lazy { ExplorePresenter() }
    /**
     * Read from Preference storage; tableId and token go into every outgoing SendMessageBean and
     * presenter call.
     */
    private var tableId by Preference("table_id", "")
    private var token by Preference("token", "")
    /**
     * initData shows the info dialog unless this is exactly 1.
     */
    private var isExploreRemind by Preference("isExploreRemind", 0)
    /**
     * Wraps itemList itself, and itemList is only changed in place, so the list changes followed
     * by notifyDataSetChanged reach the screen.
     */
    private val mAdapter by lazy { ExploreAdapter(itemList, R.layout.item_answer) }
    /**
     * Fills the recycler inside the history dialog view that initView inflates once.
     */
    private val mHistoryAdapter by lazy {
        HistoryAdapter(
            historyList,
            R.layout.item_explore
        )
    }
    private val linearLayoutManager by lazy { LinearLayoutManager(this) }
    private val historyLinearLayoutManager by lazy { LinearLayoutManager(this) }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_explore_8
    }

    /**
     * One Dialog shared by every showMoreDialog call; it is created on first use and only its
     * content is replaced afterwards.
     */
    var dialog: Dialog? = null
    private var isHasQustion = false
    /**
     * 0 or 1. The handler flips it, answer() sends it, and loadData resets it to 0 for each new
     * question.
     */
    private var isLight = 0
    /**
     * 1 means owner mode; it comes from the is_owner intent extra, defaults to 0 and picks the
     * branch in most handlers.
     */
    private var isOwner = 0
    private var ivDel: ImageView? = null
    var ivGif: ImageView? = null
    /**
     * Index into itemList of the row that bt_send answers. It is set by a row tap and by loadData,
     * and shifted by the delayed removal in pushAnswer.
     */
    private var offPosition = 0
    private var recycler: RecyclerView? = null
    var tvNextPro: TextView? = null
    /**
     * History dialog content, inflated once in initView and reused by every iv_history tap.
     */
    private var view: View? = null
    private var itemList = ArrayList<NextQusBean.DataBean>()
    private var historyList = ArrayList<HistoryBean.DataBean>()
    /**
     * Elapsed seconds as a string. It sets up the chronometer and is passed on to
     * ThinkAndExpActivity and ThinkListActivity.
     */
    private var time :String = ""
    private var isFirstRequest = true

    override fun initData() {
        // A missing extra falls back to "0". A value that is not a whole number makes toInt below
        // throw NumberFormatException.
        time = intent.getStringExtra("time") ?: "0"
        isOwner = intent.getIntExtra("is_owner", 0)
        val systemClock = SystemClock.elapsedRealtime()
        // Back-dates the chronometer so it shows time already spent: with time "90" the base is
        // now minus 90000 ms, and the display starts at 01:30 inside the format.
        tv_time.base = systemClock - time.toInt() * 1000
        tv_time.format = "持续时间：%s"
        tv_time.start()
        // Unless the user has turned the reminder off, the info dialog opens on every entry.
        if (isExploreRemind != 1) {
            showInfo()
        }

    }

    /**
     * Sets the screen up for the current mode, binds both adapters and routes every button to
     * onClick.
     */
    override fun initView() {
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content))
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPadding(this, toolbar)
        // Must run before start() and any click, because every presenter call reports back to this
        // view.
        mPresenter.attachView(this)
        mAdapter.setIsOwner(isOwner)
        // Owner mode starts locked: the shadow covers the input and the cursor is hidden until a
        // row tap or loadData unlocks it.
        if (isOwner == 1) {
            et_input.hint = "点击选择您要回答的问题。"
            view_bottom_shadow.visibility = View.VISIBLE
            bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_color66)
            bt_send.setTextColor(resources.getColor(R.color.color_66))
            et_input.isCursorVisible = false
            iv_CC.background = resources.getDrawable(R.drawable.icon_cuicutiwen_gold)

        } else {
            iv_CC.background = resources.getDrawable(R.drawable.icon_jieshutiwen_y)
            // The count in this hint is fixed text; pushQuestion later replaces it with the count
            // from the server.
            et_input.hint = "请向案主提出您的问题。（当前剩余5次）"

        }
        ll_dialog.setOnClickListener {
            showInfo()
        }
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()

        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setOnItemClickListener(onItemClickListener)//item点击事件
        mAdapter.setOnItemChildClickListener(onItemChildClickListener)//item按钮点事件

        // Inflated once so that ivDel, recycler and mHistoryAdapter keep pointing at the same
        // views for every history dialog.
        view = View.inflate(this, R.layout.dialog_qus_list, null)
        ivDel = view?.findViewById<ImageView>(R.id.iv_del)
        recycler = view?.findViewById<RecyclerView>(R.id.recycler)
        mHistoryAdapter.bindToRecyclerView(recycler)
        recycler?.run {
            layoutManager = historyLinearLayoutManager
            itemAnimator = DefaultItemAnimator()
        }
        bt_send?.setOnClickListener(this)
        iv_history?.setOnClickListener(this)
        view_bottom_shadow.setOnClickListener(this)

        iv_next.setOnClickListener(this)
        iv_light.setOnClickListener(this)
        iv_packup.setOnClickListener(this)
        iv_develop.setOnClickListener(this)
        iv_CC.setOnClickListener(this)
    }

    /**
     * A tap records the row as the answer target. Only when that row's answer text is still hidden
     * does it also reveal the row's answer line and unlock the input; a repeat tap only moves
     * offPosition.
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        offPosition = position
        // Looked up inside the tapped row view, so this tv_answer hides the activity's synthetic
        // tv_answer within the lambda.
        val tv_answer = view.findViewById<TextView>(R.id.tv_answer)
        val img_line = view.findViewById<ImageView>(R.id.img_line)
        if (tv_answer.visibility == View.GONE) {
            tv_answer.visibility = View.VISIBLE
            tv_answer.text = "答："
            img_line.visibility = View.VISIBLE
            view_bottom_shadow.visibility = View.GONE
            bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_yellow)
            bt_send.setTextColor(resources.getColor(R.color.purple))
            et_input.isCursorVisible = true
            et_input.hint = "请输入您的答案"
        }
    }

    // item按钮点击事件
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        if (view.id == R.id.iv_clean) {
            // Drops the tapped row locally only; nothing is sent to the presenter or the server.
            var itemList2 = ArrayList<NextQusBean.DataBean>()
            itemList2.add(itemList[position])
            itemList.removeAll(itemList2)
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Sends two requests: owner info through the presenter, and member state over the socket,
     * whose reply is handled in tcpMessageEvent.
     */
    override fun start() {
        mPresenter.ownerInfo(tableId)
        getMemberState()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // 提交按钮
            R.id.bt_send -> {
                // In owner mode the text is an answer to the selected row; otherwise it is a new
                // question.
                if (isOwner == 1) {

                    // Text typed but no valid selection. For example, an empty itemList with
                    // offPosition 0 fails the indices check and shows the toast.
                    if (et_input.text.toString().isNotEmpty() && offPosition !in itemList.indices) {
                        showToast("点击选择您要回答的问题。")
                    } else if (et_input.text.toString().isNotEmpty()) {
                        // The answer goes to the question at offPosition, the row tapped last. It
                        // is 0 when no row has been tapped, and -1 once that row is gone.
                        mPresenter.answer(
                            tableId, itemList[offPosition].question_id.toString(),
                            et_input.text.toString(), isLight
                        )
                    } else {
                        // Empty input never reaches the presenter, in either mode.
                        showToast("请输入内容")
                    }

                } else {
                    if (et_input.text.toString().isNotEmpty()) {
                        // On success the presenter calls pushQuestion with the remaining question
                        // count.
                        mPresenter.ask(tableId, et_input.text.toString())
                    } else {
                        showToast("请输入内容")
                    }
                }
            }
            // 历史问题按钮
            R.id.iv_history -> {
                // The library request goes out before the dialog shows; its result fills the
                // already visible list through loadHistory.
                mPresenter.library(tableId)
                val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
                // The shared view may still belong to the previous dialog, so it is detached
                // before it becomes this dialog's content.
                CommonUtil.removeSelfFromParent(view)
                dialog.setContentView(view)
                CommonUtil.setDialogWidth(dialog, this)
                val dialogWindow = dialog.window
                dialogWindow?.setGravity(Gravity.CENTER)
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
                // Rebound on every open so the close icon dismisses the newest dialog rather than
                // an earlier one.
                ivDel?.setOnClickListener {
                    dialog.dismiss()
                }
            }
            R.id.iv_next -> {
            }
            // 亮
            R.id.iv_light -> {
                // When unlit, the overlay fades in over 250 ms and message 1 arrives 500 ms later
                // to hide it and set isLight to 1. When lit, message 1 is sent at once, so the
                // state returns to 0 with no overlay.
                if (isLight == 0) {
                    ll_light.visibility = View.VISIBLE
                    val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
                    //设置动画持续时长
                    alphaAnimation.duration = 250

                    ll_light.startAnimation(alphaAnimation)

                    handler.sendEmptyMessageDelayed(1, 500)
                } else {
                    handler.sendEmptyMessage(1)
                }
            }
            //展开
            R.id.iv_develop -> {
                // Expand and collapse set the same seven views to opposite states; change the two
                // branches together.
                iv_packup.visibility = View.VISIBLE
                iv_develop.visibility = View.GONE
                iv_head.visibility = View.INVISIBLE
                iv_head_top.visibility = View.VISIBLE
                tv_answer.visibility = View.VISIBLE
                view_line.visibility = View.VISIBLE
                iv_bottom.visibility = View.VISIBLE
            }
            //收起
            R.id.iv_packup -> {
                iv_develop.visibility = View.VISIBLE
                iv_packup.visibility = View.GONE
                iv_head.visibility = View.VISIBLE
                iv_head_top.visibility = View.INVISIBLE
                tv_answer.visibility = View.GONE
                view_line.visibility = View.GONE
                iv_bottom.visibility = View.GONE
            }
            //催促提问
            R.id.iv_CC -> {
                if (isOwner == 1) {
                    // Only the owner sends type 3006 straight to the socket. Other members see it
                    // as a push, which opens UrgeGiveUpDialog.
                    val sendBean = SendMessageBean()
                    sendBean.table_id = tableId
                    sendBean.type = 3006
                    // The JSON is logged before token is set, so the log line carries no token;
                    // every send in this class follows the same order.
                    Logger.i("催促提问: " + Gson().toJson(sendBean))
                    sendBean.token = token
                    App.mNettyClient.sendMsgToServer(Gson().toJson(sendBean), UrgeQuestionListener())
                } else {
                    // Members get GiveUpDialog instead, and their choice comes back through
                    // actionCode.
                    val  dialog = GiveUpDialog(this, R.style.ActionSheetDialogStyle, this)
                    dialog.show()
                }
            }
        }
    }

    /**
     * Runs after a question is asked. It sets the member's input from the remaining count, then
     * sends type 3004 with the new problem_id.
     */
    override fun pushQuestion(pushQusBean: PushQusBean) {

        et_input.setText("")
            // A count of 0 locks the input the same way waitOthersToNext does. Any other count
            // unlocks it and puts the count in the hint, for example 3 remaining.
            if (pushQusBean.data.count==0){
                et_input.hint = "您已结束提问，请等待案主回答……"
                view_bottom_shadow.visibility = View.VISIBLE
                bt_send.background =
                    resources.getDrawable(R.drawable.shape_rectangle5_trans_color66)
                bt_send.setTextColor(resources.getColor(R.color.color_66))
                et_input.isCursorVisible = false
            }else{
                et_input.hint = "请向案主提出您的问题。（当前剩余${pushQusBean.data.count}次）"
                view_bottom_shadow.visibility = View.GONE
                bt_send.background =
                    resources.getDrawable(R.drawable.shape_rectangle5_trans_yellow)
                bt_send.setTextColor(resources.getColor(R.color.purple))
                et_input.isCursorVisible = true
            }
        val sendBean = SendMessageBean()
        sendBean.table_id = tableId
        sendBean.problem_id = pushQusBean.data.problem_id
        sendBean.type = 3004
        Logger.i("推送单条问题: " + Gson().toJson(sendBean))
        sendBean.token = token
        App.mNettyClient.sendMsgToServer(Gson().toJson(sendBean), PushQuestionListener())
    }

    /**
     * Runs after the owner's answer succeeds. It locks the input until the next row tap, sends
     * type 3005, writes the answer into the matching row and removes that row 3 s later.
     */
    override fun pushAnswer(question_id: String, answer: String, pushQusBean: PushQusBean) {
        et_input.hint = "点击选择您要回答的问题。"
        et_input.setText("")
        view_bottom_shadow.visibility = View.VISIBLE
        bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_color66)
        bt_send.setTextColor(resources.getColor(R.color.color_66))
        et_input.isCursorVisible = false
        val sendBean = SendMessageBean()
        sendBean.table_id = tableId
        sendBean.problem_id = pushQusBean.data.problem_id
        sendBean.type = 3005
        Logger.i("推送单条答案: " + Gson().toJson(sendBean))
        sendBean.token = token
        App.mNettyClient.sendMsgToServer(Gson().toJson(sendBean), PushAnswerListener())
        for (index in 0 until itemList.size) {
            // question_id must parse as an Int, or parseInt throws. The loop updates every row
            // with that id.
            if (itemList[index].question_id == Integer.parseInt(question_id)) {
                itemList[index].answer = answer
                mAdapter.notifyDataSetChanged()
            }
        }
        // The removal searches by id instead of using an index from now, because rows may be added
        // or removed during the 3000 ms wait.
        val handler = Handler()
        handler.postDelayed({
            for (i in 0 until itemList.size) {
                if (itemList[i].question_id == Integer.parseInt(question_id)) {
                    val itemList2 = ArrayList<NextQusBean.DataBean>()
                    itemList2.add(itemList[i])
                    itemList.removeAll(itemList2)
                    // Keeps offPosition on the same row. With rows [A, B, C] and offPosition 2
                    // (C), removing B at i=1 moves offPosition to 1, which is still C.
                    if (i < offPosition) offPosition-- else if (i == offPosition) offPosition = -1
                    mAdapter.notifyDataSetChanged()
                    // the list has shrunk, so the remaining indices are no longer valid
                    break
                }
            }
        }, 3000)
    }

    override fun askSuccess(mBean: NextQusBean.DataBean?) {
    }

    /**
     * Only the owner reacts. The screen shows the asker's seat and name, the light resets to off,
     * and the list is replaced by this single question with an empty answer, selected at row 0.
     */
    override fun loadData(mBean: NextQusBean.DataBean) {
        if (isOwner == 1) {
            iv_wenti.visibility = View.VISIBLE
            iv_wenti_number.visibility = View.VISIBLE
            tv_wenti_number.visibility = View.VISIBLE
            tv_wenti_name.visibility = View.VISIBLE
            iv_light.visibility = View.VISIBLE
            iv_neirong.visibility = View.VISIBLE
            recyclerView.visibility = View.VISIBLE
        tv_wenti_number?.text = mBean.seat_no.toString()
        tv_wenti_name?.text = mBean.username.toString()
        iv_light.setImageDrawable(resources.getDrawable(R.drawable.icon_light_gray))
        isLight = 0
        view_bottom_shadow.visibility = View.GONE
        bt_send.background =
            resources.getDrawable(R.drawable.shape_rectangle5_trans_yellow)
        bt_send.setTextColor(resources.getColor(R.color.theme_gold))
        et_input.isCursorVisible = true
        // Only question and question_id are copied, so the list row carries no username or
        // seat_no.
        val bean = NextQusBean.DataBean()
        bean.question = mBean.question
        bean.question_id = mBean.question_id
        bean.answer = ""
        et_input.setText("")
        et_input.hint = "请输入您的回答"
        itemList.clear()
        // Selecting row 0 lets bt_send answer this question without a tap.
        offPosition = 0
        itemList.add(bean)
        mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Built during construction and used only by the iv_light button.
     */
    val handler: Handler

    //点亮灯
    init {
        // Only message 1 is handled: it hides the overlay and flips isLight and its icon.
        // removeMessages then drops any pending toggle. For example, taps at 0 ms and 100 ms while
        // unlit queue messages for 500 and 600 ms; the first lights the icon and the second is
        // removed, so the result is one toggle.
        handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                if (msg.what == 1) {
                    ll_light.visibility = View.GONE
                    if (isLight == 1) {
                        isLight = 0
                        iv_light.setImageDrawable(resources.getDrawable(R.drawable.icon_light_gray))
                    } else {
                        isLight = 1
                        iv_light.setImageDrawable(resources.getDrawable(R.drawable.icon_light_yellow))
                    }
                    removeMessages(1)
                }
            }
        }
    }

    /**
     * A null or empty result leaves the previous history on screen; a non-empty one replaces it
     * completely.
     */
    override fun loadHistory(list: List<HistoryBean.DataBean>?) {
        if (list.isNullOrEmpty()) {
        } else {
            historyList.clear()
            historyList.addAll(list!!)
            mHistoryAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Fills the activity-level title and the collapsible content panel that iv_develop and
     * iv_packup show and hide.
     */
    override fun setTitleAndContent(title: String?, content: String?) {
        tv_title.text = title
        tv_answer.text = content
    }

    //通用
    override fun waitAnswer() {
    }

    /**
     * The button closes the dialog and opens ThinkAndExpActivity without finishing this screen.
     * The dialog cannot be dismissed by touching outside it.
     */
    override fun toThinkAndExpActivity() {
        val view = View.inflate(this, R.layout.dialog_second_ask, null)
        val bt_wochidao = view.findViewById<Button>(R.id.bt_wochidao)
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, this)
        val dialogWindow = dialog.window
        dialogWindow!!.setGravity(Gravity.CENTER)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        bt_wochidao?.setOnClickListener {
            dialog.dismiss()
            this.startActivity(Intent(this, ThinkAndExpActivity::class.java))
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
    }

    override fun clickFail() {
    }

    /**
     * Asks whether to join another round, through showMoreDialog.
     */
    override fun isNext() {
        showMoreDialog()
    }

    /**
     * The owner sees the waiting animation at once, with the choice area and title hidden. A
     * member picks bt_more (1) or bt_none (0); either one switches to the waiting animation and
     * calls joinNextExplore with that value.
     */
    private fun showMoreDialog() {
        val view = View.inflate(this, R.layout.dialog_more_explore, null)

        val rl = view.findViewById<RelativeLayout>(R.id.rl)
        val ivTitle = view.findViewById<ImageView>(R.id.iv_title)
        val bt_more = view.findViewById<Button>(R.id.bt_more)
        val bt_none = view.findViewById<Button>(R.id.bt_none)
        // ivGif and tvNextPro are fields, so they always point into the most recently inflated
        // dialog view.
        ivGif = view.findViewById(R.id.iv_gif)
        tvNextPro = view.findViewById(R.id.tv_next_pro)

        if (isOwner == 1) {
            rl.visibility = View.GONE
            ivTitle.visibility = View.GONE
            ivGif?.visibility = View.VISIBLE
            GlideApp.with(this).asGif().load(R.drawable.gif_dengdai).into(ivGif!!)
        }
        // Reusing the Dialog means repeated isNext calls replace the content of one dialog instead
        // of stacking new ones.
        if (dialog == null) dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        dialog?.setContentView(view)
        CommonUtil.setDialogWidth(dialog!!, this)
        val dialogWindow = dialog?.window
        dialogWindow!!.setGravity(Gravity.CENTER)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
        bt_more.setOnClickListener {
            GlideApp.with(this).asGif().load(R.drawable.gif_dengdai).into(ivGif!!)
            ivGif?.visibility = View.VISIBLE
            rl.visibility = View.GONE
            ivTitle.visibility = View.GONE
            mPresenter.joinNextExplore(tableId, 1)
        }
        bt_none.setOnClickListener {
            GlideApp.with(this).asGif().load(R.drawable.gif_dengdai).into(ivGif!!)
            ivGif?.visibility = View.VISIBLE
            rl.visibility = View.GONE
            ivTitle.visibility = View.GONE
            mPresenter.joinNextExplore(tableId, 0)
        }
    }

    /**
     * Each tap on the row toggles the checkbox and at once saves the choice with setRemind(2, 1)
     * when checked or setRemind(2, 0) when unchecked. Only the button closes the dialog.
     */
    private fun showInfo() {
        val view = View.inflate(this, R.layout.dialog_first_exploreinfo, null)
        val buy = view.findViewById<Button>(R.id.bt_wochidao)
        val ll = view.findViewById<LinearLayout>(R.id.ll_notremind)
        val checkBox = view.findViewById<CheckBox>(R.id.checkbox)

        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)

        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, this)
        val dialogWindow = dialog.window
        dialogWindow?.setGravity(Gravity.CENTER)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        ll?.setOnClickListener {


            if (checkBox.isChecked) {
                checkBox.isChecked = false
                mPresenter.setRemind(2, 0)
            } else {
                checkBox.isChecked = true
                mPresenter.setRemind(2, 1)

            }

        }

        buy?.setOnClickListener {

            dialog.dismiss()

        }
    }

    /**
     * Only next == 0 does anything: it locks the input and disables the urge button; any other
     * value leaves the screen unchanged.
     */
    override fun waitOthersToNext(next: Int) {
        if (next == 0) {
            et_input.hint = "您已结束提问，请等待其它成员"
            iv_CC.background = resources.getDrawable(R.drawable.icon_jieshutiwen_g)
            iv_CC.isClickable = false
            iv_CC.isEnabled = false
            //shadow盖住输入框不让输入
            view_bottom_shadow.visibility = View.VISIBLE
            bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_color66)
            bt_send.setTextColor(resources.getColor(R.color.color_66))
            et_input.isCursorVisible = false
        }
    }

    /**
     * Every event is passed on unchanged; the ACTION_UP branch is empty.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_UP -> {
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 1 joins the next round with 1; any other code sends 0.
     */
    override fun actionGiveCode(i: Int)
    {
        when(i){
            1 -> {
                mPresenter.joinNextExplore(tableId, 1)
            }
            else -> {
                mPresenter.joinNextExplore(tableId, 0)
            }
        }
    }

    /**
     * Same mapping as actionGiveCode: 1 sends 1, anything else sends 0.
     */
    override fun actionCode(i: Int) {
        when(i){
            1 -> {
                mPresenter.joinNextExplore(tableId, 1)
            }
            else -> {
                mPresenter.joinNextExplore(tableId, 0)
            }
        }
    }

    /**
     * Closes the screen whatever value the dialog reports.
     */
    override fun knowCallBack(i: Int) {
        this.finish()
    }

    /**
     * The blocks below are separate ifs, not an else chain, so one message can match several of
     * them. The member grid block at the end checks neither code nor type. Any exception,
     * including a failed parse, is logged and reported, and the rest of that message is skipped.
     */
    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun tcpMessageEvent(event: TcpMessageEvent) {
        Logger.e("ExploreActivity 接受EventBus消息" + event.msg)
        try {
            // 用Gson
            var mBean = Gson().fromJson(event.msg, ExploreBean::class.java)
            // 状态广播
            if (mBean != null) {
                if (mBean.code == 0) {
                    if (mBean.type == 3000) {
                        // Table states 2 and 3 both open OwnerExitDialog, whose callback finishes
                        // this screen.
                        if(mBean.data.table_state == 2){
                            val  dialog = OwnerExitDialog(this, R.style.ActionSheetDialogStyle,this)
                            dialog.show()

                        }

                    }
                }
            }
            // 状态广播
            if (mBean != null) {
                if (mBean.code == 0) {
                    if (mBean.type == 3000) {
                        if(mBean.data.table_state == 3){
                            val  dialog = OwnerExitDialog(this, R.style.ActionSheetDialogStyle,this)
                            dialog.show()

                        }

                    }
                }
            }
            // 追加问题
            if (mBean != null){
                if (mBean.code == 0){
                    if (mBean.type == 3004){
                        // A type 3004 push appends a full row with asker, seat and answer to every
                        // receiver's list.
                        recyclerView.visibility = View.VISIBLE
                        var bean =  NextQusBean.DataBean()
                        bean.question = mBean.data.question
                        bean.question_id = mBean.data.question_id
                        bean.answer = mBean.data.answer
                        bean.username = mBean.data.username
                        bean.seat_no = mBean.data.seat_no
                       itemList.add(bean)
                        mAdapter.notifyDataSetChanged()
                    }
                    // 追加答案
                    else if (mBean.type == 3005){
                        // Only members apply type 3005 here; the owner already wrote the answer in
                        // pushAnswer.
                        if (isOwner == 0) {
                            recyclerView.visibility = View.VISIBLE
                            for (index in 0 until itemList.size) {
                                if (itemList[index].question_id == mBean.data.question_id) {
                                    itemList[index].answer = mBean.data.answer
                                    mAdapter.notifyDataSetChanged()
                                }
                            }

                        }
                    }
                    // 催促提问
                    else if (mBean.type == 3006){
                        Logger.e("shiifoushoud" )
                        // Only members show the urge dialog, so the owner who sent type 3006 sees
                        // nothing.
                        if (isOwner == 0) {
                            var  dialog = UrgeGiveUpDialog(this, R.style.ActionSheetDialogStyle,this)
                            dialog.show()

                        }
                    }


                }
            }
           //  案主是否选择下一轮
            if (mBean != null){
                if (mBean.code == 0){
                    if (mBean.type == 3007){
                        // A member who receives type 3007 moves to ThinkAndExpActivity, carrying
                        // the elapsed time, and leaves this screen.
                        if(isOwner == 0){
                            ThinkAndExpActivity.actionStart(this,time)
                            this.finish()
                        }

                    }
                }
            }
            // 是否进入冥想列表
            if (mBean != null){
                if (mBean.code == 0){
                    // When is_all is 1 on a code 0 message, the owner broadcasts type 3007 so
                    // members move on, then moves to ThinkListActivity.
                    if (mBean.data.is_all == 1){
                        if (isOwner == 1){
                            // 发广播给所有人。
                            val sendBean = SendMessageBean()
                            sendBean.table_id = tableId
                            sendBean.type = 3007
                            Logger.i("等待其他人选择是否进入下一轮: " + Gson().toJson(sendBean))
                            sendBean.token = token
                            App.mNettyClient.sendMsgToServer(Gson().toJson(sendBean), TcpNextRoundListener())
                           ThinkListActivity.actionStart(this,tableId,time)
                            this.finish()
                        }
                    }
                }
            }
            // 获取在场成员视图

            if (mBean.data?.list != null) {
            if (mBean.data?.list?.size!! > 0) {


                if (mBean.data?.list?.get(0)?.avatar!!.isNotEmpty()) {
                    tv_name1.text = mBean.data?.list?.get(0)?.username
                    GlideApp.with(this).load("${mBean?.data?.list?.get(0)?.avatar}").into(
                        iv_avatar1
                    )
                    // is_online 0 shows a red overlay and a label on the seat; any other value
                    // hides both.
                    if (mBean.data?.list?.get(0)?.is_online == 0) {

                        view1?.visibility = View.VISIBLE
                        tv_message1?.visibility = View.VISIBLE
                        view1?.setBackgroundColor(resources.getColor(R.color.color_red30))
                        tv_message1?.text = "掉线"
                    } else {
                        view1?.visibility = View.GONE
                        tv_message1?.visibility = View.GONE
                    }
                }

                if (mBean.data?.list?.get(1)?.avatar!!.isNotEmpty()) {
                    tv_name2.text = mBean.data?.list?.get(1)?.username
                    GlideApp.with(this).load("${mBean?.data?.list?.get(1)?.avatar}").into(
                        iv_avatar2
                    )
                    if (mBean.data?.list?.get(1)?.is_online == 0) {
                        view2?.visibility = View.VISIBLE
                        tv_message2?.visibility = View.VISIBLE
                        view2?.setBackgroundColor(resources.getColor(R.color.color_red30))
                        tv_message2?.text = "掉线"
                    } else {
                        view2?.visibility = View.GONE
                        tv_message2?.visibility = View.GONE
                    }
                }

                if (mBean.data?.list?.get(2)?.avatar!!.isNotEmpty()) {
                    tv_name3.text = mBean.data?.list?.get(2)?.username
                    GlideApp.with(this).load("${mBean?.data?.list?.get(2)?.avatar}").into(
                        iv_avatar3
                    )
                    if (mBean.data?.list?.get(2)?.is_online == 0) {
                        view3?.visibility = View.VISIBLE
                        tv_message3?.visibility = View.VISIBLE
                        view3?.setBackgroundColor(resources.getColor(R.color.color_red30))
                        tv_message3?.text = "掉线"


                    } else {
                        view3.visibility = View.GONE
                        tv_message3?.visibility = View.GONE
                    }
                }

                if (mBean.data?.list?.get(3)?.avatar!!.isNotEmpty()) {
                    tv_name4.text = mBean.data?.list?.get(3)?.username
                    GlideApp.with(this).load("${mBean?.data?.list?.get(3)?.avatar}").into(
                        iv_avatar4
                    )
                    if (mBean.data?.list?.get(3)?.is_online == 0) {
                        view4?.visibility = View.VISIBLE
                        tv_message4?.visibility = View.VISIBLE
                        view4?.setBackgroundColor(resources.getColor(R.color.color_red30))
                        tv_message4?.text = "掉线"


                    } else {
                        view4.visibility = View.GONE
                        tv_message4?.visibility = View.GONE
                    }

                }
                if (mBean.data?.list?.get(4)?.avatar!!.isNotEmpty()) {

                    tv_name5.text = mBean.data?.list?.get(4)?.username
                    GlideApp.with(this).load("${mBean?.data?.list?.get(4)?.avatar}").into(
                        iv_avatar5
                    )
                    if (mBean.data?.list?.get(4)?.is_online == 0) {
                        view5?.visibility = View.VISIBLE
                        tv_message5?.visibility = View.VISIBLE
                        view5?.setBackgroundColor(resources.getColor(R.color.color_red30))
                        tv_message5?.text = "掉线"


                    } else {
                        view5.visibility = View.GONE
                        tv_message5?.visibility = View.GONE
                    }
                }

                if (mBean.data?.list?.get(5)?.avatar!!.isNotEmpty()) {
                    tv_name6.text = mBean.data?.list?.get(5)?.username
                    GlideApp.with(this).load("${mBean?.data?.list?.get(5)?.avatar}")
                        .into(iv_avatar6)
                    if (mBean.data?.list?.get(5)?.is_online == 0) {
                        view6?.visibility = View.VISIBLE
                        tv_message6?.visibility = View.VISIBLE
                        view6?.setBackgroundColor(resources.getColor(R.color.color_red30))
                        tv_message6?.text = "掉线"


                    } else {
                        view6.visibility = View.GONE
                        tv_message6?.visibility = View.GONE
                    }
                }

                if (mBean.data?.list?.get(6)?.avatar!!.isNotEmpty()) {
                    tv_name7.text = mBean.data?.list?.get(6)?.username
                    GlideApp.with(this).load("${mBean?.data?.list?.get(6)?.avatar}")
                        .into(iv_avatar7)
                    if (mBean.data?.list?.get(6)?.is_online == 0) {
                        view7?.visibility = View.VISIBLE
                        tv_message7?.visibility = View.VISIBLE
                        view7?.setBackgroundColor(resources.getColor(R.color.color_red30))
                        tv_message7?.text = "掉线"
                    } else {
                        view7.visibility = View.GONE
                        tv_message7?.visibility = View.GONE
                    }
                }

                if (mBean.data?.list?.get(7)?.avatar!!.isNotEmpty()) {
                    tv_name8.text = mBean.data?.list?.get(7)?.username
                    GlideApp.with(this).load("${mBean?.data?.list?.get(7)?.avatar}")
                        .into(iv_avatar8)
                    if (mBean.data?.list?.get(7)?.is_online == 0) {
                        view8?.visibility = View.VISIBLE
                        tv_message8?.visibility = View.VISIBLE
                        view8?.setBackgroundColor(resources.getColor(R.color.color_red30))
                        tv_message8?.text = "掉线"
                    } else {
                        view8.visibility = View.GONE
                        tv_message8?.visibility = View.GONE
                    }
                }

            }
            }
        } catch (e: Exception) {
            // Sends the caught exception to Bugly's CrashReport, so a bad push never crashes the
            // screen.
            Logger.e("异常:" + e.toString())
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Sends type 3001 on every destroy, including after the finish calls that move on to the next
     * screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        val sendBean = SendMessageBean()
        sendBean.table_id = tableId
        sendBean.type = 3001
        Logger.i("删除定时等待: " + Gson().toJson(sendBean))
        sendBean.token = token
        App.mNettyClient.sendMsgToServer(Gson().toJson(sendBean), DestroyListener())
    }


    /**
     * This and the five listeners below have empty operationComplete bodies, so the result of
     * every socket send is ignored.
     */
    private class DestroyListener : ChannelFutureListener {
        override fun operationComplete(future: ChannelFuture) {
        }
    }

    private class PushAnswerListener : ChannelFutureListener {
        override fun operationComplete(future: ChannelFuture) {
        }
    }

    private class  UrgeQuestionListener : ChannelFutureListener {
        override fun operationComplete(future: ChannelFuture) {
        }
    }


    private class PushQuestionListener : ChannelFutureListener {
        override fun operationComplete(future: ChannelFuture) {
        }
    }

    private class TcpNextRoundListener : ChannelFutureListener {
        override fun operationComplete(future: ChannelFuture) {
        }
    }
    private class MemberStateListener : ChannelFutureListener {
        override fun operationComplete(future: ChannelFuture) {
        }
    }

    /**
     * Sends the type 3000 member-state request. The reply fills the seat grid and the table-state
     * checks in tcpMessageEvent.
     */
    private fun getMemberState() {
        val mBean = SendMessageBean()
        mBean.table_id = tableId
        mBean.type =  3000
        Logger.i(Gson().toJson(mBean))
        mBean.token = token
        App.mNettyClient.sendMsgToServer(Gson().toJson(mBean), MemberStateListener())
    }
}
