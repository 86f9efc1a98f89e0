/*
 * Runs one screen of a table discussion in which one owner answers questions from the other
 * members. The role comes from the is_owner intent extra. User actions go to ExplorePresenter, and
 * its callbacks (pushQuestion, pushAnswer, loadData, isNext and others) update the input bar and
 * the question list. Several of them also broadcast a typed SendMessageBean over App.mNettyClient
 * so the other members see the change. Socket messages come back as TcpMessageEvent and are
 * dispatched by type code: they add questions, fill in answers, show urge or exit dialogs, move to
 * the next activity, or refresh up to seven member slots. itemList, offPosition and isLight are
 * the shared state: the owner's tapped row chooses the question an answer goes to, and the light
 * flag is sent with that answer.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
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

import kotlinx.android.synthetic.main.activity_explore_7.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 类描述：公共深入探讨
 * **/
class Explore7Activity : BaseNettyActivity(), ExploreContract.View, View.OnClickListener, UrgeGiveUpDialog.OnGiveActionChangeCallBack, GiveUpDialog.GiveActionCallBack, OwnerExitDialog.KnowCallBack {

    /**
     * A single dialog reused by showMoreDialog on every call. Only its content view is replaced,
     * so repeated isNext callbacks reuse this one instance.
     */
    var dialog: Dialog? = null
    private var isHasQustion = false              //是会继续提问
    /**
     * 0 means off and 1 means on. It is flipped only by handler message 1, reset to 0 by loadData,
     * and sent with each owner answer.
     */
    private var isLight = 0                       //是否点亮灯
    /**
     * Read from the is_owner intent extra, defaulting to 0. Every role-dependent branch in this
     * class tests for exactly 1.
     */
    private var isOwner = 0                       //当前用户是否是案主 1案主  0 非案主
    private var ivDel: ImageView? = null
    var ivGif: ImageView? = null
    /**
     * Index into itemList of the question the owner's next answer targets. A row tap or loadData
     * sets it, deletions shift it down or set it to -1, and bt_send checks it against
     * itemList.indices before use.
     */
    private var offPosition = 0
    private var recycler: RecyclerView? = null
    var tvNextPro: TextView? = null
    /**
     * Inflated once in initView and reused as the content of every history dialog.
     */
    private var view: View? = null
    private val mPresenter by lazy { ExplorePresenter() }
    /**
     * tableId and token come from stored preferences and go into every presenter call and every
     * socket message in this class.
     */
    private var tableId: String by Preference("table_id", "")
    private var token: String by Preference("token", "")
    /**
     * When this stored value is 1, the explanation dialog is not shown automatically on entry.
     */
    private var isExploreRemind: Int by Preference("isExploreRemind", 0)

    /**
     * Elapsed seconds, as text, taken from the time extra. It is also passed on to
     * ThinkAndExpActivity and ThinkListActivity.
     */
    private var time: String = ""
    private var isFirstRequest = true

