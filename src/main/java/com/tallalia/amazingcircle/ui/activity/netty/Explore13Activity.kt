/*
 * Runs one question-and-answer round at a table. The owner (is_owner 1) picks a pushed question
 * and answers it, other members ask questions, and thirteen seat slots show everyone's name,
 * avatar and online state. User actions go to ExplorePresenter, and its View callbacks (loadData,
 * pushQuestion, pushAnswer, waitOthersToNext, isNext) update the screen. Those callbacks also
 * forward type-coded SendMessageBean messages through App.mNettyClient. Incoming TCP messages
 * arrive as TcpMessageEvent on the main thread and drive the shared itemList, the exit and urge
 * dialogs, and the jump to the next screen. pushAnswer shifts offPosition whenever it removes a
 * row, so the send button keeps answering the same question.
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

import io.netty.channel.ChannelFutureListener

import kotlinx.android.synthetic.main.activity_explore_9.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the presenter's View and three dialog callback interfaces, so GiveUpDialog,
 * UrgeGiveUpDialog and OwnerExitDialog report their choices straight back into this activity.
 */
class Explore13Activity : BaseNettyActivity(), ExploreContract.View, View.OnClickListener, UrgeGiveUpDialog.OnGiveActionChangeCallBack, GiveUpDialog.GiveActionCallBack, OwnerExitDialog.KnowCallBack {

    /**
     * tableId and token are read through the Preference delegate under the keys shown, with an
     * empty default. tableId goes into every presenter call except setRemind, and both values go
     * into every outgoing SendMessageBean.
     */
    private var tableId: String by Preference("table_id", "")
    private var token: String by Preference("token", "")
    /**
     * Only the value 1 suppresses the intro dialog in initData; any other stored value, including
     * the default 0, shows it on entry.
     */
    private var isExploreRemind: Int by Preference("isExploreRemind", 0) // 是否有提醒

    /**
     * Created on first use, when initView calls attachView.
     */
    private val mPresenter: ExplorePresenter by lazy {
        ExplorePresenter()
    }

    /**
     * isOwner comes from the is_owner intent extra and splits nearly every branch. The value 1
     * answers questions and urges others; any other value asks questions and can end asking.
     */
    private var isOwner = 0  // 1是案主, 0是其它
    /**
     * isLight is flipped only by the handler below and is sent with each answer; loadData resets
     * it to 0 for each new question.
     */
    private var isLight = 0  // 1点亮, 0不点亮
    private var isHasQustion = false // 是否已经有问题

    /**
     * offPosition indexes itemList for the owner's send button. Row taps set it, loadData resets
     * it to 0, and the delayed removal in pushAnswer shifts it or sets it to -1.
     */
    private var offPosition = 0 // 候选列表选择点击的position

    /**
     * itemList backs mAdapter and is changed in place by loadData, the TCP handler, the delete
     * button and pushAnswer, each followed by notifyDataSetChanged.
     */
    private var itemList: ArrayList<NextQusBean.DataBean> = ArrayList()

    /**
     * historyList backs the question-list dialog and is replaced whole by loadHistory.
     */
    private var historyList: ArrayList<HistoryBean.DataBean> = ArrayList()

    /**
     * Adapters and layout managers are lazy. mAdapter is first touched in initView, and from then
     * on it shows the same itemList instance.
     */
    private val mAdapter by lazy {
        ExploreAdapter(itemList, R.layout.item_answer)
    }

    private val mHistoryAdapter by lazy {
        HistoryAdapter(historyList, R.layout.item_explore)
    }

    private val linearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    private val historyLinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    /**
     * Created once by showMoreDialog and then reused, so repeated round-end prompts swap content
     * inside the same Dialog instead of stacking new ones.
     */
    var dialog: Dialog? = null  //  是否进入下一轮的对话框

    /**
     * tvNextPro and ivGif are rebound to the latest layout that showMoreDialog inflates, and that
     * dialog's button listeners load the waiting gif into ivGif.
     */
    var tvNextPro: TextView? = null

    var ivGif: ImageView? = null  //  gif

    /**
     * The question-list layout is inflated once in initView and reattached to a fresh Dialog each
     * time the history icon is tapped.
     */
    private var view: View? = null      //   提问清单
    private var ivDel: ImageView? = null    //   清单关闭的X
    private var recycler: RecyclerView? = null  //   清单中的列表

    /**
     * Elapsed seconds as a string from the intent, defaulting to "0". It seeds the chronometer and
     * is forwarded to ThinkAndExpActivity or ThinkListActivity.
     */
    private var time = ""
    private var isFirstRequest = true

    override fun attachLayoutRes(): Int = R.layout.activity_explore_9

    override fun initData() {
        time = intent.getStringExtra("time") ?: "0"
        isOwner = intent.getIntExtra("is_owner", 0)
        // The chronometer counts from base, so subtracting the elapsed seconds makes it resume
        // instead of starting at zero. For example, a time of "90" sets base 90,000 ms in the
        // past, and the display starts at 01:30.
        tv_time.base = SystemClock.elapsedRealtime() - time.toInt() * 1000
        // 设置显示格式，%s 代表时间跨度
        tv_time.format = "持续时间：%s"
        // 开始计时
        tv_time.start()
        if (isExploreRemind != 1) {//首次进入发现的弹窗
            showInfo()
        }
    }

