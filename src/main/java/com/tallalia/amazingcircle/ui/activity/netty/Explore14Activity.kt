/*
 * Runs the live question-and-answer screen for a fourteen-seat table, where one member is the
 * owner (isOwner 1) who answers and the other members ask questions. User actions go through
 * onClick and the adapter listeners to ExplorePresenter. Presenter results come back through the
 * ExploreContract.View callbacks such as loadData, pushQuestion and pushAnswer. Those callbacks
 * send typed JSON messages over App.mNettyClient. Incoming socket messages arrive as
 * TcpMessageEvent on the main thread and update itemList, the fourteen seat views, and the dialogs
 * or activities that follow. itemList, offPosition and isLight are shared between these paths.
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
import android.view.Window
import android.view.animation.AlphaAnimation
import android.widget.Button
import android.widget.CheckBox
import android.widget.Chronometer
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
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

import io.netty.channel.ChannelFutureListener

import kotlinx.android.synthetic.main.activity_explore_9.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 解惑页面（十四个座位）
 */
class Explore14Activity : BaseNettyActivity(), ExploreContract.View, View.OnClickListener, UrgeGiveUpDialog.OnGiveActionChangeCallBack, GiveUpDialog.GiveActionCallBack, OwnerExitDialog.KnowCallBack {


    /**
     * Created on first use; initView attaches this activity to it before any other call, and every
     * later request goes through this one instance.
     */
    private val mPresenter: ExplorePresenter by lazy { ExplorePresenter() }