    /**
     * Rows of the question list, shared with mAdapter. Each change to this list is followed by
     * notifyDataSetChanged so the list redraws.
     */
    private var itemList = ArrayList<NextQusBean.DataBean>()
    private val mAdapter: ExploreAdapter by lazy { ExploreAdapter(itemList, R.layout.item_answer_two) }
    private val linearLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this) }

    /**
     * Filled only by loadHistory and shown in the history dialog's recycler.
     */
    private var historyList = ArrayList<HistoryBean.DataBean>()
    private val mHistoryAdapter: HistoryAdapter by lazy { HistoryAdapter(historyList, R.layout.item_explore) }
    private val historyLinearLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this) }
    /**
     * Message 1 closes the light overlay, flips isLight and swaps the icon. It is sent either at
     * once, which turns the light off, or 500 ms after the fade-in, which turns it on.
     * removeMessages then drops any other pending message 1.
     */
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                ll_light.visibility = View.GONE
                if (isLight == 1) {
                    isLight = 0
                    val lightDrawable2 = resources.getDrawable(R.drawable.icon_light_gray)
                    iv_light.setImageDrawable(lightDrawable2)
                } else {
                    isLight = 1
                    val lightDrawable2 = resources.getDrawable(R.drawable.icon_light_yellow)
                    iv_light.setImageDrawable(lightDrawable2)
                }
                removeMessages(1)
            }
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_explore_7
    }

    /**
     * 初始化数据
     * */
    override fun initData() {
        // A missing extra falls back to "0". The value must be whole seconds as text, because it
        // is converted with toInt.
        time = intent.getStringExtra("time") ?: "0"
        isOwner = intent.getIntExtra("is_owner", 0)

        val runtime: Long = SystemClock.elapsedRealtime()  //系统启动的时间
        // Backdates the chronometer base by the elapsed seconds so the timer resumes from time
        // already spent. With time "90", the base is 90000 ms before now and the display starts at
        // 01:30.
        tv_time.base = runtime - time.toInt() * 1000
        tv_time.format = "持续时间：%s"
        tv_time.start()

        if (isExploreRemind != 1) {
            showInfo()
        }
    }

    /**
     * 初始化View
     * */
    override fun initView() {
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content))
        //使状态栏图标及字体变暗
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPadding(this, toolbar)
        //关联View
        mPresenter.attachView(this)
        mAdapter.setIsOwner(isOwner)
        // The owner starts with a locked-looking input: grey send button, visible shadow and no
        // cursor. This lasts until a question row is tapped or loadData arrives. Members start
        // ready to ask, and the hint names five remaining questions.
        if (isOwner == 1) {
            et_input.hint = "点击选择您要回答的问题。"
            view_bottom_shadow.visibility = View.VISIBLE
            bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_color66)
            bt_send.setTextColor(resources.getColor(R.color.color_66))
            et_input.isCursorVisible = false
            //案主显示催答
            iv_CC.background = resources.getDrawable(R.drawable.icon_cuicutiwen_gold)
        } else {
            //参与者显示结束提问
            iv_CC.background = resources.getDrawable(R.drawable.icon_jieshutiwen_y)
            et_input.hint = "请向案主提出您的问题。（当前剩余5次）"
        }

        ll_dialog.setOnClickListener {
            //公共探讨说明弹窗
            showInfo()
        }

        //问题列表
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.onItemClickListener = onItemClickListener
        mAdapter.onItemChildClickListener = onItemChildClickListener

        // The history dialog's layout is inflated and its adapter bound only here. Each iv_history
        // tap then just reattaches this view.
        view = View.inflate(this, R.layout.dialog_qus_list, null)
        ivDel = view?.findViewById(R.id.iv_del)
        recycler = view?.findViewById(R.id.recycler)
        mHistoryAdapter.bindToRecyclerView(recycler)
        recycler?.layoutManager = historyLinearLayoutManager
        recycler?.itemAnimator = DefaultItemAnimator()

        bt_send?.setOnClickListener(this)  //发送
        iv_history?.setOnClickListener(this)  //历史记录
        // Setting a listener makes the shadow consume taps. onClick has no branch for its id, so
        // tapping it does nothing.
        view_bottom_shadow.setOnClickListener(this)
        iv_next.setOnClickListener(this)
        iv_light.setOnClickListener(this)  //点灯
        iv_packup.setOnClickListener(this)  //收起
        iv_develop.setOnClickListener(this) //展开
        iv_CC.setOnClickListener(this) //催促/结束发言

    }

    override fun start() {
        // Both requests go out together. The member-state request is a socket message, and
        // incoming messages are handled in tcpMessageEvent.
        mPresenter.ownerInfo(tableId)
        //获取成员状态
        getMemberState()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Expand and collapse mirror each other: each hides its own button, shows the other,
            // and swaps the two avatar views and the answer panel. Exactly one of iv_develop and
            // iv_packup stays visible.
            R.id.iv_develop -> {
                iv_packup.visibility = View.VISIBLE
                iv_develop.visibility = View.GONE
                iv_head.visibility = View.INVISIBLE
                iv_head_top.visibility = View.VISIBLE
                tv_answer.visibility = View.VISIBLE
                view_line.visibility = View.VISIBLE
                iv_bottom.visibility = View.VISIBLE
            }

            R.id.iv_packup -> {
                iv_develop.visibility = View.VISIBLE
                iv_packup.visibility = View.GONE
                iv_head.visibility = View.VISIBLE
                iv_head_top.visibility = View.INVISIBLE
                tv_answer.visibility = View.GONE
                view_line.visibility = View.GONE
                iv_bottom.visibility = View.GONE
            }

            //点灯/关灯
            R.id.iv_light -> {
                // Turning the light on fades ll_light in over 250 ms, and the handler finishes the
                // toggle 500 ms later. Turning it off goes to the handler immediately.
                if (isLight == 0) {
                    ll_light.visibility = View.VISIBLE
                    val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
                    alphaAnimation.duration = 250 // 设置动画持续时间
                    ll_light.startAnimation(alphaAnimation)
                    handler.sendEmptyMessageDelayed(1, 500)
                } else {
                    handler.sendEmptyMessage(1)
                }
            }

            //催促提问/结束提问
            R.id.iv_CC -> {
                // The owner urges members by broadcasting type 3006, with an empty send callback.
                // Members receiving 3006 get UrgeGiveUpDialog in tcpMessageEvent. A member tapping
                // here instead opens GiveUpDialog, whose choice returns through the callbacks
                // below.
                if (isOwner == 1) {
                    val mBean = SendMessageBean()
                    mBean.table_id = tableId
                    mBean.type = 3006
                    mBean.token = token
                    Logger.i("催促提问: ${Gson().toJson(mBean)}")
                    App.mNettyClient.sendMsgToServer(Gson().toJson(mBean)) {}
                    showToast("催促中...")
                } else {
                    val giveActionDialog = GiveUpDialog(this, R.style.DialogActivityStyle, this)
                    giveActionDialog.show()

                }
            }

            //历史记录
            R.id.iv_history -> {
                // The history request is sent before the dialog opens, so the dialog shows the
                // previous contents until loadHistory replaces them. Each tap creates a new
                // Dialog. removeSelfFromParent detaches the shared view from the earlier dialog,
                // since setContentView rejects a view that still has a parent.
                mPresenter.library(tableId)
                val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
                CommonUtil.removeSelfFromParent(view!!)
                dialog.setContentView(view!!)
                CommonUtil.setDialogWidth(dialog, this)
                dialog.window?.setGravity(Gravity.CENTER)
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
                // Set again on every tap so the close icon dismisses the dialog created by this
                // tap.
                ivDel?.setOnClickListener {
                    dialog.dismiss()
                }
            }

            //发送
            R.id.bt_send -> {
                // The owner checks run in order. Text with no valid row asks for a row, text with
                // a row sends the answer, and empty text asks for content. For example, with
                // offPosition 2 and only two rows left, the first branch shows the toast.
                if (isOwner == 1) {
                    if (et_input.text.toString().isNotEmpty() && offPosition !in itemList.indices) {
                        showToast("点击选择您要回答的问题。")
                    } else if (et_input.text.toString().isNotEmpty()) {
                        // offPosition comes from the last tapped row, and is -1 once that row is
                        // deleted. The owner's answer goes to that question.
                        mPresenter.answer(tableId, itemList[offPosition].question_id.toString(), et_input.text.toString(), isLight)
                    } else {
                        showToast("请输入内容")
                    }
                } else {
                    // Members send the typed text as a question. The input is cleared only later,
                    // in pushQuestion.
                    if (et_input.text.toString().isNotEmpty()) {
                        mPresenter.ask(tableId, et_input.text.toString())
                    } else {
                        showToast("请输入内容")
                    }
                }
            }
        }
    }

    /**
     * Only the owner's taps do anything. The tapped position always becomes the answer target. The
     * row's answer line and the input bar are switched on only if that row's answer line is still
     * hidden. view is the tapped row, so these lookups find that row's own views.
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, view, position ->
        if (isOwner == 1) {
            offPosition = position
            val tv_answer = view.findViewById<TextView>(R.id.tv_answer)
            val img_line = view.findViewById<ImageView>(R.id.img_line)
            if (tv_answer.visibility == View.GONE) {
                tv_answer.visibility = View.VISIBLE
                tv_answer.text = "答："
                img_line.visibility = View.VISIBLE
                view_bottom_shadow.visibility = View.GONE
                bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_yellow)
                bt_send.setTextColor(resources.getColor(R.color.theme_gold))
                et_input.isCursorVisible = true
                et_input.hint = "请输入您的答案"
            }
        }
    }

    /**
     * Removes the tapped row and keeps offPosition on the same question. With offPosition 3,
     * deleting row 1 gives 2, deleting row 3 gives -1, and deleting row 5 leaves 3.
     */
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        if (view.id == R.id.iv_delete) {
            val deleteData = ArrayList<NextQusBean.DataBean>()
            deleteData.add(itemList[position])
            itemList.removeAll(deleteData)
            if (position < offPosition) offPosition-- else if (position == offPosition) offPosition = -1
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * count is the number of questions the member has left. 0 locks the input bar, and any other
     * value is shown in the hint. The question is then broadcast as type 3004 with its problem_id;
     * tcpMessageEvent appends each 3004 message as a row.
     */
    override fun pushQuestion(pushQusBean: PushQusBean) {
        et_input.setText("")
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
            bt_send.setTextColor(resources.getColor(R.color.theme_gold))
            et_input.isCursorVisible = true
        }
        // Every socket message in this class is built the same way: table_id, type and token, plus
        // problem_id when a single question or answer is involved, serialized with Gson.
        val mBean = SendMessageBean()
        mBean.table_id = tableId
        mBean.problem_id = pushQusBean.data.problem_id
        mBean.type = 3004
        mBean.token = token
        Logger.i("推送单条问题: ${Gson().toJson(mBean)}")
        App.mNettyClient.sendMsgToServer(Gson().toJson(mBean)) {}
    }

    override fun askSuccess(mBean: NextQusBean.DataBean?) {
    }

    override fun waitAnswer() {
    }

    /**
     * Puts the bar back in its locked state until another row is tapped, then broadcasts type
     * 3005. The answer is written into every row whose question_id equals question_id parsed as an
     * integer.
     */
    override fun pushAnswer(question_id: String, answer: String, pushQusBean: PushQusBean) {
        et_input.hint = "点击选择您要回答的问题。"
        et_input.setText("")
        view_bottom_shadow.visibility = View.VISIBLE
        bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_color66)
        bt_send.setTextColor(resources.getColor(R.color.color_66))
        et_input.isCursorVisible = false
        val mBean = SendMessageBean()
        mBean.table_id = tableId
        mBean.problem_id = pushQusBean.data.problem_id
        mBean.type = 3005
        mBean.token = token
        Logger.i("推送单条答案: ${Gson().toJson(mBean)}")
        App.mNettyClient.sendMsgToServer(Gson().toJson(mBean)) {}
        for (i in 0 until itemList.size) {
            if (itemList[i].question_id == Integer.parseInt(question_id)) {
                itemList[i].answer = answer
                mAdapter.notifyDataSetChanged()
            }
        }
        // After 3 seconds, every row with a non-empty answer gets hide = 2, including rows
        // answered earlier. The per-row try keeps one failing row from stopping the rest, and the
        // loop reads the list size when it runs, not when it was posted.
        Handler().postDelayed({
            for (i in 0 until itemList.size) {
                try {
                    if (!TextUtils.isEmpty(itemList[i].answer)) {
                        itemList[i].hide = 2
                        mAdapter.notifyDataSetChanged()
                    }
                } catch (e: Exception) {
                    Logger.e("异常:${e}")
                    CrashReport.postCatchedException(e)
                }
            }
        }, 3000)
    }

    /**
     * Only the owner reacts; for members this does nothing. It shows the question panel and a
     * header with the asker's seat number and name, and resets the light to off. The list is
     * replaced by one fresh copy of the question with an empty answer, and offPosition 0 points at
     * it, so the owner can answer without tapping.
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
            val lightDrawable = resources.getDrawable(R.drawable.icon_light_gray)
            iv_light.setImageDrawable(lightDrawable)
            isLight = 0
            view_bottom_shadow.visibility = View.GONE
            bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_yellow)
            bt_send.setTextColor(resources.getColor(R.color.theme_gold))
            et_input.isCursorVisible = true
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

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
    }

    override fun isNext() {
        showMoreDialog()
    }

    override fun clickFail() {
    }

    /**
     * A null or empty list leaves the previous history in place instead of clearing it.
     */
    override fun loadHistory(list: List<HistoryBean.DataBean>?) {
        if (list != null && list.isNotEmpty()) {
            historyList.clear()
            historyList.addAll(list)
            mHistoryAdapter.notifyDataSetChanged()
        }
    }

    /**
     * tv_answer here is the activity's own answer panel, toggled by iv_develop and iv_packup. It
     * is not the row view with the same id used in onItemClickListener.
     */
    override fun setTitleAndContent(title: String?, content: String?) {
        tv_title.text = title
        tv_answer.text = content
    }

    /**
     * Shows a confirm dialog that cannot be closed by tapping outside. Only its button starts
     * ThinkAndExpActivity, and this activity stays open.
     */
    override fun toThinkAndExpActivity() {
        val mView = View.inflate(this, R.layout.dialog_second_ask, null)
        val startAsk = mView.findViewById<Button>(R.id.bt_ok)
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(mView)
        dialog.setContentView(mView)
        CommonUtil.setDialogWidth(dialog, this)
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        startAsk?.setOnClickListener {
            dialog.dismiss()
            startActivity(Intent(this, ThinkAndExpActivity::class.java))
        }
    }

    /**
     * Builds a fresh view on each call but places it in the shared dialog field. The owner's
     * dialog hides rl and the title and shows the waiting animation at once. For a member, either
     * button switches to the animation and calls joinNextExplore: 1 from bt_more and 0 from
     * bt_none.
     */
    private fun showMoreDialog() {
        val mView = View.inflate(this, R.layout.dialog_more_explore, null)
        val rl = mView.findViewById<RelativeLayout>(R.id.rl)
        val ivTitle = mView.findViewById<ImageView>(R.id.iv_title)
        val btMore = mView.findViewById<Button>(R.id.bt_more)
        val btNone = mView.findViewById<Button>(R.id.bt_none)
        ivGif = mView.findViewById(R.id.iv_gif)
        tvNextPro = mView.findViewById(R.id.tv_next_pro)

        if (isOwner == 1) {
            rl.visibility = View.GONE
            ivTitle.visibility = View.GONE
            ivGif?.visibility = View.VISIBLE
            GlideApp.with(this).asGif().load(R.drawable.gif_dengdai).into(ivGif!!)
        }

        if (dialog == null) {
            dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        }
        CommonUtil.removeSelfFromParent(mView)
        dialog?.setContentView(mView)
        CommonUtil.setDialogWidth(dialog!!, this)
        dialog?.window!!.setGravity(Gravity.CENTER)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
        btMore.setOnClickListener {
            GlideApp.with(this).asGif().load(R.drawable.gif_dengdai).into(ivGif!!)
            ivGif?.visibility = View.VISIBLE
            rl.visibility = View.GONE
            ivTitle.visibility = View.GONE
            mPresenter.joinNextExplore(tableId, 1)
            isHasQustion = true

        }
        btNone.setOnClickListener {
            GlideApp.with(this).asGif().load(R.drawable.gif_dengdai).into(ivGif!!)
            ivGif?.visibility = View.VISIBLE
            rl.visibility = View.GONE
            ivTitle.visibility = View.GONE
            mPresenter.joinNextExplore(tableId, 0)
            isHasQustion = false
        }
    }

    /**
     * Only next == 0 is handled. It disables iv_CC and locks the input bar; any other value
     * changes nothing.
     */
    override fun waitOthersToNext(next: Int) {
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

    /**
     * Explanation dialog, shown on entry unless isExploreRemind is 1, and on every ll_dialog tap.
     * Tapping anywhere on the ll_notremind row flips the checkbox and passes the new state to
     * setRemind: 1 when checked, 0 when cleared.
     */
    private fun showInfo() {
        val mView = View.inflate(this, R.layout.dialog_first_exploreinfo, null)
        val startAsk = mView.findViewById<Button>(R.id.bt_ok)
        val ll = mView.findViewById<LinearLayout>(R.id.ll_notremind)
        val checkbox = mView.findViewById<CheckBox>(R.id.checkbox)

        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(mView)
        dialog.setContentView(mView)
        CommonUtil.setDialogWidth(dialog, this)
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        ll?.setOnClickListener {
            if (checkbox.isChecked) {
                checkbox.isChecked = false
                mPresenter.setRemind(2, 0)
            } else {
                checkbox.isChecked = true
                mPresenter.setRemind(2, 1)
            }
        }

        startAsk?.setOnClickListener { dialog.dismiss() }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {

        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Maps the dialog's choice onto joinNextExplore: 1 stays 1, and any other value becomes 0.
     */
    override fun actionGiveCode(i: Int) {
        if (i == 1) {
            mPresenter.joinNextExplore(tableId, 1)
        } else {
            mPresenter.joinNextExplore(tableId, 0)
        }
    }

    /**
     * 1 continues to the next round. Giving up (or the countdown ending) stops, as in the other seat counts.
     */
    override fun actionCode(i: Int) {
        // Any value other than 1, not only 0, sends 0.
        if (i == 1) {
            mPresenter.joinNextExplore(tableId, 1)
        } else {
            mPresenter.joinNextExplore(tableId, 0)
        }
    }

    /**
     * Closes this screen whatever value OwnerExitDialog passes.
     */
    override fun knowCallBack(i: Int) {
        finish()
    }

    /**
     * Called on the main thread for every socket message. The message is parsed as ExploreBean and
     * run through several independent checks, each requiring code 0, so one message can trigger
     * more than one action. Only the 3004, 3005 and 3006 branches exclude each other. Any
     * exception while parsing or updating views is logged and reported instead of crashing.
     */
    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun tcpMessageEvent(event: TcpMessageEvent) {
        Logger.e("ExploreActivity 接受EventBus消息${event.msg}")
        try {
            val mBean = Gson().fromJson(event.msg, ExploreBean::class.java)
            // Type 3000 with table_state 2 or 3 shows OwnerExitDialog, whose knowCallBack closes
            // this activity.
            if (mBean != null && mBean.code == 0 && mBean.type == 3000) {
                if (mBean.data.table_state == 2) {
                    val giveActionDialog = OwnerExitDialog(this, R.style.ActionSheetDialogStyle, this)
                    giveActionDialog.show()
                }
            }

            if (mBean != null && mBean.code == 0 && mBean.type == 3000) {
                if (mBean.data.table_state == 3) {
                    val giveActionDialog = OwnerExitDialog(this, R.style.ActionSheetDialogStyle, this)
                    giveActionDialog.show()
                }
            }

            // A broadcast question is appended as a new row, copying its question, id, answer,
            // asker name and seat number.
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
            } else if (mBean != null && mBean.code == 0 && mBean.type == 3005) {
                if (isOwner == 0) {
                    recyclerView.visibility = View.VISIBLE
                    for (i in 0 until itemList.size) {
                        if (itemList[i].question_id == mBean.data.question_id) {
                            itemList[i].answer = mBean.data.answer
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                }
            } else if (mBean != null && mBean.code == 0 && mBean.type == 3006) {
                Logger.e("shiifoushoud")
                if (isOwner == 0) {
                    val giveActionDialog = UrgeGiveUpDialog(this, R.style.ActionSheetDialogStyle, this)
                    giveActionDialog.show()
                }
            }

            // Members move on to ThinkAndExpActivity with the elapsed time and close this screen.
            if (mBean != null && mBean.code == 0 && mBean.type == 3007) {
                if (isOwner == 0) {
                    ThinkAndExpActivity.actionStart(this, time)
                    finish()
                }
            }

            // This check ignores the message type. Any message with code 0 and is_all 1 makes the
            // owner broadcast type 3007, which moves members on through the branch above. The
            // owner then opens ThinkListActivity and closes this screen.
            if (mBean != null && mBean.code == 0 && mBean.data.is_all == 1) {
                if (isOwner == 1) {
                    val sndMessageBean = SendMessageBean()
                    sndMessageBean.table_id = tableId
                    sndMessageBean.type = 3007
                    sndMessageBean.token = token
                    Logger.i("等待其他人选择是否进入下一轮: ${Gson().toJson(sndMessageBean)}")
                    App.mNettyClient.sendMsgToServer(Gson().toJson(sndMessageBean)) {}
                    ThinkListActivity.actionStart(this, tableId, time)
                    finish()
                }
            }

            /**
             * 显示成员状态：
             * avatar 不为空时显示昵称和头像，
             * 离线时显示掉线提示，在线时隐藏
             * **/

            val memberList = mBean.data?.list
            if (memberList != null && memberList.size > 0) {
                if (memberList[0]!!.avatar!!.isNotEmpty()) {
                    tv_name1.text = mBean.data.list[0]!!.username
                    GlideApp.with(this).load("${memberList[0]!!.avatar}").into(iv_avatar1)
                    if (memberList[0]!!.is_online == 0) { //离线
                        view1.visibility = View.VISIBLE
                        tv_message1.visibility = View.VISIBLE
                        view1.setBackgroundColor(resources.getColor(R.color.color_red30))
                        tv_message1.text = "掉线"
                    } else {  //在线
                        view1.visibility = View.GONE
                        tv_message1.visibility = View.GONE
                    }
                }

                if (memberList[1]!!.avatar!!.isNotEmpty()) {
                    tv_name2.text = mBean.data.list[1]!!.username
                    GlideApp.with(this).load("${memberList[1]!!.avatar}").into(iv_avatar2)
                    if (memberList[1]!!.is_online == 0) { //离线
                        view2.visibility = View.VISIBLE
                        tv_message2.visibility = View.VISIBLE
                        view2.setBackgroundColor(resources.getColor(R.color.color_red30))
                        tv_message2.text = "掉线"
                    } else {  //在线
                        view2.visibility = View.GONE
                        tv_message2.visibility = View.GONE
                    }
                }

                if (memberList[2]!!.avatar!!.isNotEmpty()) {
                    tv_name3.text = mBean.data.list[2]!!.username
                    GlideApp.with(this).load("${memberList[2]!!.avatar}").into(iv_avatar3)
                    if (memberList[2]!!.is_online == 0) { //离线
                        view3.visibility = View.VISIBLE
                        tv_message3.visibility = View.VISIBLE
                        view3.setBackgroundColor(resources.getColor(R.color.color_red30))
                        tv_message3.text = "掉线"
                    } else {  //在线
                        view3.visibility = View.GONE
                        tv_message3.visibility = View.GONE
                    }
                }

                if (memberList[3]!!.avatar!!.isNotEmpty()) {
                    tv_name4.text = mBean.data.list[3]!!.username
                    GlideApp.with(this).load("${memberList[3]!!.avatar}").into(iv_avatar4)
                    if (memberList[3]!!.is_online == 0) { //离线
                        view4.visibility = View.VISIBLE
                        tv_message4.visibility = View.VISIBLE
                        view4.setBackgroundColor(resources.getColor(R.color.color_red30))
                        tv_message4.text = "掉线"
                    } else {  //在线
                        view4.visibility = View.GONE
                        tv_message4.visibility = View.GONE
                    }
                }

                if (memberList[4]!!.avatar!!.isNotEmpty()) {
                    tv_name5.text = mBean.data.list[4]!!.username
                    GlideApp.with(this).load("${memberList[4]!!.avatar}").into(iv_avatar5)
                    if (memberList[4]!!.is_online == 0) { //离线
                        view5.visibility = View.VISIBLE
                        tv_message5.visibility = View.VISIBLE
                        view5.setBackgroundColor(resources.getColor(R.color.color_red30))
                        tv_message5.text = "掉线"
                    } else {  //在线
                        view5.visibility = View.GONE
                        tv_message5.visibility = View.GONE
                    }
                }

                if (memberList[5]!!.avatar!!.isNotEmpty()) {
                    tv_name6.text = mBean.data.list[5]!!.username
                    GlideApp.with(this).load("${memberList[5]!!.avatar}").into(iv_avatar6)
                    if (memberList[5]!!.is_online == 0) { //离线
                        view6.visibility = View.VISIBLE
                        tv_message6.visibility = View.VISIBLE
                        view6.setBackgroundColor(resources.getColor(R.color.color_red30))
                        tv_message6.text = "掉线"
                    } else {  //在线
                        view6.visibility = View.GONE
                        tv_message6.visibility = View.GONE
                    }
                }

                if (memberList[6]!!.avatar?.isNotEmpty()!!) {
                    tv_name7.text = mBean.data.list[6]!!.username
                    GlideApp.with(this).load("${memberList[6]!!.avatar}").into(iv_avatar7)
                    if (memberList[6]!!.is_online == 0) { //离线
                        view7.visibility = View.VISIBLE
                        tv_message7.visibility = View.VISIBLE
                        view7.setBackgroundColor(resources.getColor(R.color.color_red30))
                        tv_message7.text = "掉线"
                    } else {  //在线
                        view7.visibility = View.GONE
                        tv_message7.visibility = View.GONE
                    }
                }
            }

        } catch (e: Exception) {
            Logger.e("异常:$e")
            CrashReport.postCatchedException(e)
        }

    }

    /**
     * Sends type 3001 for this table after super.onDestroy has run.
     */
    override fun onDestroy() {
        super.onDestroy()
        val mBean = SendMessageBean()
        mBean.table_id = tableId
        mBean.type = 3001
        mBean.token = token
        Logger.i("删除定时等待: ${Gson().toJson(mBean)}")
        App.mNettyClient.sendMsgToServer(Gson().toJson(mBean)) {}
    }

    /**
     * Requests the members' state with type 3000. tcpMessageEvent fills the member slots from any
     * incoming message that carries data.list.
     */
    private fun getMemberState() {
        val mBean = SendMessageBean()
        mBean.table_id = tableId
        mBean.type = 3000
        mBean.token = token
        Logger.i(Gson().toJson(mBean))
        App.mNettyClient.sendMsgToServer(Gson().toJson(mBean)) {}
    }
}
