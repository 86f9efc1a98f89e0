/*
 * Runs one question-and-answer round at a table over a Netty socket connection, where an owner
 * (isOwner == 1) answers questions that members ask. Requests go out in two ways: through
 * ExplorePresenter, or as JSON SendMessageBean frames with a numeric type (3000 member state, 3001
 * on destroy, 3004 and 3005 to push a question or an answer, 3006 to urge, 3007 for the next
 * round). Server frames come back through the EventBus handler tcpMessageEvent on the main thread,
 * and presenter replies arrive through the ExploreContract.View overrides. Both paths rewrite the
 * input bar and itemList. itemList and offPosition are shared by the send button, the row
 * listeners, loadData and pushAnswer, so offPosition must stay a valid index into itemList or -1.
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
import android.widget.Chronometer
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
 * Besides the presenter view, implements three dialog callbacks: the urge and give-up dialogs both
 * end in joinNextExplore, and the owner-exit dialog closes the screen.
 */
class Explore10Activity : BaseNettyActivity(), ExploreContract.View, View.OnClickListener,
    UrgeGiveUpDialog.OnGiveActionChangeCallBack,
    GiveUpDialog.GiveActionCallBack, OwnerExitDialog.KnowCallBack {

    /**
     * Created on first use; initView attaches this activity to it, so its replies reach the view
     * callbacks below.
     */
    private val mPresenter: ExplorePresenter by lazy { ExplorePresenter() }
    /**
     * Delegated to Preference with a key and a default; every outgoing SendMessageBean and
     * presenter call copies tableId from here, and every raw frame also copies token.
     */
    private var tableId: String by Preference("table_id", "")
    private var token: String by Preference("token", "")
    /**
     * When this is 1, initData skips the intro dialog. The checkbox in showInfo reports its state
     * through mPresenter.setRemind rather than writing this property here.
     */
    private var isExploreRemind: Int by Preference("isExploreRemind", 0)

    /**
     * tvNextPro and ivGif point into the most recent content view built by showMoreDialog; each
     * call replaces them.
     */
    var tvNextPro: TextView? = null
    var ivGif: ImageView? = null
    private var recycler: RecyclerView? = null
    private var ivDel: ImageView? = null
    /**
     * Created once by showMoreDialog and reused on later calls, with new content set each time.
     */
    var dialog: Dialog? = null
    private var view: View? = null
    /**
     * Read from the is_owner extra in initData, and it splits nearly every branch below into owner
     * and member behaviour.
     */
    private var isOwner = 0//是不是案主
    /**
     * Toggled only by the handler's message 1 and reset to 0 by loadData. Its current value is
     * passed to mPresenter.answer together with the owner's reply.
     */
    private var isLight = 0//是1则已点亮
    private var isHasQustion = false
    /**
     * Index into itemList of the row the owner is answering; checked against itemList.indices
     * before any answer is sent.
     */
    private var offPosition: Int = 0
    //最新
    private var itemList = ArrayList<NextQusBean.DataBean>()
    //历史
    private var historyList = ArrayList<HistoryBean.DataBean>()

    /**
     * Elapsed seconds of the session, as a string from the time extra. It seeds the chronometer
     * and is handed on to ThinkAndExpActivity or ThinkListActivity.
     */
    private var time = ""
    private var isFirstRequest = true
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
        // A missing extra falls back to "0", so the chronometer then starts from zero.
        time = intent.getStringExtra("time") ?: "0"
        isOwner = intent.getIntExtra("is_owner", 0)
        //持续时间
        val chronometer = tv_time as Chronometer
        val rightNow = SystemClock.elapsedRealtime()
        // The chronometer continues from the session's elapsed seconds.
        val elapsedSeconds = Integer.parseInt(time)
        // Example: a time of 90 gives base = now - 90000 ms, so the chronometer first shows 01:30
        // after the prefix and keeps counting from there.
        chronometer.base = rightNow - elapsedSeconds * 1000
        chronometer.setFormat("持续时间：%s")
        chronometer.start()
        if (isExploreRemind != 1)
            showInfo()
    }

    override fun initView() {
        // The owner starts with the send button greyed, the cursor hidden and the urge icon. Input
        // is enabled only after a row is tapped or loadData arrives. A member starts able to ask
        // and sees the give-up icon.
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content))
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPadding(this, toolbar)
        mPresenter.attachView(this)
        mAdapter.setIsOwner(isOwner)
        if (isOwner == 1) {
            et_input.hint = "点击选择您要回答的问题。"
            view_bottom_shadow.visibility = View.VISIBLE
            bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_color66)
            bt_send.setTextColor(resources.getColor(R.color.color_66))
            et_input.isCursorVisible = false
            iv_CC.background = resources.getDrawable(R.drawable.icon_cuicutiwen_gold)
        } else {
            iv_CC.background = resources.getDrawable(R.drawable.icon_jieshutiwen_y)
            // The count in this hint is only initial text; pushQuestion rewrites it with the
            // remaining count from the server.
            et_input.hint = "请向案主提出您的问题。（当前剩余5次）"
        }
        ll_dialog.setOnClickListener {
            //显示说明dialog
            showInfo()
        }

        // The main list shows itemList; taps on a row and on its hide button go to the two
        // listeners declared near the end.
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.onItemClickListener = onItemClickListener
        mAdapter.onItemChildClickListener = onItemChildClickListener

        //初始化dialog布局
        view = View.inflate(this, R.layout.dialog_qus_list, null)
        //历史列表
        ivDel = view?.findViewById(R.id.iv_del)
        recycler = view?.findViewById(R.id.recycler)
        mHistoryAdapter.bindToRecyclerView(recycler)
        recycler?.layoutManager = historyLinearLayoutManager
        recycler?.itemAnimator = DefaultItemAnimator()

        // All other buttons route to onClick below.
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
        // ownerInfo goes through the presenter. The member-state request is a raw 3000 frame, and
        // its reply is handled in tcpMessageEvent, which fills the avatar slots.
        mPresenter.ownerInfo(tableId)
        //获取成员状态
        getMemberState()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_history -> {
                // History is requested before the dialog opens. The reply lands in loadHistory and
                // refreshes the adapter already bound to the dialog's list, so it may arrive after
                // the dialog is shown.
                mPresenter.library(tableId)
                val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
                // The shared view may still belong to the previous dialog. Detaching it first lets
                // setContentView attach it again, because Android rejects a child view that
                // already has a parent.
                CommonUtil.removeSelfFromParent(view)
                dialog.setContentView(view)
                CommonUtil.setDialogWidth(dialog, this)
                val window = dialog.window
                window?.let {
                    window.setGravity(Gravity.CENTER)
                }
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
                // Rebound on every open, so the close icon dismisses this dialog rather than an
                // earlier one.
                ivDel?.setOnClickListener { dialog.dismiss() }
            }
            R.id.bt_send -> {
                // The owner needs both text and a valid selected row; a member only needs text.
                if (isOwner == 1) {//是案主
                    if (et_input.text.toString().isEmpty()) {
                        showToast("请输入内容")
                    } else if (offPosition !in itemList.indices) {
                        showToast("点击选择您要回答的问题。")
                    } else {//案主操作
                        // offPosition starts at 0 and is set when a row is tapped or loadData
                        // arrives. It follows rows removed after an answer, and is -1 once its
                        // own row is gone.
                        mPresenter.answer(
                            tableId,
                            itemList[offPosition].question_id.toString(),
                            et_input.text.toString(), isLight
                        )
                    }
                } else {//非案主
                    if (et_input.text.toString().isEmpty()) {
                        showToast("请输入内容")
                    } else {
                        // A member's question is sent as free text; no row selection is involved.
                        mPresenter.ask(
                            tableId,//tableId
                            et_input.text.toString()//抛出的问题
                        )
                    }
                }
            }
            R.id.view_bottom_shadow -> {

            }
            R.id.iv_next -> {

            }
            // Tapping while grey fades ll_light in over 250 ms and flips the state 500 ms later.
            // Tapping while lit flips it back at once. Both paths end in the handler, which hides
            // ll_light and swaps the icon.
            R.id.iv_light -> {
                if (isLight == 0) {
                    ll_light.visibility = View.VISIBLE
                    var alphaAnimation = AlphaAnimation(0f, 1f)
                    alphaAnimation.duration = 250
                    ll_light.startAnimation(alphaAnimation)
                    // The 500 ms delay lets the 250 ms fade-in finish before the handler hides
                    // ll_light again.
                    handler.sendEmptyMessageDelayed(1, 500)
                } else {
                    handler.sendEmptyMessage(1)
                }
            }
            R.id.iv_packup -> {
                // Collapse shows the small head icon and hides the header answer text, divider and
                // bottom image; iv_develop reverses each of these changes.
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
            R.id.iv_CC -> {
                if (isOwner == 1) {
                    // Owner side: a 3006 frame goes straight over the socket, and members receive
                    // it in tcpMessageEvent as UrgeGiveUpDialog.
                    val sendBean = SendMessageBean()
                    sendBean.table_id = tableId
                    sendBean.type = 3006
                    sendBean.token = token
                    Logger.i("催促提问: ${Gson().toJson(sendBean)}")
                    App.mNettyClient.sendMsgToServer(
                        Gson().toJson(sendBean),
                        ChannelFutureListener { }
                    )
                } else {//放弃
                    // Member side: GiveUpDialog reports its choice through one of the dialog
                    // callbacks near the end, both of which call joinNextExplore.
                    GiveUpDialog(
                        this, R.style.ActionSheetDialogStyle, this
                    ).show()
                }
            }
        }
    }

    /**
     * 接受推送提问消息
     */
    override fun pushQuestion(pushQusBean: PushQusBean) {
        et_input.setText("")
        // A count of 0 means the member has no questions left, so input is disabled. Otherwise the
        // hint shows the remaining count (for example, 3 gives 当前剩余3次) and sending is enabled
        // again.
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
        //发送3004( 推送单条问题 )
        val sendBean = SendMessageBean()
        sendBean.table_id = tableId
        sendBean.problem_id = pushQusBean.data.problem_id
        sendBean.type = 3004
        sendBean.token = token
        Logger.i("推送单条问题: ${Gson().toJson(sendBean)}")
        // The empty listener means the outcome of the send is not inspected here.
        App.mNettyClient.sendMsgToServer(Gson().toJson(sendBean), ChannelFutureListener { })
    }

    override fun pushAnswer(question_id: String, answer: String, pushQusBean: PushQusBean) {
        // After answering, the owner's input returns to the waiting state until another row is
        // tapped.
        et_input.hint = "点击选择您要回答的问题。"
        et_input.setText("")
        view_bottom_shadow.visibility = View.VISIBLE
        bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_color66)
        bt_send.setTextColor(resources.getColor(R.color.color_66))
        et_input.isCursorVisible = false
        //发送3005( 推送单条答案 )
        val sendBean = SendMessageBean()
        sendBean.table_id = tableId
        sendBean.problem_id = pushQusBean.data.problem_id
        sendBean.type = 3005
        sendBean.token = token
        Logger.i("推送单条答案: ${Gson().toJson(sendBean)}")
        App.mNettyClient.sendMsgToServer(Gson().toJson(sendBean), ChannelFutureListener { })
        //刷新列表  把答案填进去
        for (i in itemList.indices) {
            if (itemList[i].question_id == question_id.toInt()) {
                itemList[i].answer = answer
                mAdapter.notifyDataSetChanged()

            }
        }
        //延时三秒  消失
        var handler = Handler()
        var runnable = Runnable {
            for (i in itemList.indices) {
                if (itemList[i].question_id == question_id.toInt()) {
                    val list = ArrayList<NextQusBean.DataBean>()
                    list.add(itemList[i])
                    itemList.removeAll(list)
                    // Keeps offPosition on the same row. For example, with offPosition 2, removing
                    // row 0 gives 1; removing row 2 itself gives -1, which bt_send then rejects.
                    if (i < offPosition) offPosition-- else if (i == offPosition) offPosition = -1
                    mAdapter.notifyDataSetChanged()
                    // Stops after the first match, because removal shifts the indices of later
                    // rows.
                    break
                }
            }
        }
        handler.postDelayed(runnable, 3000)

    }

    override fun loadHistory(list: List<HistoryBean.DataBean>?) {
        // A null or empty reply leaves the previous history list on screen unchanged.
        if (list != null && list.isNotEmpty()) {
            historyList.clear()
            historyList.addAll(list)
            mHistoryAdapter.notifyDataSetChanged()
        }
    }

    /**
     * tv_answer here is the activity's header text, not the row view of the same id that
     * onItemClickListener looks up inside each item.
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
     * Only the owner acts here. The list is replaced by a single row holding the question, with an
     * empty answer, and the light resets to grey.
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
            tv_wenti_number.text = mBean.seat_no.toString()
            tv_wenti_name.text = mBean.username.toString()
            iv_light.setImageDrawable(resources.getDrawable(R.drawable.icon_light_gray))
            isLight = 0
            view_bottom_shadow.visibility = View.GONE
            bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_yellow)
            bt_send.setTextColor(resources.getColor(R.color.theme_gold))
            et_input.isCursorVisible = true
            // Only question, question_id and an empty answer go into the new row; seat_no and
            // username are shown in the header views above instead.
            val newBean = NextQusBean.DataBean()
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

    override fun toThinkAndExpActivity() {
        // A separate one-off dialog. Its button opens ThinkAndExpActivity without finishing this
        // screen.
        val view = View.inflate(this, R.layout.dialog_second_ask, null)
        val bt = view.findViewById<Button>(R.id.bt_now)
        val dialog1 = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        dialog1.setContentView(view)
        CommonUtil.setDialogWidth(dialog1, this)
        val window = dialog1.window ?: throw NullPointerException()
        window.setGravity(Gravity.CENTER)
        dialog1.setCanceledOnTouchOutside(false)
        dialog1.show()
        bt?.setOnClickListener {
            dialog1.dismiss()
            startActivity(Intent(this, ThinkAndExpActivity::class.java))
        }
    }

    override fun clickFail() {
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showError(errorMsg: String) {
    }

    //更多的回调
    override fun isNext() {
        // The presenter's "more" callback opens the dialog asking whether to join another round.
        showMoreDialog()
    }

    /**
     * Builds fresh content on each call but creates the dialog only the first time. The owner sees
     * only the waiting animation. A member sees two buttons; either one swaps to the animation and
     * calls joinNextExplore with 1 for more or 0 for none. Nothing here dismisses the dialog.
     */
    private fun showMoreDialog() {
        val moreDialog = View.inflate(this, R.layout.dialog_more_explore, null)
        val rl = moreDialog.findViewById<RelativeLayout>(R.id.rl)
        val iv_title = moreDialog.findViewById<ImageView>(R.id.iv_title)
        val bt_more = moreDialog.findViewById<Button>(R.id.bt_more)
        val bt_none = moreDialog.findViewById<Button>(R.id.bt_none)
        ivGif = moreDialog.findViewById<ImageView>(R.id.iv_gif)
        tvNextPro = moreDialog.findViewById<TextView>(R.id.tv_next_pro)
        if (isOwner == 1) {
            rl.visibility = View.GONE
            iv_title.visibility = View.GONE
            ivGif?.visibility = View.VISIBLE
            GlideApp.with(this)
                .asGif()
                .load(R.drawable.gif_dengdai)
                .into(ivGif ?: throw NullPointerException())
        }
        // Reusing one Dialog means a second isNext replaces the content of the open dialog instead
        // of stacking another one.
        if (dialog == null) {
            dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        }
        CommonUtil.removeSelfFromParent(moreDialog)
        dialog?.setContentView(moreDialog)
        CommonUtil.setDialogWidth(
            dialog ?: throw NullPointerException(),
            this
        )
        val window = dialog?.window ?: throw NullPointerException()
        window.setGravity(Gravity.CENTER)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
        //更多
        bt_more.setOnClickListener {
            GlideApp.with(this).asGif().load(R.drawable.gif_dengdai)
                .into(ivGif ?: throw NullPointerException())
            ivGif?.visibility = View.VISIBLE
            rl.visibility = View.GONE
            iv_title.visibility = View.GONE
            mPresenter.joinNextExplore(tableId, 1)
        }
        //无需
        bt_none.setOnClickListener {
            GlideApp.with(this).asGif().load(R.drawable.gif_dengdai)
                .into(ivGif ?: throw NullPointerException())
            ivGif?.visibility = View.VISIBLE
            rl.visibility = View.GONE
            iv_title.visibility = View.GONE
            mPresenter.joinNextExplore(tableId, 0)
        }
    }

    override fun waitOthersToNext(next: Int) {
        // A value of 0 means this member declined the next round, so input and the give-up icon
        // are disabled. Any other value changes nothing here.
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

    //进入前显示说明
    private fun showInfo() {
        // Built anew on each call, both from initData and from the ll_dialog tap.
        val view = View.inflate(this, R.layout.dialog_first_exploreinfo, null)
        val bt = view.findViewById<Button>(R.id.bt_now)
        val ll = view.findViewById<LinearLayout>(R.id.ll_notremind)
        val checkbox = view.findViewById<CheckBox>(R.id.checkbox)
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, this)
        val window = dialog.window
        window?.setGravity(Gravity.CENTER)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        // Tapping the row flips the checkbox and reports the new state at once: setRemind(2, 1)
        // when it becomes checked and setRemind(2, 0) when it is cleared.
        ll?.setOnClickListener {
            if (checkbox.isChecked) {
                checkbox.isChecked = false
                mPresenter.setRemind(2, 0)
            } else {
                checkbox.isChecked = true
                mPresenter.setRemind(2, 1)
            }
        }
        bt?.setOnClickListener {
            dialog.dismiss()
        }

    }

    /**
     * Tapping a row selects it for the owner's reply. The answer line and send button are switched
     * on only when the row's answer view is hidden, so tapping an already expanded row just moves
     * offPosition.
     */
    private val onItemClickListener =
        BaseQuickAdapter.OnItemClickListener { _, view, position ->
            offPosition = position
            val tvAnswer = view.findViewById<TextView>(R.id.tv_answer)
            val imageView = view.findViewById<ImageView>(R.id.view_line)
            if (tvAnswer.visibility == View.GONE) {
                tvAnswer.visibility = View.VISIBLE
                tvAnswer.text = "答："
                imageView.visibility = View.VISIBLE
                view_bottom_shadow.visibility = View.GONE
                bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_yellow)
                bt_send.setTextColor(resources.getColor(R.color.purple))
                et_input.isCursorVisible = true
                et_input.hint = "请输入您的答案"
            }
        }

    private val onItemChildClickListener =
        BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
            when (view.id) {
                // Removes the tapped row from the local list only; no request is sent.
                R.id.iv_hide -> {//不予回答
                    val list = ArrayList<NextQusBean.DataBean>()
                    list.add(itemList[position])
                    itemList.removeAll(list)
                    mAdapter.notifyDataSetChanged()
                }
            }
        }

    /**
     * 收消息回调
     */
    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun tcpMessageEvent(event: TcpMessageEvent) {
        // Every server frame arrives here on the main thread through EventBus. Each one is parsed
        // as ExploreBean and acted on only when code is 0, by its type.
        Logger.e("ExploreActivity 接受EventBus消息" + event.msg)
        // Exceptions from parsing or view updates anywhere below are caught, logged and reported
        // to Bugly, so a bad frame does not end the activity.
        try {
            val mBean = Gson().fromJson(event.msg, ExploreBean::class.java)
            // A 3000 reply with table_state 2 or 3 opens OwnerExitDialog, whose knowCallBack
            // finishes the activity.
            if (mBean != null && mBean.code == 0 && mBean.type == 3000) {
                if (mBean.data.table_state == 2) {//因为案主离开而解散
                    val dialog = OwnerExitDialog(
                        this, R.style.ActionSheetDialogStyle, this
                    )
                    dialog.show()
                }
            }
            if (mBean != null && mBean.code == 0 && mBean.type == 3000) {
                if (mBean.data.table_state == 3) {//因为案主离开而解散
                    val dialog = OwnerExitDialog(
                        this, R.style.ActionSheetDialogStyle, this
                    )
                    dialog.show()
                }
            }

            //3004( 推送提问的单条问题 )
            if (mBean != null && mBean.code == 0 && mBean.type == 3004) {
                recyclerView.visibility = View.VISIBLE
                val newBean = NextQusBean.DataBean()
                newBean.question = mBean.data.question
                newBean.question_id = mBean.data.question_id
                newBean.answer = mBean.data.answer
                newBean.username = mBean.data.username
                newBean.seat_no = mBean.data.seat_no
                itemList.add(newBean)
                mAdapter.notifyDataSetChanged()
            }
            //3005( 推送单条答案 )
            else if (mBean != null && mBean.code == 0 && mBean.type == 3005) {
                // Only members fill in answers from 3005 frames; the owner's rows already got the
                // answer in pushAnswer.
                if (isOwner == 0) {//案主隐藏答案列表
                    recyclerView.visibility = View.VISIBLE
                    for (i in itemList.indices) {
                        if (itemList[i].question_id == mBean.data.question_id) {
                            itemList[i].answer = mBean.data.answer
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
            //3006( 催促提问 )
            else if (mBean != null && mBean.code == 0 && mBean.type == 3006) {
                Logger.e("shiifoushoud")
                // Members get the urge prompt, whose choice comes back through a dialog callback
                // that calls joinNextExplore.
                if (isOwner == 0) {//成员显示
                    val dialog = UrgeGiveUpDialog(
                        this, R.style.ActionSheetDialogStyle, this
                    )
                    dialog.show()
                }
            }
            //3007( 下一轮 )
            else if (mBean != null && mBean.code == 0 && mBean.type == 3007) {
                // Members move on to ThinkAndExpActivity, carrying the elapsed time, and close
                // this screen.
                if (isOwner == 0) {//成员跳转
                    ThinkAndExpActivity.actionStart(this, time)
                    finish()
                }
            }
            // is_all is checked on every frame type, not only 3007. When it is 1, the owner sends
            // a 3007 frame of its own and moves on to ThinkListActivity.
            if (mBean != null && mBean.code == 0 && mBean.data.is_all == 1) {
                if (isOwner == 1) {
                    val sendBean = SendMessageBean()
                    sendBean.table_id = tableId
                    sendBean.type = 3007
                    sendBean.token = token
                    Logger.i("等待其他人选择是否进入下一轮: ${Gson().toJson(sendBean)}")
                    App.mNettyClient.sendMsgToServer(
                        Gson().toJson(sendBean),
                        ChannelFutureListener { }
                    )
                    ThinkListActivity.actionStart(this, tableId, time)
                    finish()
                }
            }
            // Any frame carrying data.list updates the ten avatar slots. List index 0 drives
            // tv_name1, iv_avatar1, view1 and tv_message1, and so on up to index 9 for the tenth
            // set.
            if (mBean.data?.list != null) {
                //更新头像及状态
                var size = mBean.data?.list?.size ?: 0
                if (size > 0) {
                    // A slot changes only when its avatar string is non-empty. is_online 0 shows
                    // the red overlay with 掉线; any other value hides the overlay and the message.
                    if (mBean.data?.list?.get(0)?.avatar!!.length > 0) {
                        tv_name1.text = mBean.data.list[0]?.username
                        GlideApp.with(this).load("" + mBean.data?.list?.get(0)?.avatar)
                            .into(iv_avatar1)
                        if (mBean.data.list?.get(0)?.is_online == 0) {
                            view1.visibility = View.VISIBLE
                            tv_message1.visibility = View.VISIBLE
                            view1.setBackgroundColor(resources.getColor(R.color.color_red30))
                            tv_message1.text = "掉线"
                        } else {
                            view1.visibility = View.GONE
                            tv_message1.visibility = View.GONE
                        }
                    }
                    if (mBean.data?.list?.get(1)?.avatar!!.length > 0) {
                        tv_name2.text = mBean.data.list[1]?.username
                        GlideApp.with(this).load("" + mBean.data?.list?.get(1)?.avatar)
                            .into(iv_avatar2)
                        if (mBean.data.list?.get(1)?.is_online == 0) {
                            view2.visibility = View.VISIBLE
                            tv_message2.visibility = View.VISIBLE
                            view2.setBackgroundColor(resources.getColor(R.color.color_red30))
                            tv_message2.text = "掉线"
                        } else {
                            view2.visibility = View.GONE
                            tv_message2.visibility = View.GONE
                        }
                    }
                    if (mBean.data?.list?.get(2)?.avatar!!.length > 0) {
                        tv_name3.text = mBean.data.list[2]?.username
                        GlideApp.with(this).load("" + mBean.data?.list?.get(2)?.avatar)
                            .into(iv_avatar3)
                        if (mBean.data.list?.get(2)?.is_online == 0) {
                            view3.visibility = View.VISIBLE
                            tv_message3.visibility = View.VISIBLE
                            view3.setBackgroundColor(resources.getColor(R.color.color_red30))
                            tv_message3.text = "掉线"
                        } else {
                            view3.visibility = View.GONE
                            tv_message3.visibility = View.GONE
                        }
                    }
                    if (mBean.data?.list?.get(3)?.avatar!!.length > 0) {
                        tv_name4.text = mBean.data.list[3]?.username
                        GlideApp.with(this).load("" + mBean.data?.list?.get(3)?.avatar)
                            .into(iv_avatar4)
                        if (mBean.data.list?.get(3)?.is_online == 0) {
                            view4.visibility = View.VISIBLE
                            tv_message4.visibility = View.VISIBLE
                            view4.setBackgroundColor(resources.getColor(R.color.color_red30))
                            tv_message4.text = "掉线"
                        } else {
                            view4.visibility = View.GONE
                            tv_message4.visibility = View.GONE
                        }
                    }
                    if (mBean.data?.list?.get(4)?.avatar!!.length > 0) {
                        tv_name5.text = mBean.data.list[4]?.username
                        GlideApp.with(this).load("" + mBean.data?.list?.get(4)?.avatar)
                            .into(iv_avatar5)
                        if (mBean.data.list?.get(4)?.is_online == 0) {
                            view5.visibility = View.VISIBLE
                            tv_message5.visibility = View.VISIBLE
                            view5.setBackgroundColor(resources.getColor(R.color.color_red30))
                            tv_message5.text = "掉线"
                        } else {
                            view5.visibility = View.GONE
                            tv_message5.visibility = View.GONE
                        }
                    }
                    if (mBean.data?.list?.get(5)?.avatar!!.length > 0) {
                        tv_name6.text = mBean.data.list[5]?.username
                        GlideApp.with(this).load("" + mBean.data?.list?.get(5)?.avatar)
                            .into(iv_avatar6)
                        if (mBean.data.list?.get(5)?.is_online == 0) {
                            view6.visibility = View.VISIBLE
                            tv_message6.visibility = View.VISIBLE
                            view6.setBackgroundColor(resources.getColor(R.color.color_red30))
                            tv_message6.text = "掉线"
                        } else {
                            view6.visibility = View.GONE
                            tv_message6.visibility = View.GONE
                        }
                    }
                    if (mBean.data?.list?.get(6)?.avatar!!.length > 0) {
                        tv_name7.text = mBean.data.list[6]?.username
                        GlideApp.with(this).load("" + mBean.data?.list?.get(6)?.avatar)
                            .into(iv_avatar7)
                        if (mBean.data.list?.get(6)?.is_online == 0) {
                            view7.visibility = View.VISIBLE
                            tv_message7.visibility = View.VISIBLE
                            view7.setBackgroundColor(resources.getColor(R.color.color_red30))
                            tv_message7.text = "掉线"
                        } else {
                            view7.visibility = View.GONE
                            tv_message7.visibility = View.GONE
                        }
                    }
                    if (mBean.data?.list?.get(7)?.avatar!!.length > 0) {
                        tv_name8.text = mBean.data.list[7]?.username
                        GlideApp.with(this).load("" + mBean.data?.list?.get(7)?.avatar)
                            .into(iv_avatar8)
                        if (mBean.data.list?.get(7)?.is_online == 0) {
                            view8.visibility = View.VISIBLE
                            tv_message8.visibility = View.VISIBLE
                            view8.setBackgroundColor(resources.getColor(R.color.color_red30))
                            tv_message8.text = "掉线"
                        } else {
                            view8.visibility = View.GONE
                            tv_message8.visibility = View.GONE
                        }
                    }
                    if (mBean.data?.list?.get(8)?.avatar!!.length > 0) {
                        tv_name9.text = mBean.data.list[8]?.username
                        GlideApp.with(this).load("" + mBean.data?.list?.get(8)?.avatar)
                            .into(iv_avatar9)
                        if (mBean.data.list?.get(8)?.is_online == 0) {
                            view9.visibility = View.VISIBLE
                            tv_message9.visibility = View.VISIBLE
                            view9.setBackgroundColor(resources.getColor(R.color.color_red30))
                            tv_message9.text = "掉线"
                        } else {
                            view9.visibility = View.GONE
                            tv_message9.visibility = View.GONE
                        }
                    }
                    // Index 9 is the last slot read; any further entries in the list are not
                    // shown.
                    if (mBean.data?.list?.get(9)?.avatar!!.length > 0) {
                        tv_name10.text = mBean.data.list[9]?.username
                        GlideApp.with(this)
                            .load("" + mBean.data?.list?.get(9)?.avatar)
                            .into(iv_avatar10)
                        if (mBean.data.list?.get(9)?.is_online == 0) {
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
        } catch (e: Exception) {
            Logger.e("异常:${e.toString()}")
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Every touch is passed on unchanged; the ACTION_DOWN branch does nothing.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {

            }

        }
        return super.dispatchTouchEvent(ev)

    }

    /**
     * 1 continues into the next round and any other value gives up, mapped straight onto
     * joinNextExplore's flag.
     */
    override fun actionGiveCode(i: Int) {
        if (i == 1) {//继续
            mPresenter.joinNextExplore(tableId, 1)
        } else {//放弃
            mPresenter.joinNextExplore(tableId, 0)
        }
    }

    /**
     * Same mapping as actionGiveCode: 1 joins the next round and anything else sends 0.
     */
    override fun actionCode(i: Int) {
        if (i == 1) {//继续
            mPresenter.joinNextExplore(tableId, 1)
        } else {//放弃
            mPresenter.joinNextExplore(tableId, 0)

        }

    }

    /**
     * Whatever value OwnerExitDialog reports, the screen closes.
     */
    override fun knowCallBack(i: Int) {
        finish()
    }

    /**
     * Handles only message 1, sent by the light button. It hides ll_light, flips isLight between 0
     * and 1 with the matching icon, then removes any other pending message 1. For example, two
     * taps within 500 ms queue two messages: the first flips isLight to 1 and removes the second.
     */
    val handler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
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

    override fun onDestroy() {
        // Sent on every destroy, including after moving on to the next activity and after the
        // owner-exit dialog.
        super.onDestroy()
        //发送3001（删除定时等待）
        val sendBean = SendMessageBean()
        sendBean.table_id = tableId
        sendBean.type = 3001
        sendBean.token = token
        Logger.i("删除定时等待: ${Gson().toJson(sendBean)}")
        App.mNettyClient.sendMsgToServer(Gson().toJson(sendBean), ChannelFutureListener { })
    }

    //获取成员状态
    private fun getMemberState() {
        // The reply to this 3000 frame comes back through tcpMessageEvent, which reads table_state
        // and the member list from it.
        val mBean = SendMessageBean()
        mBean.table_id = tableId
        mBean.type = 3000
        mBean.token = token
        Logger.i(Gson().toJson(mBean))
        App.mNettyClient.sendMsgToServer(Gson().toJson(mBean), ChannelFutureListener { })
    }

}