    /**
     * Read from the "is_owner" intent extra in initData, with 0 if the extra is missing. Only the
     * value 1 takes the owner branches; any other value is treated as a member.
     */
    private var isOwner: Int = 0  //是否是案主 0否 1是
    /**
     * Backed by Preference, so every read and write goes to stored settings and not to a plain
     * field; every presenter call and socket message on this screen uses this table id.
     */
    private var tableId by Preference("table_id", "")
    private var token by Preference("token", "")
    /**
     * initData shows the intro dialog unless this stored value is exactly 1, so a missing setting
     * (default 0) shows it.
     */
    private var isExploreRemind by Preference("isExploreRemind", 0)
    /**
     * Backing list shared with mAdapter. Every add, remove or answer change must be followed by
     * notifyDataSetChanged, or the list on screen falls out of step with the data.
     */
    private var itemList: ArrayList<NextQusBean.DataBean> = ArrayList()
    private var historyList: ArrayList<HistoryBean.DataBean> = ArrayList()
    private var recycler: RecyclerView? = null
    /**
     * Elapsed session time in whole seconds, kept as the raw string from the intent. It is passed
     * on unchanged when moving to ThinkAndExpActivity or ThinkListActivity.
     */
    private var time: String = ""
    /**
     * Index into itemList of the question the owner picked. The answer send only accepts it while
     * it is a valid index. pushAnswer shifts it down or sets it to -1 when rows before or at it
     * are removed.
     */
    private var offPosition: Int = 0
    /**
     * Created once by showMoreDialog and reused on later calls; only its content view is replaced
     * each time.
     */
    var dialog: Dialog? = null
    /**
     * Bulb state sent with each answer. The handler flips it; loadData resets it to 0 for every
     * new question.
     */
    private var isLight: Int = 0  //0暗 1亮
    /**
     * Assigned from the dialog layout each time showMoreDialog runs; the button handlers there
     * load the waiting GIF into it with !!, so the layout must contain iv_gif.
     */
    var ivGif: ImageView? = null
    var tvNextPro: TextView? = null
    /**
     * Content of the question-library dialog. It is inflated once in initView and re-parented into
     * a new Dialog on every history tap.
     */
    private var view: View? = null
    private var ivDel: ImageView? = null
    private var isFirstRequest = true
    private var isHasQustion: Boolean = false
    /**
     * Built on the same itemList instance, so changes to itemList reach the adapter without
     * handing it a new list.
     */
    private val mAdapter: ExploreAdapter by lazy {
        ExploreAdapter(itemList, R.layout.item_answer)
    }
    private val mHistoryAdapter: HistoryAdapter by lazy {
        HistoryAdapter(historyList, R.layout.item_explore)
    }
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }
    private val historyLinearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_explore_9
    }

    override fun initData() {
        // A missing "time" extra falls back to "0", so the chronometer starts from zero.
        time = intent.getStringExtra("time") ?: "0"
        isOwner = intent.getIntExtra("is_owner", 0)
        val chronometer = findViewById<Chronometer>(R.id.tv_time)
        // Backdates the base so the clock shows time already spent. For example, time "90" gives
        // base = now − 90000 ms, and the display starts at 01:30. The string must parse as an Int
        // or toInt throws.
        chronometer.base = SystemClock.elapsedRealtime() - time.toInt() * 1000
        // Chronometer puts its elapsed-time text in place of %s.
        chronometer.format = "持续时间：%s"
        chronometer.start()
        if (isExploreRemind != 1) {
            showInfo()
        }
    }

    override fun initView() {
        // Adjusts the content view so the layout keeps room for the soft keyboard over the input
        // bar.
        AndroidBug5497Workaround.assistActivity(this.findViewById(android.R.id.content))
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPadding(this, findViewById<Toolbar>(R.id.toolbar))
        // Must run before any presenter request, so results have a view to call back into.
        mPresenter.attachView(this)
        mAdapter.setIsOwner(isOwner)
        // The owner cannot type until a question is selected: the bottom shadow is shown, the send
        // button is greyed and the cursor is hidden. onItemClick or loadData later undo this.
        if (isOwner == 1) {
            findViewById<EditText>(R.id.et_input).hint = "点击选择您要回答的问题。"
            findViewById<View>(R.id.view_bottom_shadow).visibility = View.VISIBLE
            findViewById<Button>(R.id.bt_send).background = resources.getDrawable(R.drawable.shape_rectangle5_trans_color66)
            findViewById<Button>(R.id.bt_send).setTextColor(resources.getColor(R.color.color_66))
            findViewById<EditText>(R.id.et_input).isCursorVisible = false
            findViewById<ImageView>(R.id.iv_CC).background = resources.getDrawable(R.drawable.icon_cuicutiwen_gold)
        } else {
            findViewById<ImageView>(R.id.iv_CC).background = resources.getDrawable(R.drawable.icon_jieshutiwen_y)
            findViewById<EditText>(R.id.et_input).hint = "请向案主提出您的问题。（当前剩余5次）"
        }
        // Lets the user reopen the intro dialog at any time, even after choosing not to be
        // reminded.
        findViewById<LinearLayout>(R.id.ll_dialog).setOnClickListener {
            showInfo()
        }
        //题目
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()
        // Binds the adapter before the click listeners are set, so the listeners apply to the
        // bound RecyclerView.
        mAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
        mAdapter.onItemClickListener = onItemClickListener
        mAdapter.onItemChildClickListener = onItemChildClickListener

        //题库
        view = View.inflate(this, R.layout.dialog_qus_list, null)
        // Looked up once from the dialog view; onClick sets its listener again for each new
        // Dialog, so it always dismisses the one currently shown.
        ivDel = view?.findViewById(R.id.iv_del)
        recycler = view?.findViewById(R.id.recyclerView)
        mHistoryAdapter.bindToRecyclerView(recycler)
        recycler?.layoutManager = historyLinearLayoutManager
        recycler?.itemAnimator = DefaultItemAnimator()

        // Every control below sends its clicks to onClick. view_bottom_shadow has no branch there,
        // so tapping it does nothing and only blocks taps to the input beneath it.
        findViewById<Button>(R.id.bt_send)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_history)?.setOnClickListener(this)
        findViewById<View>(R.id.view_bottom_shadow).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_next).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_light).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_packup).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_develop).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_CC).setOnClickListener(this)
    }

    /**
     * Asks the presenter for the title and content, then sends the socket message whose replies
     * fill in the seat views in tcpMessageEvent.
     */
    override fun start() {
        mPresenter.ownerInfo(tableId)
        getMemberState()
    }

    /**
     * Handles only what 1. Each delivery hides the light panel and flips isLight, swapping the
     * bulb icon between gray (0) and yellow (1).
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                findViewById<LinearLayout>(R.id.ll_light).visibility = View.GONE
                //切换亮暗
                if (isLight == 1) {
                    isLight = 0
                    findViewById<ImageView>(R.id.iv_light).setImageDrawable(resources.getDrawable(R.drawable.icon_light_gray))
                } else {
                    isLight = 1
                    findViewById<ImageView>(R.id.iv_light).setImageDrawable(resources.getDrawable(R.drawable.icon_light_yellow))
                }
                // Drops any other pending what-1 message, so repeated taps cannot queue extra
                // flips.
                removeMessages(1)
            }
        }
    }

    /**
     * Row tap for selecting the question to answer. It always records the position, but reveals
     * the answer field only the first time that row is opened.
     */
    private val onItemClickListener: BaseQuickAdapter.OnItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            // Set even when the row is already open, so bt_send answers the row tapped last.
            offPosition = position
            val tv_answer = view!!.findViewById<TextView>(R.id.tv_answer)
            val img_line = view.findViewById<ImageView>(R.id.img_line)
            // Opening a row puts "答：" in its answer text and enables the input bar: the shadow is
            // hidden, the send button turns active and the cursor shows.
            if (tv_answer.visibility == View.GONE) {
                tv_answer.visibility = View.VISIBLE
                tv_answer.text = "答："
                img_line.visibility = View.VISIBLE
                findViewById<View>(R.id.view_bottom_shadow).visibility = View.GONE
                findViewById<Button>(R.id.bt_send).background = resources.getDrawable(R.drawable.shape_rectangle5_trans_yellow)
                findViewById<Button>(R.id.bt_send).setTextColor(resources.getColor(R.color.purple))
                findViewById<EditText>(R.id.et_input).isCursorVisible = true
                findViewById<EditText>(R.id.et_input).hint = "请输入您的答案"
            }
        }
    }

    /**
     * Only the close icon is handled; any other child id is ignored.
     */
    private val onItemChildClickListener: BaseQuickAdapter.OnItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            when (view!!.id) {
                R.id.iv_close -> {
                    // Removes the tapped row by value through removeAll, then refreshes the whole
                    // list.
                    var removes: MutableList<NextQusBean.DataBean> = ArrayList()
                    removes.add(itemList[position])
                    itemList.removeAll(removes)
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Central click dispatcher for the toolbar, panel, bulb, send and urge controls registered in
     * initView.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_history -> {
                //history
                mPresenter.library(tableId)
                val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
                // A view can have only one parent, and the same inflated view is reused for each
                // new Dialog, so it must be detached from the previous one first.
                CommonUtil.removeSelfFromParent(view)
                dialog.setContentView(view)
                CommonUtil.setDialogWidth(dialog, this)
                dialog.window?.setGravity(Gravity.CENTER)
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
                // Rebound on every opening, so the close icon dismisses this Dialog and not an
                // earlier one.
                ivDel?.setOnClickListener { dialog.dismiss() }
            }
            // Expand shows the answer panel and the top avatar and hides the develop button;
            // iv_packup below sets the same views back the other way.
            R.id.iv_develop -> {
                findViewById<ImageView>(R.id.iv_packup).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_develop).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_head).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_head_top).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_answer).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.view_line).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_bottom).visibility = View.VISIBLE
            }
            R.id.iv_packup -> {
                findViewById<ImageView>(R.id.iv_develop).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_packup).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_head).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_head_top).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_answer).visibility = View.GONE
                findViewById<ImageView>(R.id.view_line).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_bottom).visibility = View.GONE
            }
            // Turning the bulb on fades the panel in over 250 ms and flips the state 500 ms later
            // through the handler. Turning it off flips the state at once.
            R.id.iv_light -> {
                if (isLight == 0) {
                    findViewById<LinearLayout>(R.id.ll_light).visibility = View.VISIBLE
                    val animation = AlphaAnimation(0.0f, 1.0f)
                    animation.duration = 250
                    findViewById<LinearLayout>(R.id.ll_light).startAnimation(animation)
                    // Delayed so the panel stays on screen for the rest of the fade before the
                    // handler hides it and sets isLight to 1.
                    handler.sendEmptyMessageDelayed(1, 500)
                } else {
                    handler.sendEmptyMessage(1)
                }
            }
            // The owner sends an answer to the selected row; a member sends a new question. An
            // empty input in either case only shows a toast.
            R.id.bt_send -> {
                if (isOwner == 1) {
                    if (findViewById<EditText>(R.id.et_input).text.toString().isNotEmpty()) {
                        // The question answered is the row last tapped (offPosition), or -1 once
                        // that row is gone. The current isLight value is sent along with the
                        // answer, so the bulb state at send time is what gets recorded.
                        if (offPosition in itemList.indices) {
                            mPresenter.answer(tableId, itemList[offPosition].question_id.toString(), findViewById<EditText>(R.id.et_input).text.toString(), isLight)
                        } else
                            showToast("点击选择您要回答的问题。")
                    } else {
                        showToast("请输入内容")
                    }
                } else {
                    // The input is not cleared here; it is reset later, when pushQuestion runs.
                    if (findViewById<EditText>(R.id.et_input).text.toString().isNotEmpty()) {
                        mPresenter.ask(tableId, findViewById<EditText>(R.id.et_input).text.toString())
                    } else
                        showToast("请输入内容")

                }
            }
            // The owner broadcasts an urge message (type 3006 per the log label). A member instead
            // gets a GiveUpDialog, which reports back through the give-up callbacks that call
            // joinNextExplore.
            R.id.iv_CC -> {
                if (isOwner == 1) {
                    val msgBean = SendMessageBean()
                    msgBean.table_id = tableId
                    msgBean.type = 3006
                    Logger.i("催促提问: " + Gson().toJson(msgBean))
                    // The token is set after the log line, so the logged JSON does not carry it.
                    msgBean.token = token
                    App.mNettyClient.sendMsgToServer(Gson().toJson(msgBean), ChannelFutureListener { })
                } else {
                    // The dialog gets this activity as its callback, so its choice comes back to
                    // the actionGiveCode or actionCode handlers below.
                    val dialog = GiveUpDialog(this, R.style.ActionSheetDialogStyle, this)
                    dialog.show()
                }
            }
        }
    }

    /**
     * Called after a member's question has been accepted. data.count is the number of questions
     * the member has left; 0 locks the input bar, and any other value updates the hint with that
     * count.
     */
    override fun pushQuestion(pushQusBean: PushQusBean) {
        findViewById<EditText>(R.id.et_input).setText("")
        // For example, count 2 keeps the input active with the hint ending "（当前剩余2次）"; count 0
        // shows the wait hint and greys the send button.
        if (pushQusBean.data.count == 0) {
            findViewById<EditText>(R.id.et_input).hint = "您已结束提问，请等待案主回答……"
            findViewById<View>(R.id.view_bottom_shadow).visibility = View.VISIBLE
            findViewById<Button>(R.id.bt_send).background = resources.getDrawable(R.drawable.shape_rectangle5_trans_color66)
            findViewById<Button>(R.id.bt_send).setTextColor(resources.getColor(R.color.color_66))
            findViewById<EditText>(R.id.et_input).isCursorVisible = false
        } else {
            findViewById<EditText>(R.id.et_input).hint = "请向案主提出您的问题。（当前剩余${pushQusBean.data.count}次）"
            findViewById<View>(R.id.view_bottom_shadow).visibility = View.GONE
            findViewById<Button>(R.id.bt_send).background = resources.getDrawable(R.drawable.shape_rectangle5_trans_yellow)
            findViewById<Button>(R.id.bt_send).setTextColor(resources.getColor(R.color.purple))
            findViewById<EditText>(R.id.et_input).isCursorVisible = true
        }
        // Broadcasts the new problem_id as type 3004. This activity adds a question row when a
        // 3004 message comes back in through tcpMessageEvent.
        val msgBean = SendMessageBean()
        msgBean.table_id = tableId
        msgBean.problem_id = pushQusBean.data.problem_id
        msgBean.type = 3004
        Logger.i("推送单条问题: " + Gson().toJson(msgBean))
        msgBean.token = token
        App.mNettyClient.sendMsgToServer(Gson().toJson(msgBean), ChannelFutureListener { })
    }

    /**
     * Called after the owner's answer has been accepted. It locks the input until another row is
     * chosen, broadcasts type 3005, shows the answer on matching rows, and removes those rows
     * after 3 seconds.
     */
    override fun pushAnswer(question_id: String, answer: String, pushQusBean: PushQusBean) {
        findViewById<EditText>(R.id.et_input).hint = "点击选择您要回答的问题。"
        findViewById<EditText>(R.id.et_input).setText("")
        findViewById<View>(R.id.view_bottom_shadow).visibility = View.VISIBLE
        findViewById<Button>(R.id.bt_send).background = resources.getDrawable(R.drawable.shape_rectangle5_trans_color66)
        findViewById<Button>(R.id.bt_send).setTextColor(resources.getColor(R.color.color_66))
        findViewById<EditText>(R.id.et_input).isCursorVisible = false
        // Uses the problem_id from the presenter's result, not question_id, for the broadcast.
        val msgBean = SendMessageBean()
        msgBean.table_id = tableId
        msgBean.problem_id = pushQusBean.data.problem_id
        msgBean.type = 3005
        Logger.i("推送单条答案: " + Gson().toJson(msgBean))
        msgBean.token = token
        App.mNettyClient.sendMsgToServer(Gson().toJson(msgBean), ChannelFutureListener { })
        /**
         *add 答案
         */
        for (i in 0 until itemList.size) {
            // question_id must parse as an Int, or toInt throws. Every row with that id gets the
            // answer, not only the first.
            if (itemList[i].question_id == question_id.toInt()) {
                itemList[i].answer = answer
                mAdapter.notifyDataSetChanged()
            }
        }
        // A new Handler on the main looper, separate from the bulb handler, so removeMessages(1)
        // there cannot cancel this removal.
        val handler = Handler()
        val runnable = Runnable {
            // Walks from the end, so removing row i does not shift the rows still to be checked.
            for (i in itemList.size - 1 downTo 0) {
                if (itemList[i].question_id == question_id.toInt()) {
                    var removes: MutableList<NextQusBean.DataBean> = ArrayList()
                    removes.add(itemList[i])
                    itemList.removeAll(removes)
                    // Keeps offPosition on the same question. For example, with offPosition 2,
                    // removing row 0 gives 1, and removing row 2 gives −1, which bt_send rejects.
                    if (i < offPosition) offPosition-- else if (i == offPosition) offPosition = -1
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
        // Delay of 3000 ms, so the answer can be read before its row disappears.
        handler.postDelayed(runnable, 3000)
    }

    /**
     * A null or empty result leaves the previous history in place rather than clearing the dialog.
     */
    override fun loadHistory(list: List<HistoryBean.DataBean>?) {
        if (list != null && list.isNotEmpty()) {
            historyList.clear()
            historyList.addAll(list)
            mHistoryAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Fills the title and the collapsible panel text that iv_develop and iv_packup show and hide.
     */
    override fun setTitleAndContent(title: String?, content: String?) {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_answer).text = content

    }

    /**
     * Gives callers outside this class the bulb handler, so they can post what-1 messages to it.
     */
    fun getHandler(): Handler {
        return handler
    }

    override fun askSuccess(mBean: NextQusBean.DataBean?) {

    }

    override fun waitAnswer() {

    }

    /**
     * Only the owner reacts. The list is replaced with this one question, the question is
     * preselected (offPosition 0), the bulb is reset to off, and the input is unlocked for
     * answering.
     */
    override fun loadData(mBean: NextQusBean.DataBean) {
        // Shows the asker's seat number and name above the question, taken from the incoming bean.
        if (isOwner == 1) {
            findViewById<ImageView>(R.id.iv_wenti).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_wenti_number).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_wenti_number).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_wenti_name).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_light).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_neirong).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_wenti_number).text = mBean.seat_no.toString()
            findViewById<TextView>(R.id.tv_wenti_name).text = mBean.username.toString()
            findViewById<ImageView>(R.id.iv_light).setImageDrawable(resources.getDrawable(R.drawable.icon_light_gray))
            isLight = 0
            findViewById<View>(R.id.view_bottom_shadow).visibility = View.GONE
            (findViewById<Button>(R.id.bt_send)).background = resources.getDrawable(R.drawable.shape_rectangle5_trans_yellow)
            (findViewById<Button>(R.id.bt_send)).setTextColor(resources.getColor(R.color.theme_gold))
            (findViewById<EditText>(R.id.et_input)).isCursorVisible = true
            // Copies only the question, its id and an empty answer; username and seat_no are not
            // copied into the row.
            var newBean: NextQusBean.DataBean = NextQusBean.DataBean()
            newBean.question = mBean.question
            newBean.question_id = mBean.question_id
            newBean.answer = ""
            findViewById<EditText>(R.id.et_input).setText("")
            findViewById<EditText>(R.id.et_input).hint = "请输入您的回答"
            // Clear then add, so the list holds exactly this question and index 0 matches the
            // preset offPosition.
            itemList.clear()
            itemList.add(newBean)
            offPosition = 0
            mAdapter.notifyDataSetChanged()


        }

    }


    /**
     * Shows a one-button notice; pressing it opens ThinkAndExpActivity without finishing this
     * activity.
     */
    override fun toThinkAndExpActivity() {
        val view = View.inflate(this, R.layout.dialog_second_ask, null)
        val bt_know = view.findViewById<Button>(R.id.bt_know)
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, this)
        // Uses !!, so a dialog without a window throws here rather than being skipped.
        val window: Window = dialog.window!!
        window.setGravity(Gravity.CENTER)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        bt_know?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                dialog.dismiss()
                startActivity(Intent(this@Explore14Activity, ThinkAndExpActivity::class.java))
            }
        })
    }

    override fun clickFail() {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showError(errorMsg: String) {

    }

    /**
     * Presenter signal that the round is over; it opens the next-round choice dialog.
     */
    override fun isNext() {
        showMoreDialog()
    }

    /**
     * The owner sees only the waiting animation. A member chooses whether to join the next round;
     * either choice switches to the animation and sends joinNextExplore with 1 or 0.
     */
    private fun showMoreDialog() {
        val view = View.inflate(this, R.layout.dialog_more_explore, null)
        val rl = view.findViewById<RelativeLayout>(R.id.rl)
        val ivTitle = view.findViewById<ImageView>(R.id.iv_title)
        val bt_more = view.findViewById<Button>(R.id.bt_more)
        val bt_none = view.findViewById<Button>(R.id.bt_none)
        ivGif = view.findViewById(R.id.iv_gif)
        tvNextPro = view.findViewById(R.id.tv_next_pro)
        // For the owner, the choice panel and title are hidden before the dialog is shown, so no
        // choice can be made.
        if (isOwner == 1) {
            rl.visibility = View.GONE
            ivTitle.visibility = View.GONE
            ivGif?.visibility = View.VISIBLE
            GlideApp.with(this).asGif().load(R.drawable.gif_dengdai).into(ivGif!!)
        }

        // The Dialog is kept in the field and reused, so later calls show the new content in the
        // same dialog.
        if (dialog == null)
            dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        // Detaches the freshly inflated view from any parent before it becomes the dialog content.
        CommonUtil.removeSelfFromParent(view)
        dialog?.setContentView(view)
        CommonUtil.setDialogWidth(dialog!!, this)
        dialog?.window!!.setGravity(Gravity.CENTER)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
        // "More" sends 1. The buttons are not disabled, so tapping again sends the request again.
        bt_more.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                GlideApp.with(this@Explore14Activity).asGif().load(R.drawable.gif_dengdai).into(ivGif!!)
                ivGif?.visibility = View.VISIBLE
                rl.visibility = View.GONE
                ivTitle.visibility = View.GONE
                mPresenter.joinNextExplore(tableId, 1)
            }
        })
        // "None" sends 0 with the same switch to the waiting animation.
        bt_none.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                GlideApp.with(this@Explore14Activity).asGif().load(R.drawable.gif_dengdai).into(ivGif!!)
                ivGif?.visibility = View.VISIBLE
                rl.visibility = View.GONE
                ivTitle.visibility = View.GONE
                mPresenter.joinNextExplore(tableId, 0)
            }
        })
    }

    /**
     * Intro dialog. Tapping the whole "don't remind" row toggles the checkbox and sends the new
     * state to the presenter at once, so the choice is saved even if the dialog is then closed.
     */
    private fun showInfo() {
        val view = View.inflate(this, R.layout.dialog_first_exploreinfo, null)
        val bt_know = view.findViewById<Button>(R.id.bt_know)
        val ll_notremind = view.findViewById<LinearLayout>(R.id.ll_notremind)
        val checkbox = view.findViewById<CheckBox>(R.id.checkbox)
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, this)
        val window: Window? = dialog.window
        window?.setGravity(Gravity.CENTER)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        // The row handles the tap and flips the checkbox itself, so every toggle is paired with a
        // matching setRemind call.
        ll_notremind?.let {
            it.setOnClickListener {
                if (checkbox.isChecked) {
                    checkbox.isChecked = false
                    mPresenter.setRemind(2, 0)

                } else {
                    checkbox.isChecked = true
                    mPresenter.setRemind(2, 1)
                }
            }
        }
        // Only closes the dialog; the reminder choice has already been sent by the row handler.
        bt_know?.setOnClickListener { dialog.dismiss() }

    }

    /**
     * Only next == 0 is handled. It locks the urge icon and the input bar for a member who has
     * finished asking; any other value changes nothing.
     */
    override fun waitOthersToNext(next: Int) {
        if (next == 0) {
            findViewById<EditText>(R.id.et_input).hint = "您已结束提问，请等待其它成员"
            findViewById<ImageView>(R.id.iv_CC).background = resources.getDrawable(R.drawable.icon_jieshutiwen_g)
            findViewById<ImageView>(R.id.iv_CC).isClickable = false
            findViewById<ImageView>(R.id.iv_CC).isEnabled = false
            findViewById<View>(R.id.view_bottom_shadow).visibility = View.VISIBLE
            findViewById<Button>(R.id.bt_send).background = resources.getDrawable(R.drawable.shape_rectangle5_trans_color66)
            findViewById<Button>(R.id.bt_send).setTextColor(resources.getColor(R.color.color_66))
            findViewById<EditText>(R.id.et_input).isCursorVisible = false
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        ev.action
        return super.dispatchTouchEvent(ev)        //最后记得交给父类分发事件
    }


    /**
     * Any value other than 1 is passed on as 0; for example, i = 2 sends joinNextExplore(tableId,
     * 0).
     */
    override fun actionGiveCode(i: Int) {
        if (i == 1) {
            mPresenter.joinNextExplore(tableId, 1)
        } else {
            mPresenter.joinNextExplore(tableId, 0)
        }
    }

    /**
     * Same mapping as actionGiveCode: 1 joins the next round, anything else declines.
     */
    override fun actionCode(i: Int) {
        if (i == 1) {
            mPresenter.joinNextExplore(tableId, 1)
        } else {
            mPresenter.joinNextExplore(tableId, 0)
        }
    }

    /**
     * Closes this screen whatever value the dialog reports.
     */
    override fun knowCallBack(i: Int) {
        finish()
    }

    /**
     * Runs on the main thread, so view updates here need no posting. Every socket message is
     * parsed into an ExploreBean and checked against each case in turn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    fun tcpMessageEvent(event: TcpMessageEvent) {
        Logger.e("ExploreActivity 接受EventBus消息" + event.msg)
        try {
            // Any exception from parsing or the handlers below, including null data, is caught at
            // the end, logged and reported. Updates made before the exception stay on screen.
            var mBean = Gson().fromJson(event.msg, ExploreBean::class.java)
            // Both table_state 2 and table_state 3 with type 3000 show the same owner-exit dialog;
            // its knowCallBack finishes this activity.
            if (mBean != null && mBean.code == 0 && mBean.type == 3000 && mBean.data.table_state == 2) {
                val dialog = OwnerExitDialog(this, R.style.ActionSheetDialogStyle, this)
                dialog.show()
            }
            //案主离开
            if (mBean != null && mBean.code == 0 && mBean.type == 3000 && mBean.data.table_state == 3) {
                val dialog = OwnerExitDialog(this, R.style.ActionSheetDialogStyle, this)
                dialog.show()
            }
            // A broadcast question (3004) is appended as a new row for every role, owner included,
            // with asker name and seat.
            if (mBean != null && mBean.code == 0 && mBean.type == 3004) {//问题
                findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                var newBean: NextQusBean.DataBean = NextQusBean.DataBean()
                newBean.question = mBean.data!!.question
                newBean.question_id = mBean.data!!.question_id
                newBean.answer = mBean.data!!.answer
                newBean.username = mBean.data!!.username
                newBean.seat_no = mBean.data!!.seat_no
                itemList.add(newBean)
                mAdapter.notifyDataSetChanged()
            } else if (mBean != null && mBean.code == 0 && mBean.type == 3005) {//回答
                // Only members fill in answers from the broadcast; the owner already did so in
                // pushAnswer.
                if (isOwner == 0) {
                    findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    /**
                     *add 答案
                     */
                    for (i in 0 until itemList.size) {
                        if (itemList[i].question_id == mBean.data!!.question_id) {
                            itemList[i].answer = mBean.data!!.answer
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                }
            } else if (mBean != null && mBean.code == 0 && mBean.type == 3006) {//催促提问
                // An urge message (3006) opens the give-up dialog for members only; the owner who
                // sent it sees nothing.
                Logger.e("shiifoushoud")
                if (isOwner == 0) {
                    val dialog = UrgeGiveUpDialog(this, R.style.ActionSheetDialogStyle, this)
                    dialog.show()
                }
            }
            // For members, type 3007 leaves for ThinkAndExpActivity with the same elapsed time and
            // closes this screen.
            if (mBean != null && mBean.code == 0 && mBean.type == 3007) {
                if (isOwner == 0) {
                    ThinkAndExpActivity.actionStart(this, time)
                    finish()
                }
            }
            // Checked for any message type. When data.is_all is 1, the owner broadcasts 3007, the
            // type that moves members on, and then opens ThinkListActivity.
            if (mBean != null && mBean.code == 0 && mBean.data.is_all == 1) {
                if (isOwner == 1) {
                    val msgBean = SendMessageBean()
                    msgBean.table_id = tableId
                    msgBean.type = 3007
                    Logger.i("等待其他人选择是否进入下一轮: " + Gson().toJson(msgBean))
                    msgBean.token = token
                    // Sent before finish, so the members are notified before the owner leaves this
                    // screen.
                    App.mNettyClient.sendMsgToServer(Gson().toJson(msgBean), ChannelFutureListener { })
                    ThinkListActivity.actionStart(this, tableId, time)
                    finish()
                }
            }
            // The seat section runs for any message whose data carries a non-empty list, whatever
            // its type.
            mBean.let {
                // Seats are read by fixed index 0 to 13. A list shorter than 14 makes get(n) throw
                // at the first missing seat, which the catch block handles after the earlier seats
                // have been drawn.
                if (mBean.data?.list != null && mBean.data?.list?.size!! > 0) {//检测是否有数据
                    String?.let {
                        // A seat is drawn only when its avatar string is non-empty. An empty
                        // avatar leaves that seat's views unchanged, and a null avatar throws
                        // through !! into the catch.
                        if (mBean.data?.list?.get(0)?.avatar?.length!! > 0) {
                            tv_name1.text = mBean.data?.list?.get(0)?.username
                            GlideApp.with(this).load("${mBean.data?.list?.get(0)?.avatar}").into(iv_avatar1)
                            mBean.data?.list?.get(0)?.let {
                                // is_online 0 shows a red overlay and the text "掉线"; any other
                                // value hides both. Each later seat block follows the same pattern
                                // for its own numbered views.
                                if (it.is_online == 0) {
                                    view1.visibility = View.VISIBLE
                                    tv_message1.visibility = View.VISIBLE
                                    view1.setBackgroundColor(resources.getColor(R.color.color_red30))
                                    tv_message1.text = "掉线"
                                } else {
                                    view1.visibility = View.GONE
                                    tv_message1.visibility = View.GONE
                                }
                            }
                        }
                    }
                    String?.let {
                        // Second seat: same rules as seat 1, applied to list index 1 and the views
                        // numbered 2.
                        if (mBean.data?.list?.get(1)?.avatar?.length!! > 0) {
                            tv_name2.text = mBean.data?.list?.get(1)?.username
                            GlideApp.with(this).load("${mBean.data?.list?.get(1)?.avatar}").into(iv_avatar2)
                            mBean.data?.list?.get(1)?.let {
                                if (it.is_online == 0) {
                                    view2.visibility = View.VISIBLE
                                    tv_message2.visibility = View.VISIBLE
                                    view2.setBackgroundColor(resources.getColor(R.color.color_red30))
                                    tv_message2.text = "掉线"
                                } else {
                                    view2.visibility = View.GONE
                                    tv_message2.visibility = View.GONE
                                }
                            }
                        }
                    }
                    String?.let {
                        if (mBean.data?.list?.get(2)?.avatar?.length!! > 0) {
                            tv_name3.text = mBean.data?.list?.get(2)?.username
                            GlideApp.with(this).load("${mBean.data?.list?.get(2)?.avatar}").into(iv_avatar3)
                            mBean.data?.list?.get(2)?.let {
                                if (it.is_online == 0) {
                                    view3.visibility = View.VISIBLE
                                    tv_message3.visibility = View.VISIBLE
                                    view3.setBackgroundColor(resources.getColor(R.color.color_red30))
                                    tv_message3.text = "掉线"
                                } else {
                                    view3.visibility = View.GONE
                                    tv_message3.visibility = View.GONE
                                }
                            }
                        }
                    }
                    String?.let {
                        if (mBean.data?.list?.get(3)?.avatar?.length!! > 0) {
                            tv_name4.text = mBean.data?.list?.get(3)?.username
                            GlideApp.with(this).load("${mBean.data?.list?.get(3)?.avatar}").into(iv_avatar4)
                            mBean.data?.list?.get(3)?.let {
                                if (it.is_online == 0) {
                                    view4.visibility = View.VISIBLE
                                    tv_message4.visibility = View.VISIBLE
                                    view4.setBackgroundColor(resources.getColor(R.color.color_red30))
                                    tv_message4.text = "掉线"
                                } else {
                                    view4.visibility = View.GONE
                                    tv_message4.visibility = View.GONE
                                }
                            }
                        }
                    }
                    String?.let {
                        if (mBean.data?.list?.get(4)?.avatar?.length!! > 0) {
                            tv_name5.text = mBean.data?.list?.get(4)?.username
                            GlideApp.with(this).load("${mBean.data?.list?.get(4)?.avatar}").into(iv_avatar5)
                            mBean.data?.list?.get(4)?.let {
                                if (it.is_online == 0) {
                                    view5.visibility = View.VISIBLE
                                    tv_message5.visibility = View.VISIBLE
                                    view5.setBackgroundColor(resources.getColor(R.color.color_red30))
                                    tv_message5.text = "掉线"
                                } else {
                                    view5.visibility = View.GONE
                                    tv_message5.visibility = View.GONE
                                }
                            }
                        }
                    }
                    String?.let {
                        if (mBean.data?.list?.get(5)?.avatar?.length!! > 0) {
                            tv_name6.text = mBean.data?.list?.get(5)?.username

                            GlideApp.with(this).load("${mBean.data?.list?.get(5)?.avatar}").into(iv_avatar6)
                            mBean.data?.list?.get(5)?.let {
                                if (it.is_online == 0) {
                                    view6.visibility = View.VISIBLE
                                    tv_message6.visibility = View.VISIBLE
                                    view6.setBackgroundColor(resources.getColor(R.color.color_red30))
                                    tv_message6.text = "掉线"
                                } else {
                                    view6.visibility = View.GONE
                                    tv_message6.visibility = View.GONE
                                }
                            }
                        }
                    }
                    String?.let {
                        if (mBean.data?.list?.get(6)?.avatar?.length!! > 0) {
                            tv_name7.text = mBean.data?.list?.get(6)?.username
                            GlideApp.with(this).load("${mBean.data?.list?.get(6)?.avatar}").into(iv_avatar7)
                            mBean.data?.list?.get(6)?.let {
                                if (it.is_online == 0) {
                                    view7.visibility = View.VISIBLE
                                    tv_message7.visibility = View.VISIBLE
                                    view7.setBackgroundColor(resources.getColor(R.color.color_red30))
                                    tv_message7.text = "掉线"
                                } else {
                                    view7.visibility = View.GONE
                                    tv_message7.visibility = View.GONE
                                }
                            }
                        }
                    }
                    String?.let {
                        if (mBean.data?.list?.get(7)?.avatar?.length!! > 0) {
                            tv_name8.text = mBean.data?.list?.get(7)?.username
                            GlideApp.with(this).load("${mBean.data?.list?.get(7)?.avatar}").into(iv_avatar8)
                            mBean.data?.list?.get(7)?.let {
                                if (it.is_online == 0) {
                                    view8.visibility = View.VISIBLE
                                    tv_message8.visibility = View.VISIBLE
                                    view8.setBackgroundColor(resources.getColor(R.color.color_red30))
                                    tv_message8.text = "掉线"
                                } else {
                                    view8.visibility = View.GONE
                                    tv_message8.visibility = View.GONE
                                }
                            }
                        }
                    }
                    String?.let {
                        if (mBean.data?.list?.get(8)?.avatar?.length!! > 0) {
                            tv_name9.text = mBean.data?.list?.get(8)?.username
                            GlideApp.with(this).load("${mBean.data?.list?.get(8)?.avatar}").into(iv_avatar9)
                            mBean.data?.list?.get(8)?.let {
                                if (it.is_online == 0) {
                                    view9.visibility = View.VISIBLE
                                    tv_message9.visibility = View.VISIBLE
                                    view9.setBackgroundColor(resources.getColor(R.color.color_red30))
                                    tv_message9.text = "掉线"
                                } else {
                                    view9.visibility = View.GONE
                                    tv_message9.visibility = View.GONE
                                }
                            }
                        }
                    }
                    String?.let {
                        if (mBean.data?.list?.get(9)?.avatar?.length!! > 0) {
                            tv_name10.text = mBean.data?.list?.get(9)?.username
                            GlideApp.with(this).load("${mBean.data?.list?.get(9)?.avatar}").into(iv_avatar10)
                            mBean.data?.list?.get(9)?.let {
                                if (it.is_online == 0) {
                                    view10.visibility = View.VISIBLE
                                    tv_message10.visibility = View.VISIBLE
                                    view10.setBackgroundColor(resources.getColor(R.color.color_red30))
                                    tv_message10.text = "掉线"
                                } else {
                                    view10.visibility = View.GONE
                                    tv_message10.visibility = View.GONE
                                }
                            }
                        }
                    }
                    String?.let {
                        if (mBean.data?.list?.get(10)?.avatar?.length!! > 0) {
                            tv_name11.text = mBean.data?.list?.get(10)?.username
                            GlideApp.with(this).load("${mBean.data?.list?.get(10)?.avatar}").into(iv_avatar11)
                            mBean.data?.list?.get(10)?.let {
                                if (it.is_online == 0) {
                                    view11.visibility = View.VISIBLE
                                    tv_message11.visibility = View.VISIBLE
                                    view11.setBackgroundColor(resources.getColor(R.color.color_red30))
                                    tv_message11.text = "掉线"
                                } else {
                                    view11.visibility = View.GONE
                                    tv_message11.visibility = View.GONE
                                }
                            }
                        }
                    }
                    String?.let {
                        if (mBean.data?.list?.get(11)?.avatar?.length!! > 0) {
                            tv_name12.text = mBean.data?.list?.get(11)?.username
                            GlideApp.with(this).load("${mBean.data?.list?.get(11)?.avatar}").into(iv_avatar12)
                            mBean.data?.list?.get(11)?.let {
                                if (it.is_online == 0) {
                                    view12.visibility = View.VISIBLE
                                    tv_message12.visibility = View.VISIBLE
                                    view12.setBackgroundColor(resources.getColor(R.color.color_red30))
                                    tv_message12.text = "掉线"
                                } else {
                                    view12.visibility = View.GONE
                                    tv_message12.visibility = View.GONE
                                }
                            }
                        }
                    }
                    String?.let {
                        if (mBean.data?.list?.get(12)?.avatar?.length!! > 0) {
                            tv_name13.text = mBean.data?.list?.get(12)?.username
                            GlideApp.with(this).load("${mBean.data?.list?.get(12)?.avatar}").into(iv_avatar13)
                            mBean.data?.list?.get(12)?.let {
                                if (it.is_online == 0) {
                                    view13.visibility = View.VISIBLE
                                    tv_message13.visibility = View.VISIBLE
                                    view13.setBackgroundColor(resources.getColor(R.color.color_red30))
                                    tv_message13.text = "掉线"
                                } else {
                                    view13.visibility = View.GONE
                                    tv_message13.visibility = View.GONE
                                }
                            }
                        }
                    }
                    // Last seat, list index 13, drawn into the views numbered 14; list entries
                    // after index 13 are never read.
                    String?.let {
                        if (mBean.data?.list?.get(13)?.avatar?.length!! > 0) {
                            tv_name14.text = mBean.data?.list?.get(13)?.username
                            GlideApp.with(this).load("${mBean.data?.list?.get(13)?.avatar}").into(iv_avatar14)
                            mBean.data?.list?.get(13)?.let {
                                if (it.is_online == 0) {
                                    view14.visibility = View.VISIBLE
                                    tv_message14.visibility = View.VISIBLE
                                    view14.setBackgroundColor(resources.getColor(R.color.color_red30))
                                    tv_message14.text = "掉线"
                                } else {
                                    view14.visibility = View.GONE
                                    tv_message14.visibility = View.GONE
                                }
                            }

                        }
                    }
                }
            }

        } catch (e: Exception) {
            // Reports the caught exception without rethrowing it, so the activity stays open after
            // a malformed message.
            Logger.e("异常:" + e.toString())
            CrashReport.postCatchedException(e)
        }


    }

    /**
     * The message is sent after super.onDestroy, whenever this activity is destroyed, including
     * after finish.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Type 3001, which the log labels as removing the timed wait for this table.
        val msgBean = SendMessageBean()
        msgBean.table_id = tableId
        msgBean.type = 3001
        Logger.i("删除定时等待: " + Gson().toJson(msgBean))
        msgBean.token = token
        App.mNettyClient.sendMsgToServer(Gson().toJson(msgBean), ChannelFutureListener { })
    }

    /**
     * Requests the table state (type 3000); replies come back through tcpMessageEvent, where the
     * owner-exit check and the seat drawing handle them.
     */
    private fun getMemberState() {
        val msgBean = SendMessageBean()
        msgBean.table_id = tableId
        msgBean.type = 3000
        // Logged before the token is set, so the logged JSON does not carry it.
        Logger.i("${Gson().toJson(msgBean)}")
        msgBean.token = token
        App.mNettyClient.sendMsgToServer(Gson().toJson(msgBean), ChannelFutureListener { })
    }

}