    override fun initView() {
        //修复软键盘挡住输入框
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content))
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPadding(this, toolbar)
        mPresenter.attachView(this)
        // This is the first access to mAdapter, which creates it over itemList before the role is
        // passed in.
        mAdapter.setIsOwner(isOwner)

        // The owner starts with the input locked: view_bottom_shadow is shown and bt_send is
        // greyed until a row tap or loadData opens it. Other members start with an open input, and
        // the hint shows five remaining asks until pushQuestion reports the real count.
        if (isOwner == 1) {
            et_input.hint = "点击选择您要回答的问题。"
            view_bottom_shadow.visibility = View.VISIBLE
            bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_color66)
            bt_send.setTextColor(resources.getColor(R.color.color_66))
            et_input.isCursorVisible = false
            iv_CC.background = resources.getDrawable(R.drawable.icon_cuicutiwen_gold)
        } else {
            iv_CC.background = resources.getDrawable(R.drawable.icon_jieshutiwen_y)
            et_input.hint = "请向案主提出您的问题。（当前剩余5次）"
        }
        // 点击发现图标
        ll_dialog.setOnClickListener {
            // The intro dialog can be reopened here whatever isExploreRemind holds.
            showInfo()
        }
        // 设置RecyclerView的布局管理器
        recyclerView.layoutManager = linearLayoutManager
        // 设置RecyclerView的动画
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter.bindToRecyclerView(recyclerView)
        // adapter设置点击事件
        mAdapter.onItemClickListener = onItemClickListener
        // adapter设置子控件点击事件
        mAdapter.onItemChildClickListener = onItemChildClickListener

        // Inflated with no parent so a Dialog can take it later. mHistoryAdapter is bound here
        // once, so rows delivered by loadHistory show whenever the dialog opens.
        view = View.inflate(this, R.layout.dialog_qus_list, null)
        ivDel = view?.findViewById(R.id.iv_del)
        recycler = view?.findViewById(R.id.recycler)

        mHistoryAdapter.bindToRecyclerView(recycler)
        recycler?.layoutManager = historyLinearLayoutManager
        // 设置RecyclerView的动画
        recycler?.itemAnimator = DefaultItemAnimator()


        // All these views share onClick. view_bottom_shadow has no branch there, so registering it
        // only makes it consume taps while it is visible.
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
     * Requests the owner's info and sends a type 3000 bean through getMemberState. tcpMessageEvent
     * reads table_state and the seat list from incoming messages.
     */
    override fun start() {
        mPresenter.ownerInfo(tableId)
        // 更新成员状态
        getMemberState()

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.bt_send -> {
                // The owner's send answers itemList[offPosition] with the current isLight. The
                // index check turns a -1 or stale offPosition into a prompt.
                if (isOwner == 1) {
                    if (et_input.text.toString().isEmpty()) {
                        showToast("请输入内容")
                    } else if (offPosition !in itemList.indices) {
                        showToast("点击选择您要回答的问题。")
                    } else {
                        // offPosition holds the last tapped row and starts at 0. If no row was
                        // tapped, the first item is answered. It is -1 once that row is gone.
                        mPresenter.answer(tableId, itemList[offPosition].question_id.toString(), et_input.text.toString(), isLight)
                    }
                } else {
                    if (et_input.text.toString().isEmpty()) {
                        showToast("请输入内容")
                    } else {
                        // Non-owners send free text as a new question. pushQuestion later rewrites
                        // the hint with the remaining count or locks the input.
                        mPresenter.ask(tableId, et_input.text.toString())
                    }
                }
            }
            R.id.iv_history -> { // 提问清单
                // The library request is sent before the dialog opens, so the dialog can first
                // show the previous historyList until loadHistory replaces it. An empty result
                // leaves the old rows in place.
                mPresenter.library(tableId)
                val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
                // The shared view can still belong to the previous dialog, and Android will not
                // add a view that already has a parent, so it is detached before setContentView.
                CommonUtil.removeSelfFromParent(view)
                dialog.setContentView(view!!)
                CommonUtil.setDialogWidth(dialog, this)
                val dialogWindow = dialog.window
                dialogWindow?.setGravity(Gravity.CENTER)
                dialog.setCanceledOnTouchOutside(false) // 外部点击不取消
                dialog.show()
                // The close listener is rebound on every open so that it dismisses this dialog
                // instance. With outside taps disabled, this button or Back closes it.
                ivDel?.setOnClickListener { dialog.dismiss() }
            }
            R.id.iv_light -> { // 点亮/灭
                // Turning on shows ll_light with a 250 ms fade-in, and message 1 hides it 500 ms
                // later and flips isLight. Turning off sends message 1 at once, so the overlay
                // appears only when lighting.
                if (isLight == 0) {
                    ll_light.visibility = View.VISIBLE
                    val lightAnim = AlphaAnimation(0F, 1F)
                    lightAnim.duration = 250
                    ll_light.startAnimation(lightAnim)
                    handler.sendEmptyMessageDelayed(1, 500)
                } else {
                    handler.sendEmptyMessage(1)
                }
            }
            R.id.iv_next -> {
            }
            // Collapse and expand mirror each other: exactly one of iv_packup and iv_develop is
            // visible. The header image swaps between iv_head and iv_head_top, and INVISIBLE keeps
            // the hidden one's space in the layout.
            R.id.iv_packup -> { //---收起
                iv_develop.visibility = View.VISIBLE
                iv_packup.visibility = View.GONE
                iv_head.visibility = View.VISIBLE
                iv_head_top.visibility = View.INVISIBLE
                tv_answer.visibility = View.GONE
                view_line.visibility = View.GONE
                iv_bottom.visibility = View.GONE
            }
            R.id.iv_develop -> { //---展开
                iv_develop.visibility = View.GONE
                iv_packup.visibility = View.VISIBLE
                iv_head.visibility = View.INVISIBLE
                iv_head_top.visibility = View.VISIBLE
                tv_answer.visibility = View.VISIBLE
                view_line.visibility = View.VISIBLE
                iv_bottom.visibility = View.VISIBLE
            }
            R.id.iv_CC -> { // 结束发问/催问提问
                if (isOwner == 1) { // 催问提问
                    // The owner sends a type 3006 urge bean straight to the socket. Members who
                    // receive 3006 get UrgeGiveUpDialog in tcpMessageEvent.
                    val bean = SendMessageBean()
                    bean.table_id = tableId
                    bean.type = 3006
                    bean.token = token
                    Logger.i("催促提问: " + Gson().toJson(bean))
                    // The empty ChannelFutureListener ignores the write result, so nothing on
                    // screen reflects whether the send went out.
                    App.mNettyClient.sendMsgToServer(Gson().toJson(bean), ChannelFutureListener { })
                } else { // 结束提问
                    // This activity is passed as the dialog's callback, and both dialog callbacks
                    // below map the choice onto joinNextExplore.
                    val dialog = GiveUpDialog(this, R.style.ActionSheetDialogStyle, this)
                    dialog.show()
                }
            }
        }
    }

    /*
     *  adapter 点击事件实现
     * */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        offPosition = position
        // This local tv_answer shadows the activity's synthetic tv_answer, so these lines change
        // the tapped row's views, not the header. The reveal runs only while the row's answer is
        // hidden; later taps just move offPosition.
        val tv_answer: TextView = view!!.findViewById(R.id.tv_answer)
        val img_line: ImageView = view.findViewById(R.id.img_line)
        if (tv_answer.visibility == View.GONE) {
            tv_answer.visibility = View.VISIBLE
            tv_answer.text = "答："
            img_line.visibility = View.VISIBLE
            // Hiding the shadow and restyling bt_send unlock the owner's input for this answer.
            view_bottom_shadow.visibility = View.GONE
            bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_yellow)
            bt_send.setTextColor(resources.getColor(R.color.purple))
            et_input.isCursorVisible = true
            et_input.hint = "请输入您的答案"
        }
    }

    /*
     *  adapter 中组件点击事件实现
     * */
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        when (view.id) {
            R.id.img_del -> {
                // removeAll with a one-element list drops every element equal to the tapped row
                // under DataBean's equals, not only the row at this position.
                val i_del = ArrayList<NextQusBean.DataBean>()
                i_del.add(itemList[position])
                itemList.removeAll(i_del)
                mAdapter.notifyDataSetChanged()
            }
        }

    }

    /*
     *  主操作台头部显示
     * */
    override fun loadData(mBean: NextQusBean.DataBean) {
        // Only the owner reacts. The header shows the asker's seat and name, the light resets to
        // grey and off, and itemList becomes this single question, so offPosition 0 points at it.
        if (isOwner == 1) {
            iv_wenti.visibility = View.VISIBLE        // 显示ic_wenti + num
            iv_wenti_number.visibility = View.VISIBLE
            tv_wenti_number.visibility = View.VISIBLE
            tv_wenti_name.visibility = View.VISIBLE
            iv_light.visibility = View.VISIBLE
            iv_neirong.visibility = View.VISIBLE
            recyclerView.visibility = View.VISIBLE

            tv_wenti_number.text = mBean.seat_no.toString()
            tv_wenti_name.text = mBean.username.toString()

            iv_light.setImageDrawable(resources.getDrawable(R.drawable.icon_light_gray)) // 改变为灰色
            isLight = 0
            view_bottom_shadow.visibility = View.GONE
            bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_yellow)
            bt_send.setTextColor(resources.getColor(R.color.theme_gold))
            et_input.isCursorVisible = true

            // The new row copies only the question text and id and starts with an empty answer;
            // the asker fields stay at their defaults.
            val content = NextQusBean.DataBean().apply {
                question = mBean.question
                question_id = mBean.question_id
                answer = ""
            }
            et_input.setText("")
            et_input.hint = "请输入您的回答"

            offPosition = 0
            itemList.clear()
            itemList.add(content)
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun askSuccess(mBean: NextQusBean.DataBean?) {}

    override fun waitAnswer() {}

    /*
     *  提问列表数据加载
     * */
    override fun loadHistory(list: List<HistoryBean.DataBean>?) {
        // A null or empty result keeps the previous rows instead of clearing them.
        if (!list.isNullOrEmpty()) {
            historyList.clear()
            historyList.addAll(list)
            mHistoryAdapter.notifyDataSetChanged()
        }
    }

    /*
     *  设置标题和内容
     * */
    override fun setTitleAndContent(title: String?, content: String?) {
        // Both targets are header views; tv_answer here is the collapsible text that iv_packup and
        // iv_develop hide and show.
        tv_title.text = title
        tv_answer.text = content
    }

    /*
     *  下一轮 对话框
     * */
    override fun isNext() {
        // Only opens the round-end dialog; the choice goes out through joinNextExplore from that
        // dialog's buttons.
        showMoreDialog()
    }


    /*
     *  TCP返回的消息处理
     * */
    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun tcpMessageEvent(event: TcpMessageEvent) {
        // EventBus calls this on the main thread, so views are changed directly. Every branch
        // requires code 0, except the seat-list block at the end, which looks only at data.list.
        Logger.e("ExploreActivity 接受EventBus消息" + event.msg)
        try {
            // A malformed payload makes Gson throw inside the try, and the exception ends up in
            // the catch below.
            val mBean = Gson().fromJson(event.msg, ExploreBean::class.java)
            /*
             * 问题结束时 弹窗提示
             * */
            if (mBean != null && mBean.code == 0 && mBean.type == 3000) {
                // table_state 2 and table_state 3 both open OwnerExitDialog, and its knowCallBack
                // finishes this activity.
                if (mBean.data.table_state == 2) {
                    val failDialog = OwnerExitDialog(this, R.style.ActionSheetDialogStyle, this)
                    failDialog.show()
                }
            }
            /*
             * 案主退出 弹窗提示
             * */
            if (mBean != null && mBean.code == 0 && mBean.type == 3000) {
                if (mBean.data.table_state == 3) {
                    val failDialog = OwnerExitDialog(this, R.style.ActionSheetDialogStyle, this)
                    failDialog.show()
                }
            }
            /*
             * 推送单条问题
             * */
            if (mBean != null && mBean.code == 0 && mBean.type == 3004) {
                // Each 3004 message appends one row for both roles, copying the asker's name, seat
                // and any answer. It does not look for an existing question_id.
                recyclerView.visibility = View.VISIBLE
                val content = NextQusBean.DataBean().apply {
                    question = mBean.data.question
                    question_id = mBean.data.question_id
                    answer = mBean.data.answer
                    username = mBean.data.username
                    seat_no = mBean.data.seat_no
                }
                itemList.add(content)
                mAdapter.notifyDataSetChanged()
            }
            /*
             * 推送单条答案
             * */
            else if (mBean != null && mBean.code == 0 && mBean.type == 3005) {
                // Only non-owners apply pushed answers; the owner filled its own row in
                // pushAnswer. Every row with a matching question_id gets the answer.
                if (isOwner == 0) {
                    recyclerView.visibility = View.VISIBLE
                    for (i in 0 until itemList.size) {
                        if (itemList[i].question_id == mBean.data.question_id) {
                            itemList[i].answer = mBean.data.answer
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
            /*
             * 催促提问
             * */
            else if (mBean != null && mBean.code == 0 && mBean.type == 3006) {
                Logger.e("shiifoushoud")
                // Only non-owners see the urge dialog; an owner that receives 3006 does nothing.
                if (isOwner == 0) {
                    val failDialog = UrgeGiveUpDialog(this, R.style.ActionSheetDialogStyle, this)
                    failDialog.show()
                }
            }


            /*
             * 跳转思考与表达页面
             * */
            if (mBean != null && mBean.code == 0 && mBean.type == 3007) { // 跳转至 思考表达页面
                // Non-owners move to ThinkAndExpActivity with the elapsed time and close this
                // screen. The owner moves on through the is_all check below.
                if (isOwner == 0) { // 是 非案主
                    ThinkAndExpActivity.actionStart(this, time)
                    finish()
                }
            }

            // This check runs on any code-0 message whatever its type. When is_all is 1, the owner
            // sends a 3007 bean to the others, opens ThinkListActivity with tableId and time, and
            // finishes.
            if (mBean != null && mBean.code == 0) { // 是否所有人都选择了是否进入下一轮
                if (mBean.data.is_all == 1 && isOwner == 1) { // 是 案主
                    val sendBean = SendMessageBean()
                    sendBean.table_id = tableId
                    sendBean.type = 3007
                    sendBean.token = token
                    Logger.i("等待其他人选择是否进入下一轮: " + Gson().toJson(sendBean))
                    App.mNettyClient.sendMsgToServer(Gson().toJson(sendBean), ChannelFutureListener { })
                    ThinkListActivity.actionStart(this, tableId, time)
                    finish()
                }
            }

            // Seat slots 1 to 13 follow list indices 0 to 12 in order. A slot changes only when
            // its entry has a non-empty avatar; otherwise the slot keeps its previous name,
            // picture and state. An exception stops the walk at that slot and goes to the catch,
            // and earlier slots keep their updates.
            if (mBean.data?.list != null && mBean.data?.list?.size!! > 0) { // 显示组成員在線狀態
                if (mBean.data.list?.get(0)?.avatar!!.isNotEmpty()) {
                    tv_name1.text = mBean.data.list?.get(0)!!.username
                    GlideApp.with(this).load("${mBean.data.list?.get(0)!!.avatar}").into(iv_avatar1)
                    if (mBean.data.list?.get(0)?.is_online == 0) {  // 掉線
                        view1.visibility = View.VISIBLE
                        tv_message1.visibility = View.VISIBLE
                        view1.setBackgroundColor(resources.getColor(R.color.color_red30))
                        tv_message1.text = "掉线"
                    } else { // 在線
                        view1.visibility = View.GONE
                        tv_message1.visibility = View.GONE
                    }
                }

                // Seats 2 to 13 repeat seat 1's steps with the next index and the matching view
                // names, so any change to one seat belongs in all of them.
                if (mBean.data.list?.get(1)?.avatar!!.isNotEmpty()) {
                    tv_name2.text = mBean.data.list?.get(1)!!.username
                    GlideApp.with(this).load("${mBean.data.list?.get(1)!!.avatar}").into(iv_avatar2)

                    if (mBean.data.list?.get(1)?.is_online == 0) {  // 掉線
                        view2.visibility = View.VISIBLE
                        tv_message2.visibility = View.VISIBLE
                        view2.setBackgroundColor(resources.getColor(R.color.color_red30))
                        tv_message2.text = "掉线"
                    } else { // 在線
                        view2.visibility = View.GONE
                        tv_message2.visibility = View.GONE
                    }
                }

                if (mBean.data.list?.get(2)?.avatar!!.isNotEmpty()) {
                    tv_name3.text = mBean.data.list?.get(2)!!.username
                    GlideApp.with(this).load("${mBean.data.list?.get(2)!!.avatar}").into(iv_avatar3)

                    if (mBean.data.list?.get(2)?.is_online == 0) {  // 掉線
                        view3.visibility = View.VISIBLE
                        tv_message3.visibility = View.VISIBLE
                        view3.setBackgroundColor(resources.getColor(R.color.color_red30))
                        tv_message3.text = "掉线"
                    } else { // 在線
                        view3.visibility = View.GONE
                        tv_message3.visibility = View.GONE
                    }
                }

                if (mBean.data.list?.get(3)?.avatar!!.isNotEmpty()) {
                    tv_name4.text = mBean.data.list?.get(3)!!.username
                    GlideApp.with(this).load("${mBean.data.list?.get(3)!!.avatar}").into(iv_avatar4)

                    if (mBean.data.list?.get(3)?.is_online == 0) {  // 掉線
                        view4.visibility = View.VISIBLE
                        tv_message4.visibility = View.VISIBLE
                        view4.setBackgroundColor(resources.getColor(R.color.color_red30))
                        tv_message4.text = "掉线"
                    } else { // 在線
                        view4.visibility = View.GONE
                        tv_message4.visibility = View.GONE
                    }
                }

                if (mBean.data.list?.get(4)?.avatar!!.isNotEmpty()) {
                    tv_name5.text = mBean.data.list?.get(4)!!.username
                    GlideApp.with(this).load("${mBean.data.list?.get(4)!!.avatar}").into(iv_avatar5)

                    if (mBean.data.list?.get(4)?.is_online == 0) {  // 掉線
                        view5.visibility = View.VISIBLE
                        tv_message5.visibility = View.VISIBLE
                        view5.setBackgroundColor(resources.getColor(R.color.color_red30))
                        tv_message5.text = "掉线"
                    } else { // 在線
                        view5.visibility = View.GONE
                        tv_message5.visibility = View.GONE
                    }
                }

                if (mBean.data.list?.get(5)?.avatar!!.isNotEmpty()) {
                    tv_name6.text = mBean.data.list?.get(5)!!.username
                    GlideApp.with(this).load("${mBean.data.list?.get(5)!!.avatar}").into(iv_avatar6)

                    if (mBean.data.list?.get(5)?.is_online == 0) {  // 掉線
                        view6.visibility = View.VISIBLE
                        tv_message6.visibility = View.VISIBLE
                        view6.setBackgroundColor(resources.getColor(R.color.color_red30))
                        tv_message6.text = "掉线"
                    } else { // 在線
                        view6.visibility = View.GONE
                        tv_message6.visibility = View.GONE
                    }
                }

                if (mBean.data.list?.get(6)?.avatar!!.isNotEmpty()) {
                    tv_name7.text = mBean.data.list?.get(6)!!.username
                    GlideApp.with(this).load("${mBean.data.list?.get(6)!!.avatar}").into(iv_avatar7)

                    if (mBean.data.list?.get(6)?.is_online == 0) {  // 掉線
                        view7.visibility = View.VISIBLE
                        tv_message7.visibility = View.VISIBLE
                        view7.setBackgroundColor(resources.getColor(R.color.color_red30))
                        tv_message7.text = "掉线"
                    } else { // 在線
                        view7.visibility = View.GONE
                        tv_message7.visibility = View.GONE
                    }
                }

                if (mBean.data.list?.get(7)?.avatar!!.isNotEmpty()) {
                    tv_name8.text = mBean.data.list?.get(7)!!.username
                    GlideApp.with(this).load("${mBean.data.list?.get(7)!!.avatar}").into(iv_avatar8)

                    if (mBean.data.list?.get(7)?.is_online == 0) {  // 掉線
                        view8.visibility = View.VISIBLE
                        tv_message8.visibility = View.VISIBLE
                        view8.setBackgroundColor(resources.getColor(R.color.color_red30))
                        tv_message8.text = "掉线"
                    } else { // 在線
                        view8.visibility = View.GONE
                        tv_message8.visibility = View.GONE
                    }
                }

                if (mBean.data.list?.get(8)?.avatar!!.isNotEmpty()) {
                    tv_name9.text = mBean.data.list?.get(8)!!.username
                    GlideApp.with(this).load("${mBean.data.list?.get(8)!!.avatar}").into(iv_avatar9)

                    if (mBean.data.list?.get(8)?.is_online == 0) {  // 掉線
                        view9.visibility = View.VISIBLE
                        tv_message9.visibility = View.VISIBLE
                        view9.setBackgroundColor(resources.getColor(R.color.color_red30))
                        tv_message9.text = "掉线"
                    } else { // 在線
                        view9.visibility = View.GONE
                        tv_message9.visibility = View.GONE
                    }
                }

                if (mBean.data.list?.get(9)?.avatar!!.isNotEmpty()) {
                    tv_name10.text = mBean.data.list?.get(9)!!.username
                    GlideApp.with(this).load("${mBean.data.list?.get(9)!!.avatar}").into(iv_avatar10)

                    if (mBean.data.list?.get(9)?.is_online == 0) {  // 掉線
                        view10.visibility = View.VISIBLE
                        tv_message10.visibility = View.VISIBLE
                        view10.setBackgroundColor(resources.getColor(R.color.color_red30))
                        tv_message10.text = "掉线"
                    } else { // 在線
                        view10.visibility = View.GONE
                        tv_message10.visibility = View.GONE
                    }
                }

                if (mBean.data.list?.get(10)?.avatar!!.isNotEmpty()) {
                    tv_name11.text = mBean.data.list?.get(10)!!.username
                    GlideApp.with(this).load("${mBean.data.list?.get(10)!!.avatar}").into(iv_avatar11)

                    if (mBean.data.list?.get(10)?.is_online == 0) {  // 掉線
                        view11.visibility = View.VISIBLE
                        tv_message11.visibility = View.VISIBLE
                        view11.setBackgroundColor(resources.getColor(R.color.color_red30))
                        tv_message11.text = "掉线"
                    } else { // 在線
                        view11.visibility = View.GONE
                        tv_message11.visibility = View.GONE
                    }
                }

                if (mBean.data.list?.get(11)?.avatar!!.isNotEmpty()) {
                    tv_name12.text = mBean.data.list?.get(11)!!.username
                    GlideApp.with(this).load("${mBean.data.list?.get(11)!!.avatar}").into(iv_avatar12)

                    if (mBean.data.list?.get(11)?.is_online == 0) {  // 掉線
                        view12.visibility = View.VISIBLE
                        tv_message12.visibility = View.VISIBLE
                        view12.setBackgroundColor(resources.getColor(R.color.color_red30))
                        tv_message12.text = "掉线"
                    } else { // 在線
                        view12.visibility = View.GONE
                        tv_message12.visibility = View.GONE
                    }
                }

                if (mBean.data.list?.get(12)?.avatar!!.isNotEmpty()) {
                    tv_name13.text = mBean.data.list?.get(12)!!.username
                    GlideApp.with(this).load("${mBean.data.list?.get(12)!!.avatar}").into(iv_avatar13)

                    if (mBean.data.list?.get(12)?.is_online == 0) {  // 掉線
                        view13.visibility = View.VISIBLE
                        tv_message13.visibility = View.VISIBLE
                        view13.setBackgroundColor(resources.getColor(R.color.color_red30))
                        tv_message13.text = "掉线"
                    } else { // 在線
                        view13.visibility = View.GONE
                        tv_message13.visibility = View.GONE
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions are logged and reported through Bugly's postCatchedException, so one bad
            // message does not stop later events from being handled.
            Logger.e("异常:" + e.toString())
            CrashReport.postCatchedException(e)
        }
    }

    /*
     *  进入下一轮思考表达
     * */
    override fun toThinkAndExpActivity() {
        // Shows a centred prompt whose button dismisses it and starts ThinkAndExpActivity. Unlike
        // the 3007 path, it passes no time extra and does not finish this screen.
        val second = View.inflate(this, R.layout.dialog_second_ask, null)
        val bt_next = second.findViewById<Button>(R.id.bt_next)
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(second)
        dialog.setContentView(second)
        CommonUtil.setDialogWidth(dialog, this)
        val dialogWindow = dialog.window!!
        dialogWindow.setGravity(Gravity.CENTER)
        dialog.setCanceledOnTouchOutside(false) // 外部点击不取消
        dialog.show()
        bt_next?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                startActivity(Intent(this@Explore13Activity, ThinkAndExpActivity::class.java))
            }
        })

    }


    /*
     *  是否进入下一轮 对话框
     * */
    private fun showMoreDialog() {
        // Inflates a new layout on every call and puts it into the shared dialog field. The owner
        // skips the choice: the button row and title are hidden, and the waiting gif plays at
        // once.
        val second = View.inflate(this, R.layout.dialog_more_explore, null)
        val rl = second.findViewById< RelativeLayout>(R.id.rl)
        val iv_title = second.findViewById<ImageView>(R.id.iv_title)
        val bt_more = second.findViewById<Button>(R.id.bt_more)
        val bt_none = second.findViewById<Button>(R.id.bt_none)
        ivGif = second.findViewById<ImageView>(R.id.iv_gif)
        tvNextPro = second.findViewById<TextView>(R.id.tv_next_pro)
        if (isOwner == 1) {
            rl.visibility = View.GONE
            iv_title.visibility = View.GONE
            ivGif?.visibility = View.VISIBLE
            GlideApp.with(this)
                    .asGif()
                    .load(R.drawable.gif_dengdai)
                    .into(ivGif!!)
        }
        // The Dialog is created only on the first call; later calls reuse it and replace its
        // content view.
        if (dialog == null) {
            dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        }
        CommonUtil.removeSelfFromParent(second)
        dialog?.setContentView(second)
        CommonUtil.setDialogWidth(dialog!!, this)
        val dialogWindow = dialog?.window
        dialogWindow!!.setGravity(Gravity.CENTER)
        dialog?.setCanceledOnTouchOutside(false) // 外部点击不取消
        dialog?.show()
        // bt_more and bt_none differ only in the flag sent to joinNextExplore (1 or 0). Both
        // switch to the waiting gif, and neither dismisses the dialog.
        bt_more.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 点击后显示gif 动画
                GlideApp.with(this@Explore13Activity)
                        .asGif()
                        .load(R.drawable.gif_dengdai)
                        .into(ivGif!!)
                ivGif?.visibility = View.VISIBLE
                rl.visibility = View.GONE
                iv_title.visibility = View.GONE
                mPresenter.joinNextExplore(tableId, 1)
            }
        })
        bt_none.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                GlideApp.with(this@Explore13Activity)
                        .asGif()
                        .load(R.drawable.gif_dengdai)
                        .into(ivGif!!)
                ivGif?.visibility = View.VISIBLE
                rl.visibility = View.GONE
                iv_title.visibility = View.GONE
                mPresenter.joinNextExplore(tableId, 0)
            }
        })
    }

    /*
     *  首次进入发现的弹窗
     * */
    private fun showInfo() {
        // Each call inflates and shows a new intro dialog. Tapping the not-remind row flips the
        // checkbox and calls setRemind(2, 1) when it becomes checked or setRemind(2, 0) when it is
        // cleared.
        val info = View.inflate(this, R.layout.dialog_first_exploreinfo, null)
        val bt_next = info.findViewById<Button>(R.id.bt_next)
        val ll_notremind = info.findViewById<LinearLayout>(R.id.ll_notremind)
        val checkbox = info.findViewById<CheckBox>(R.id.checkbox)
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(info)
        dialog.setContentView(info)
        CommonUtil.setDialogWidth(dialog, this)
        val dialogWindow = dialog.window
        dialogWindow?.setGravity(Gravity.CENTER)
        dialog.setCanceledOnTouchOutside(false) // 外部点击不取消
        dialog.show()
        // 不再提醒
        ll_notremind?.setOnClickListener {
            if (checkbox.isChecked) {
                checkbox.isChecked = false
                mPresenter.setRemind(2, 0)
            } else {
                checkbox.isChecked = true
                mPresenter.setRemind(2, 1)
            }
        }
        bt_next?.setOnClickListener { dialog.dismiss() }
    }

    override fun waitOthersToNext(next: Int) {
        // Only next 0 has an effect: the end-asking icon is greyed and disabled and the input is
        // locked. Any other value changes nothing.
        if (next == 0) {
            et_input.hint = "您已结束提问，请等待其它成员"
            iv_CC.background = resources.getDrawable(R.drawable.icon_jieshutiwen_g)
            iv_CC.isClickable = false
            iv_CC.isEnabled = false
            view_bottom_shadow.visibility = View.VISIBLE
            bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_color66)
            bt_send.setTextColor(resources.getColor(R.color.color_66))
            et_input.isCursorVisible = false
        }
    }

    override fun pushQuestion(pushQusBean: PushQusBean) {
        // 恢复输入默认状态
        et_input.setText("")

        // The input is cleared, then set by the remaining count. A count of 0 locks it with a
        // waiting hint; any other count keeps it open and shows the number, so a count of 3 gives
        // "（当前剩余3次）".
        if (pushQusBean.data.count == 0) {
            et_input.hint = "您已结束提问，请等待案主回答……"
            view_bottom_shadow.visibility = View.VISIBLE
            bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_color66)
            bt_send.setTextColor(resources.getColor(R.color.color_66))
            et_input.isCursorVisible = false
        } else {
            et_input.hint = "请向案主提出您的问题。（当前剩余${pushQusBean.data.count}次）"
            view_bottom_shadow.visibility = View.GONE
            bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_yellow)
            bt_send.setTextColor(resources.getColor(R.color.purple))
            et_input.isCursorVisible = true
        }
        // A type 3004 bean with problem_id is sent in both cases, and tcpMessageEvent appends a
        // row for each 3004 message it receives.
        val sendBean = SendMessageBean()
        sendBean.table_id = tableId
        sendBean.problem_id = pushQusBean.data.problem_id
        sendBean.type = 3004
        sendBean.token = token
        Logger.i("推送单条问题: " + Gson().toJson(sendBean))
        App.mNettyClient.sendMsgToServer(Gson().toJson(sendBean), ChannelFutureListener { })
    }

    override fun pushAnswer(question_id: String, answer: String, pushQusBean: PushQusBean) {
        // Locks the owner's input until the next row tap, then sends a type 3005 bean with
        // problem_id.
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
        sendBean.token = token
        Logger.i("推送单条答案: " + Gson().toJson(sendBean))
        App.mNettyClient.sendMsgToServer(Gson().toJson(sendBean), ChannelFutureListener { })

        // 回答成功
        for (i in 0 until itemList.size) {
            // question_id arrives as a String and is compared with the Int field, so it has to
            // parse as an integer.
            if (itemList[i].question_id == question_id.toInt()) {
                itemList[i].answer = answer
                mAdapter.notifyDataSetChanged()
            }
        }

        // Handler() binds to the calling thread's looper, so the removal runs on the main thread
        // alongside the other itemList changes, three seconds after the answer is shown.
        val handler = Handler()
        handler.postDelayed({
            // 成功后消失掉
            for (i in 0 until itemList.size) {
                if (itemList[i].question_id == question_id.toInt()) {
                    val i_del = ArrayList<NextQusBean.DataBean>()
                    i_del.add(itemList[i])
                    itemList.removeAll(i_del)
                    // Keeps offPosition on the same question. With offPosition 2, removing row 0
                    // makes it 1, removing row 2 makes it -1 so send asks for a new pick, and
                    // removing row 3 leaves it at 2.
                    if (i < offPosition) offPosition-- else if (i == offPosition) offPosition = -1
                    mAdapter.notifyDataSetChanged()
                    // 列表已变短，不再按旧长度继续遍历
                    break
                }
            }
        }, ((3 * 1000).toLong()))// 3秒后执行

    }

    override fun showError(errorMsg: String) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun clickFail() {
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Message 1 is the only one handled. It hides ll_light, flips isLight and swaps the icon, and
     * removeMessages(1) drops any queued copy, so two quick taps while off flip the state only
     * once.
     */
    val handler = object : Handler() {
        @SuppressLint("HandlerLeak")
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                val ll: LinearLayout = findViewById(R.id.ll_light)
                ll.visibility = View.GONE
                if (isLight == 1) {  // 熄灭
                    isLight = 0
                    iv_light.setImageDrawable(resources.getDrawable(R.drawable.icon_light_gray))
                } else {  // 点亮
                    isLight = 1
                    iv_light.setImageDrawable(resources.getDrawable(R.drawable.icon_light_yellow))
                }
                removeMessages(1)
            }
        }
    }

    /*---------------------  Dialog 中的 Button点击 返回值  -------------------*/
    override fun actionGiveCode(i: Int) {
        // 1 asks to join the next round and any other value declines; actionCode below uses the
        // same mapping.
        if (i == 1) {
            mPresenter.joinNextExplore(tableId, 1)
        } else {
            mPresenter.joinNextExplore(tableId, 0)
        }
    }

    /*---------------------  Dialog 中的 Button点击 返回值  -------------------*/
    override fun actionCode(i: Int) {
        if (i == 1) {
            mPresenter.joinNextExplore(tableId, 1)
        } else {
            mPresenter.joinNextExplore(tableId, 0)
        }
    }

    /*---------------------  OwnerExitDialog 的回调 -------------------*/
    override fun knowCallBack(i: Int) {
        // Finishes whatever i is, which leads to onDestroy and its 3001 message.
        finish()
    }


    /**
     * Sends a type 3001 bean with tableId and token on every destroy, including when this screen
     * finishes itself to move on.
     */
    override fun onDestroy() {
        super.onDestroy()
        val bean = SendMessageBean()
        bean.table_id = tableId
        bean.type = 3001
        bean.token = token
        Logger.i("删除定时等待: " + Gson().toJson(bean))
        App.mNettyClient.sendMsgToServer(Gson().toJson(bean), ChannelFutureListener { })
    }

    /*
     *  更新成员状态
     * */
    private fun getMemberState() {
        // Sends a type 3000 bean. Incoming replies are read in tcpMessageEvent for table_state and
        // the seat list.
        val mBean = SendMessageBean()
        mBean.table_id = tableId
        mBean.type = 3000
        mBean.token = token
        Logger.i(Gson().toJson(mBean))
        App.mNettyClient.sendMsgToServer(Gson().toJson(mBean), ChannelFutureListener { })
    }


}
