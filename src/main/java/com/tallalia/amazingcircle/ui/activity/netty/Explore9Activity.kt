/*
 * Runs one live question-and-answer round for a table over the Netty connection, with separate
 * layouts for the table owner (answers questions) and other members (ask questions). Presenter
 * callbacks, Netty sends and EventBus TCP messages all update the same state: itemList (the
 * current questions, which mAdapter displays), offPosition (the owner's selected question),
 * isLight (the light flag sent with an answer) and isOwner (chosen once from the intent). Incoming
 * socket messages are parsed in tcpMessageEvent. Depending on the message type and the role, it
 * appends or fills in questions, opens dialogs, moves to the next activity, or refreshes nine
 * member slots. Leaving the screen sends a type 3001 message.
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
import com.chad.library.adapter.base.BaseViewHolder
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
 * Implements the presenter's view contract and the callbacks of three dialogs. The dialog
 * callbacks either call joinNextExplore or finish the activity.
 */
class Explore9Activity : BaseNettyActivity(), ExploreContract.View, View.OnClickListener,
    UrgeGiveUpDialog.OnGiveActionChangeCallBack, GiveUpDialog.GiveActionCallBack, OwnerExitDialog.KnowCallBack {


    /**
     * Supplies the layout whose synthetic view properties (et_input, bt_send, iv_CC and the
     * others) are used throughout the class.
     */
    override fun attachLayoutRes(): Int {
        return R.layout.activity_explore_9
    }

    /**
     * Reads the role and the elapsed time from the intent, starts the duration clock, and shows
     * the rules dialog unless the stored reminder value is 1.
     */
    override fun initData() {
        // The elapsed time arrives as a string of seconds and is passed unchanged to
        // ThinkAndExpActivity and ThinkListActivity later. A missing extra becomes "0", so the
        // clock starts at zero.
        time = intent.getStringExtra("time") ?: "0"
        isOwner = intent.getIntExtra("is_owner", 0)
        val tv_time = findViewById<Chronometer>(R.id.tv_time)
        // Moves the chronometer's base back by the elapsed seconds so it continues an existing
        // count. For example, time "90" makes the first display read 01:30. Integer.parseInt
        // throws on text that is not a number.
        tv_time.base = SystemClock.elapsedRealtime() - Integer.parseInt(time) * 1000
        tv_time.format = "持续时间：%s"//格式化成几时几分几秒
        tv_time.start()

        // Any stored value other than 1, including the default 0, shows the rules dialog on every
        // entry.
        if (isExploreRemind != 1) {
            showInfo()
        }
    }

    /**
     * Created on first use. It is attached to this view in initView before any presenter call is
     * made.
     */
    private val mPresenter: ExplorePresenter by lazy { ExplorePresenter() }

    /**
     * The table id and token are delegated to Preference under these keys with empty defaults.
     * Every Netty message built in this class carries both of them.
     */
    private var tableId: String by Preference("table_id", "")
    private var token: String by Preference("token", "")
    private var isExploreRemind: Int by Preference("isExploreRemind", 0)

    /**
     * This list is the same instance given to mAdapter. Code changes the list first and then calls
     * notifyDataSetChanged so the RecyclerView shows the change.
     */
    private var itemList = ArrayList<NextQusBean.DataBean>()
    private var historyList = ArrayList<HistoryBean.DataBean>()

    /**
     * Index into itemList of the question the owner will answer. It is set by tapping an item and
     * reset to 0 when loadData replaces the list. It is shifted or set to -1 when an item before
     * or at it is removed.
     */
    private var offPosition: Int = 0
    /**
     * Flipped only by the handler's message 1, reset to 0 by loadData, and passed as the last
     * argument of the answer request.
     */
    private var isLight: Int = 0//0没有一闪一闪的 1是有一闪一闪的
    /**
     * 1 means the owner layout and behaviour. Any other value is treated as a member in the checks
     * that follow.
     */
    private var isOwner: Int = 0
    /**
     * Seconds of elapsed discussion, kept as text because it is forwarded as text to the next
     * activity.
     */
    private var time: String = ""
    private var isFirstRequest = true
    private var isHasQustion = false

    /**
     * Configures the screen for the role read in initData. isOwner must already be set here,
     * otherwise the member layout and member adapter mode are used.
     */
    override fun initView() {
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content))//软键盘遮挡布局
        StatusBarUtil.darkMode(this)//设置黑色文字
        StatusBarUtil.setPadding(this, toolbar)

        // Attaching before start() lets the presenter's first results find the view.
        mPresenter.attachView(this)

        // The adapter is told the role before it is bound, so its first bind uses the right mode.
        mAdapter.setIsOwner(isOwner)

        // The owner starts with input locked behind the bottom shadow and a grey send button. It
        // is unlocked by tapping a question or by loadData. Members start with an open input and
        // the ask prompt.
        if (isOwner == 1) {
            et_input.hint = "点击选择您要回答的问题。"
            view_bottom_shadow.visibility = View.VISIBLE
            bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_color66)
            bt_send.setTextColor(resources.getColor(R.color.color_66))
            et_input.setCursorVisible(false)
            iv_CC.background = resources.getDrawable(R.drawable.icon_cuicutiwen_gold)
        } else {
            iv_CC.background = resources.getDrawable(R.drawable.icon_jieshutiwen_y)
            et_input.hint = "请向案主提出您的问题。（当前剩余5次）"
        }

        //展开规则
        ll_dialog.setOnClickListener {
            showInfo()
        }

        // Binding mAdapter connects it to itemList's RecyclerView. The two listeners handle
        // selecting a question and deleting one.
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.onItemClickListener = onItemClickListener
        mAdapter.onItemChildClickListener = onItemChildClickListener

        // The history dialog content is inflated once and reused. Each opening detaches it from
        // the previous dialog before attaching it to the new one.
        view = View.inflate(this, R.layout.dialog_qus_list, null)
        ivDel = view?.findViewById(R.id.iv_del)
        recycler = view?.findViewById(R.id.recycler)

        // mHistoryAdapter is bound to the RecyclerView inside the reusable dialog view, so
        // loadHistory refreshes whatever dialog is showing.
        mHistoryAdapter.bindToRecyclerView(recycler)
        recycler?.layoutManager = historyLinearLayoutManager
        recycler?.itemAnimator = DefaultItemAnimator()

        //发送
        bt_send?.setOnClickListener(this)
        //回答历史
        iv_history?.setOnClickListener(this)
        //点击隐藏
        view_bottom_shadow.setOnClickListener(this)
        //点击下一步
        iv_next.setOnClickListener(this)
        //点击灯光
        iv_light.setOnClickListener(this)
        //点击收起
        iv_packup.setOnClickListener(this)
        //点击展开
        iv_develop.setOnClickListener(this)
        //点被催促
        iv_CC.setOnClickListener(this)

    }

    /**
     * Asks the presenter for the owner's title and content, then sends a type 3000 state request
     * over Netty. The replies arrive through tcpMessageEvent.
     */
    override fun start() {
        mPresenter.ownerInfo(tableId)
        getMemberState()
    }

    /**
     * Click handler for the header, input, light and history controls. iv_CC has different actions
     * for the owner and for members.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_next -> {//点击下一步
            }

            R.id.iv_light -> {//点击了灯
                // With the light off, the overlay fades in over 250 ms and the toggle runs 500 ms
                // later. With the light on, the toggle runs at once, so turning it off shows no
                // overlay.
                if (isLight == 0) {
                    ll_light.visibility = View.VISIBLE
                    val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
                    alphaAnimation.duration = 250
                    ll_light.startAnimation(alphaAnimation)
                    // Two taps within 500 ms queue two messages. The first one toggles the light
                    // and removes the second, so the result is a single toggle.
                    handler.sendEmptyMessageDelayed(1, 500)
                } else {
                    handler.sendEmptyMessage(1)
                }
            }

            R.id.bt_send -> {//发送
                // The owner answers the question at offPosition. offPosition is set by tapping a
                // list item; with no tap it stays at 0, and it is -1 once its item is gone. With
                // no item there a toast asks for one.
                if (isOwner == 1) {//案主回答

                    if (et_input.text.toString().length != 0 && offPosition !in itemList.indices) {
                        showToast("点击选择您要回答的问题。")
                    } else if (et_input.text.toString().length != 0) {
                        mPresenter.answer(
                            tableId,
                            itemList[offPosition].question_id.toString(),
                            et_input.text.toString(),
                            isLight
                        )
                    } else {
                        showToast("请输入内容")
                    }

                } else {//其他成员提问
                    // A member's question is sent with only the table id and the text. Text made
                    // only of spaces still passes this length check.
                    if (et_input.text.toString().length != 0) {
                        mPresenter.ask(
                            tableId,
                            et_input.text.toString()
                        )
                    } else {
                        showToast("请输入内容")
                    }
                }
            }

            // Collapse and expand are mirror images. Collapse hides the answer text, divider and
            // bottom image and swaps which head image is visible; expand reverses each of these.
            R.id.iv_packup -> {//点击收起
                iv_develop.visibility = View.VISIBLE
                iv_packup.visibility = View.GONE
                iv_head.visibility = View.VISIBLE
                iv_head_top.visibility = View.INVISIBLE
                tv_answer.visibility = View.GONE
                view_line.visibility = View.GONE
                iv_bottom.visibility = View.GONE
            }

            R.id.iv_develop -> {//点击展开
                iv_packup.visibility = View.VISIBLE
                iv_develop.visibility = View.GONE
                iv_head.visibility = View.INVISIBLE
                iv_head_top.visibility = View.VISIBLE
                tv_answer.visibility = View.VISIBLE
                view_line.visibility = View.VISIBLE
                iv_bottom.visibility = View.VISIBLE
            }

            // Requests the answer history, which arrives in loadHistory, and shows the shared
            // history view in a new centred dialog that taps outside do not close.
            R.id.iv_history -> {//点击查看回答历史
                mPresenter.library(tableId)
                val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
                // Android allows a view only one parent. Without this detach, reopening would fail
                // because the view still belongs to the previous dialog's window.
                CommonUtil.removeSelfFromParent(view)
                dialog.setContentView(view)
                CommonUtil.setDialogWidth(dialog, this)
                dialog.window?.setGravity(Gravity.CENTER)
                dialog.setCanceledOnTouchOutside(false) // 外部点击取消
                dialog.show()
                // The close listener is rebound on every opening, so it always dismisses the
                // dialog created in this call.
                ivDel?.setOnClickListener { dialog.dismiss() }
            }


            R.id.iv_CC -> {//点击催促
                // The owner sends a type 3006 message straight over Netty. Members who receive
                // type 3006 in tcpMessageEvent are shown UrgeGiveUpDialog.
                if (isOwner == 1) {
                    val mBean = SendMessageBean()
                    mBean.table_id=tableId
                    mBean.type=3006
                    mBean.token=token

                    Logger.i("催促提问: "+Gson().toJson(mBean))
                    // The send result is ignored because the listener is empty.
                    App.mNettyClient.sendMsgToServer(Gson().toJson(mBean), ChannelFutureListener { })
                } else {
                    // A member gets GiveUpDialog instead. Its answer comes back through one of the
                    // dialog callbacks below.
                    val dialog = GiveUpDialog(
                        this,
                        R.style.ActionSheetDialogStyle,
                        this
                    )
                    dialog.show()
                }

            }
        }
    }


    /**
     * A Handler created without a looper argument binds to the thread that constructs the
     * activity. Message 1 is the only case it handles.
     */
    val handler: Handler = object : Handler() {
        // Message 1 hides the light overlay and flips isLight and its icon between off (0, grey)
        // and on (1, yellow).
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    ll_light.visibility = View.GONE
                    if (isLight == 1) {//有灯时，点击熄灯
                        isLight = 0//关灯
                        iv_light.setImageDrawable(resources.getDrawable(R.drawable.icon_light_gray))
                    } else {//灯灭时，再次点击点灯
                        isLight = 1//开灯
                        iv_light.setImageDrawable(resources.getDrawable(R.drawable.icon_light_yellow))

                    }
                    // Clears any queued duplicates of message 1, so extra taps do not flip the
                    // light back.
                    removeMessages(1)
                }

            }
        }
    }


    /**
     * 接收到推送新问题
     */
    override fun pushQuestion(pushQusBean: PushQusBean) {
        // Runs after a member's question is accepted. It clears the input, sets the prompt from
        // the remaining count in the reply, then sends type 3004 with the problem id.
        et_input.setText("")
        // A count of 0 locks the member's input like the owner's idle state. Any other count, for
        // example 3, keeps it open and shows that number in the hint.
        if (pushQusBean.data.count == 0) {
            et_input.hint = "您已结束提问，请等待案主回答……"
            view_bottom_shadow.visibility = View.VISIBLE
            bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_color66)
            bt_send.setTextColor(resources.getColor(R.color.color_66))
            et_input.setCursorVisible(false)
        } else {
            et_input.hint = "请向案主提出您的问题。（当前剩余${pushQusBean.data.count}次）"
            view_bottom_shadow.visibility = View.GONE
            bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_yellow)
            bt_send.setTextColor(resources.getColor(R.color.purple))
            et_input.setCursorVisible(true)
        }

        // The same type 3004 makes tcpMessageEvent append a question to itemList when a message of
        // that type arrives.
        val mBean = SendMessageBean()
        mBean.table_id = tableId
        mBean.problem_id = pushQusBean.data.problem_id
        mBean.type = 3004
        mBean.token = token

        Logger.i("推送单条问题: " + Gson().toJson(mBean))
        App.mNettyClient.sendMsgToServer(Gson().toJson(mBean), ChannelFutureListener { })
    }

    /***
     * 推送同步回答
     */
    override fun pushAnswer(question_id: String, answer: String, pushQusBean: PushQusBean) {
        // Runs after the owner's answer is accepted. It locks the input again until another
        // question is tapped, sends type 3005, and writes the answer into every item with the
        // matching question id.
        et_input.hint = "点击选择您要回答的问题。"
        et_input.setText("")
        view_bottom_shadow.visibility = View.VISIBLE
        bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_color66)
        bt_send.setTextColor(resources.getColor(R.color.color_66))
        et_input.setCursorVisible(false)

        // Type 3005 is also the message type whose arrival fills in answers on member screens in
        // tcpMessageEvent.
        val mBean = SendMessageBean()
        mBean.table_id = tableId
        mBean.problem_id = pushQusBean.data.problem_id
        mBean.type = 3005
        mBean.token = token

        Logger.i("推送单条答案: "+Gson().toJson(mBean))
        App.mNettyClient.sendMsgToServer(Gson().toJson(mBean), ChannelFutureListener { })

        // question_id.toInt() throws if the id string is not a number. Each match triggers a full
        // refresh.
        for (i in itemList.indices) {
            if (itemList[i].question_id == question_id.toInt()) {
                itemList[i].answer = answer//装入答案
                mAdapter.notifyDataSetChanged()
            }
        }


        // The answered question stays visible for 3 seconds with its answer, then only the first
        // matching item is removed.
        val handler = Handler()
        handler.postDelayed({
            for (i in itemList.indices) {
                if (itemList[i].question_id == question_id.toInt()) {
                    val data = ArrayList<NextQusBean.DataBean>()
                    data.add(itemList[i])
                    itemList.removeAll(data)
                    // Keeps offPosition on the same question after a removal. For example, with
                    // items A, B, C and C selected (2), removing B (1) moves it to 1. Removing C
                    // itself sets -1, so the next send asks the owner to pick a question.
                    if (i < offPosition) offPosition-- else if (i == offPosition) offPosition = -1
                    mAdapter.notifyDataSetChanged()
                    break
                }
            }
        }, 3000)

    }

    /**
     * A null or empty result keeps the history shown before instead of clearing it.
     */
    override fun loadHistory(list: List<HistoryBean.DataBean>?) {
        if (list != null && list.isNotEmpty()) {
            historyList.clear()
            historyList.addAll(list)
            mHistoryAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Fills the header. The answer text is what the collapse and expand buttons hide and show.
     */
    override fun setTitleAndContent(title: String?, content: String?) {
        tv_title.text = title//标题
        tv_answer.text = content//答案

    }

    override fun askSuccess(mBean: NextQusBean.DataBean?) {
        //提问成功
    }

    override fun waitAnswer() {
        //等待回答
    }

    /**
     * Only the owner reacts. A new question replaces the whole list with one item, shows the
     * asker's seat and name, turns the light off and opens the input.
     */
    override fun loadData(mBean: NextQusBean.DataBean) {

        if (isOwner == 1) {

            //案主
            iv_wenti.visibility = View.VISIBLE
            iv_wenti_number.visibility = View.VISIBLE
            tv_wenti_number.visibility = View.VISIBLE
            tv_wenti_name.visibility = View.VISIBLE
            iv_light.visibility = View.VISIBLE

            //修改问题页
            iv_neirong.visibility = View.VISIBLE
            recyclerView.visibility = View.VISIBLE
            tv_wenti_number.text = mBean.seat_no.toString()
            tv_wenti_name.text = mBean.username.toString()
            // The icon and isLight are reset together here, because the handler decides its next
            // toggle from isLight alone.
            iv_light.setImageDrawable(resources.getDrawable(R.drawable.icon_light_gray))//每次新提问 灯光置灰
            isLight = 0

            view_bottom_shadow.visibility = View.GONE
            bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_yellow)
            bt_send.setTextColor(resources.getColor(R.color.theme_gold))
            et_input.setCursorVisible(true)

            // Only the question text and id are copied, and the answer starts empty, so the item
            // shows as unanswered.
            val data = NextQusBean.DataBean()

            data.question = mBean.question //问题内容
            data.question_id = mBean.question_id//问题id
            data.answer = ""

            et_input.setText("")
            et_input.hint = "请输入您的回答"

            // With one item, offPosition 0 makes send answer this question without a tap.
            itemList.clear()
            offPosition = 0
            itemList.add(data)
            mAdapter.notifyDataSetChanged()

        }
    }

    /**
     * Shows a close-only dialog that outside taps do not dismiss. Closing it starts
     * ThinkAndExpActivity; this activity is not finished here.
     */
    override fun toThinkAndExpActivity() {
        val view = View.inflate(this, R.layout.dialog_second_ask, null)
        val tv_close = view.findViewById<Button>(R.id.tv_close)

        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, this)
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.setCanceledOnTouchOutside(false) // 外部点击取消
        // The close listener is attached after show(). It is still set before the user can tap.
        dialog.show()

        tv_close?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                dialog.dismiss()
                startActivity(Intent(this@Explore9Activity, ThinkAndExpActivity::class.java))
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
     * Presenter callback that opens the next-round choice dialog.
     */
    override fun isNext() {//点击下一步
        showMoreDialog()
    }

    /**
     * Point to the views of the most recently inflated next-round dialog. They are replaced on
     * each showMoreDialog call.
     */
    var tvNextPro: TextView? = null
    var ivGif: ImageView? = null
    /**
     * One Dialog instance is created on first use and reused. Later calls only replace its content
     * view.
     */
    var dialog: Dialog? = null

    /**
     * Offers members a choice between joining another round and stopping. Either choice hides the
     * options and shows a waiting GIF while joinNextExplore runs with 1 or 0.
     */
    private fun showMoreDialog() {
        val view = View.inflate(this, R.layout.dialog_more_explore, null)
        val rl = view.findViewById<RelativeLayout>(R.id.rl)
        val iv_title = view.findViewById<ImageView>(R.id.iv_title)
        val bt_more = view.findViewById<Button>(R.id.bt_more)
        val bt_none = view.findViewById<Button>(R.id.bt_none)
        ivGif = view.findViewById(R.id.iv_gif)
        tvNextPro = view.findViewById(R.id.tv_next_pro)

        // The owner gets no choice: the options are hidden and the waiting GIF shows at once.
        if (isOwner == 1) {//删除掉一些背景、标题、按钮等
            rl.visibility = View.GONE
            iv_title.visibility = View.GONE
            ivGif?.visibility = View.VISIBLE

            GlideApp.with(this).asGif().load(R.drawable.gif_dengdai).into(ivGif!!)
        }


        // Reusing the dialog means repeated calls do not stack windows. Each call still inflates a
        // fresh view.
        if (dialog == null) {
            dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        }
        // The freshly inflated view has no parent yet, so this detach has nothing to remove here.
        CommonUtil.removeSelfFromParent(view)
        dialog?.setContentView(view)
        CommonUtil.setDialogWidth(dialog!!, this)


        dialog?.window!!.setGravity(Gravity.CENTER)
        dialog?.setCanceledOnTouchOutside(false) // 外部点击取消
        dialog?.show()

        // Joining sends 1. The none button below sends 0 after the same switch to the waiting GIF.
        bt_more.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                GlideApp.with(this@Explore9Activity).asGif().load(R.drawable.gif_dengdai).into(ivGif!!)
                ivGif?.visibility = View.VISIBLE
                rl.visibility = View.GONE
                iv_title.visibility = View.GONE

                // 点击加入下一轮
                mPresenter.joinNextExplore(tableId, 1)
            }

        })

        bt_none.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                GlideApp.with(this@Explore9Activity).asGif().load(R.drawable.gif_dengdai).into(ivGif!!)
                ivGif?.visibility = View.VISIBLE
                rl.visibility = View.GONE
                iv_title.visibility = View.GONE

                // 点击以后不再有下一轮
                mPresenter.joinNextExplore(tableId, 0)

            }

        })
    }

    private val historyLinearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    /**
     * Views inside the reusable history dialog content, filled once in initView.
     */
    private var ivDel: ImageView? = null
    private var view: View? = null
    private var recycler: RecyclerView? = null

    /**
     * 回答历史适配器
     */

    private val mHistoryAdapter: HistoryAdapter by lazy {
        HistoryAdapter(historyList, R.layout.item_explore)
    }

    /**
     * recyclerview adapter
     */

    private val mAdapter: ExploreAdapter by lazy {
        // Shares itemList with the activity. Item clicks and deletions index into that list by
        // adapter position.
        ExploreAdapter(itemList, R.layout.item_answer)
    }

    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    /**
     * Records the tapped position as the owner's selected question. The first tap on an item whose
     * answer line is hidden also reveals it with an answer prefix and unlocks the input.
     */
    private val onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(
            adapter: BaseQuickAdapter<Any, BaseViewHolder>,
            view: View,
            position: Int
        ) {
            // Set before the visibility check, so tapping an already opened item still makes it
            // the target of send.
            offPosition = position
            val tv_answer = view.findViewById<TextView>(R.id.tv_answer)
            val img_line = view.findViewById<ImageView>(R.id.img_line)

            // Only a hidden answer line triggers the change. A second tap on the same item leaves
            // both the line and the input as they are.
            if (tv_answer.visibility == View.GONE) {
                tv_answer.visibility = View.VISIBLE
                tv_answer.text = "答："
                img_line.visibility = View.VISIBLE
                //隐藏边框
                view_bottom_shadow.visibility = View.GONE
                bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_yellow)
                bt_send.setTextColor(resources.getColor(R.color.purple))
                et_input.setCursorVisible(true)
                et_input.hint = "请输入您的答案"
            }
        }
    }

    /**
     * 删除条目
     */
    private val onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
        // Only a tap on the delete icon removes the item at that position from itemList, then
        // refreshes.
        override fun onItemChildClick(
            adapter: BaseQuickAdapter<Any, BaseViewHolder>,
            view: View,
            position: Int
        ) {
            if (view.id == R.id.img_delete) {

                val itemList1 = arrayListOf<NextQusBean.DataBean>()
                itemList1.add(itemList[position])
                itemList.removeAll(itemList1)
                // The same shift rule as the delayed removal in pushAnswer. For example, deleting
                // index 0 while 2 is selected moves the selection to 1; deleting the selected
                // index sets -1.
                if (position < offPosition) offPosition-- else if (position == offPosition) offPosition = -1
                mAdapter.notifyDataSetChanged()
            }
        }

    }

    /**
     * Shows the rules dialog. Tapping the row toggles the checkbox and sends setRemind(2, 1) when
     * it becomes checked and setRemind(2, 0) when it becomes unchecked.
     */
    private fun showInfo() {
        val view = View.inflate(this, R.layout.dialog_first_exploreinfo, null)
        val tv_close = view.findViewById<Button>(R.id.tv_close)
        val ll_notremind = view.findViewById<LinearLayout>(R.id.ll_notremind)
        val checkbox = view.findViewById<CheckBox>(cn.beecloud.R.id.checkbox)

        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, this)
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.setCanceledOnTouchOutside(false) // 外部点击取消
        dialog.show()

        // The row handles the toggle itself, so each tap sends exactly one setRemind call matching
        // the new checkbox state.
        ll_notremind?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                if (checkbox.isChecked) {
                    checkbox.isChecked = false
                    mPresenter.setRemind(2, 0)
                } else {
                    checkbox.isChecked = true
                    mPresenter.setRemind(2, 1)
                }

            }

        })

        // Closing only dismisses the dialog. The reminder choice has already been sent at the
        // moment of each toggle.
        tv_close?.setOnClickListener { dialog.dismiss() }


    }

    /**
     * Only next == 0 changes the screen: iv_CC gets the ended icon and stops responding, and the
     * input is locked. Other values leave everything as it is.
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
            et_input.setCursorVisible(false)

        }

    }

    /**
     * Every touch event is passed to the superclass unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {

            }
        }
        return super.dispatchTouchEvent(ev)

    }


    /**
     * 点此下一步  是否进入下一轮提问的问答框
     */
    override fun actionGiveCode(i: Int) {
        // Maps the dialog's choice to the join flag: 1 joins the next round and any other value
        // sends 0.
        if (i == 1) {
            mPresenter.joinNextExplore(tableId, 1)
        } else {
            mPresenter.joinNextExplore(tableId, 0)
        }
    }

    /**
     * Same mapping as actionGiveCode for the other dialog callback: 1 joins, anything else sends
     * 0.
     */
    override fun actionCode(i: Int) {
        if (i == 1) {
            mPresenter.joinNextExplore(tableId, 1)
        } else {
            mPresenter.joinNextExplore(tableId, 0)
        }
    }

    /**
     * The owner-exit dialog's acknowledgement closes this screen.
     */
    override fun knowCallBack(i: Int) {
        finish()
    }


    //注册方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    fun tcpMessageEvent(event: TcpMessageEvent) {

        // Receives every TCP message on the main thread. It parses the text into ExploreBean and
        // runs each block whose conditions hold, so one message can trigger several of them.
        Logger.e("ExploreActivity " + "接受EventBus消息" + event.msg)

        try {
            // Any parsing error, or any error in the blocks below, goes to the catch at the end.
            // Processing of that message stops at the failing statement.
            val mBean = Gson().fromJson(event.msg, ExploreBean::class.java)

            // A type 3000 reply with table_state 2 or 3 opens the owner-exit dialog. Acknowledging
            // it finishes the activity through knowCallBack.
            if (mBean != null && mBean.code == 0 && mBean.type == 3000 && mBean.data.table_state == 2) {
                val dialog = OwnerExitDialog(
                    this,
                    R.style.ActionSheetDialogStyle, this
                )
                dialog.show()
            }
            if (mBean != null && mBean.code == 0 && mBean.type == 3000 && mBean.data.table_state == 3) {
                val dialog = OwnerExitDialog(
                    this,
                    R.style.ActionSheetDialogStyle, this
                )
                dialog.show()
            }

            // Type 3004 appends a question with its asker's name and seat to the end of itemList
            // for both roles. Existing positions, and so offPosition, stay valid.
            if (mBean != null && mBean.code == 0 && mBean.type == 3004) {//展示新问题

                recyclerView.visibility = View.VISIBLE

                val data = NextQusBean.DataBean()
                data.question = mBean.data.question//问题
                data.question_id = mBean.data.question_id//问题id
                data.answer = mBean.data.answer

                data.username = mBean.data.username
                data.seat_no = mBean.data.seat_no
                itemList.add(data)
                mAdapter.notifyDataSetChanged()


            } else if (mBean != null && mBean.code == 0 && mBean.type == 3005) {
                // Type 3005 fills in answers only on member screens. The owner's screen is already
                // updated in pushAnswer.
                if (isOwner == 0) {
                    recyclerView.visibility = View.VISIBLE

                    for (i in itemList.indices) {
                        if (itemList[i].question_id == mBean.data.question_id) {
                            itemList[i].answer = mBean.data.answer
                            mAdapter.notifyDataSetChanged()
                        }
                    }

                }

            } else if (mBean != null && mBean.code == 0 && mBean.type == 3006) {//催促
                Logger.e("shiifoushoud")
                // The urge dialog is shown only to members. The owner sends type 3006 from iv_CC.
                if (isOwner == 0) {//其它人接受这个弹窗
                    val dialog = UrgeGiveUpDialog(
                        this,
                        R.style.ActionSheetDialogStyle, this
                    )
                    dialog.show()
                }
            }

            // On a type 3007 message a member moves to ThinkAndExpActivity with the elapsed time
            // and this screen closes.
            if (mBean != null && mBean.code == 0 && mBean.type == 3007) {
                if (isOwner == 0) {
                    ThinkAndExpActivity.actionStart(this,time)
                    finish()
                }
            }




            // Checked for any successful message regardless of type. is_all == 1 on the owner's
            // screen ends the round for the owner.
            if (mBean != null && mBean.code == 0) {
                // The owner sends type 3007, the type whose arrival moves members to
                // ThinkAndExpActivity, and then goes to ThinkListActivity.
                if (mBean.data.is_all == 1 && isOwner == 1) {//等待其他人选择是否进入下一轮返回的结果
                    val mBean = SendMessageBean()
                    mBean.table_id = tableId
                    mBean.type = 3007
                    mBean.token = token

                    Logger.i("等待其他人选择是否进入下一轮: " + Gson().toJson(mBean))
                    App.mNettyClient.sendMsgToServer(
                        Gson().toJson(mBean),
                        ChannelFutureListener { })

                    ThinkListActivity.actionStart(this, tableId,time)
                    finish()
                }
            }




            // Any message carrying a list refreshes up to nine fixed member slots, index 0 to
            // index 8.
            if (mBean.data?.list != null) {//表示更新成员在线状态
                if (mBean.data.list.size > 0) {
                    // A slot is updated only when its avatar string is non-empty; slots with an
                    // empty avatar keep their previous name, image and status. A null avatar
                    // throws, as does a list shorter than the index read, and updating stops at
                    // that slot.
                    if (mBean.data.list[0]?.avatar!!.isNotEmpty()) {//有成员数据
                        tv_name1.text = mBean.data.list[0]?.username
                        GlideApp.with(this)
                            .load("${mBean.data.list[0]?.avatar}")
                            .into(iv_avatar1)
                        if (mBean.data.list[0]?.is_online == 0) {//不在线
                            view1.visibility = View.VISIBLE
                            tv_message1.visibility = View.VISIBLE
                            view1.setBackgroundColor(resources.getColor(R.color.color_red30))
                            tv_message1.text = "掉线"
                        } else {
                            view1.visibility = View.GONE
                            tv_message1.visibility = View.GONE
                        }
                    }

                    if (mBean.data.list[1]?.avatar!!.isNotEmpty()) {//有成员数据
                        tv_name2.text = mBean.data.list[1]?.username
                        GlideApp.with(this)
                            .load("${mBean.data.list[1]?.avatar}")
                            .into(iv_avatar2)
                        if (mBean.data.list[1]?.is_online == 0) {//不在线
                            view2.visibility = View.VISIBLE
                            tv_message2.visibility = View.VISIBLE
                            view2.setBackgroundColor(resources.getColor(R.color.color_red30))
                            tv_message2.text = "掉线"
                        } else {
                            view2.visibility = View.GONE
                            tv_message2.visibility = View.GONE
                        }
                    }

                    if (mBean.data.list[2]?.avatar!!.isNotEmpty()) {//有成员数据
                        tv_name3.text = mBean.data.list[2]?.username
                        GlideApp.with(this)
                            .load("${mBean.data.list[2]?.avatar}")
                            .into(iv_avatar3)
                        if (mBean.data.list[2]?.is_online == 0) {//不在线
                            view3.visibility = View.VISIBLE
                            tv_message3.visibility = View.VISIBLE
                            view3.setBackgroundColor(resources.getColor(R.color.color_red30))
                            tv_message3.text = "掉线"
                        } else {
                            view3.visibility = View.GONE
                            tv_message3.visibility = View.GONE
                        }
                    }

                    if (mBean.data.list[3]?.avatar!!.isNotEmpty()) {//有成员数据
                        tv_name4.text = mBean.data.list[3]?.username
                        GlideApp.with(this)
                            .load("${mBean.data.list[3]?.avatar}")
                            .into(iv_avatar4)
                        if (mBean.data.list[3]?.is_online == 0) {//不在线
                            view4.visibility = View.VISIBLE
                            tv_message4.visibility = View.VISIBLE
                            view4.setBackgroundColor(resources.getColor(R.color.color_red30))
                            tv_message4.text = "掉线"
                        } else {
                            view4.visibility = View.GONE
                            tv_message4.visibility = View.GONE
                        }
                    }

                    if (mBean.data.list[4]?.avatar!!.isNotEmpty()) {//有成员数据
                        tv_name5.text = mBean.data.list[4]?.username
                        GlideApp.with(this)
                            .load("${mBean.data.list[4]?.avatar}")
                            .into(iv_avatar5)
                        if (mBean.data.list[4]?.is_online == 0) {//不在线
                            view5.visibility = View.VISIBLE
                            tv_message5.visibility = View.VISIBLE
                            view5.setBackgroundColor(resources.getColor(R.color.color_red30))
                            tv_message5.text = "掉线"
                        } else {
                            view5.visibility = View.GONE
                            tv_message5.visibility = View.GONE
                        }
                    }

                    if (mBean.data.list[5]?.avatar!!.isNotEmpty()) {//有成员数据
                        tv_name6.text = mBean.data.list[5]?.username
                        GlideApp.with(this)
                            .load("${mBean.data.list[5]?.avatar}")
                            .into(iv_avatar6)
                        if (mBean.data.list[5]?.is_online == 0) {//不在线
                            view6.visibility = View.VISIBLE
                            tv_message6.visibility = View.VISIBLE
                            view6.setBackgroundColor(resources.getColor(R.color.color_red30))
                            tv_message6.text = "掉线"
                        } else {
                            view6.visibility = View.GONE
                            tv_message6.visibility = View.GONE
                        }
                    }

                    if (mBean.data.list[6]?.avatar!!.isNotEmpty()) {//有成员数据
                        tv_name7.text = mBean.data.list[6]?.username
                        GlideApp.with(this)
                            .load("${mBean.data.list[6]?.avatar}")
                            .into(iv_avatar7)
                        if (mBean.data.list[6]?.is_online == 0) {//不在线
                            view7.visibility = View.VISIBLE
                            tv_message7.visibility = View.VISIBLE
                            view7.setBackgroundColor(resources.getColor(R.color.color_red30))
                            tv_message7.text = "掉线"
                        } else {
                            view7.visibility = View.GONE
                            tv_message7.visibility = View.GONE
                        }
                    }

                    if (mBean.data.list[7]?.avatar!!.isNotEmpty()) {//有成员数据
                        tv_name8.text = mBean.data.list[7]?.username
                        GlideApp.with(this)
                            .load("${mBean.data.list[7]?.avatar}")
                            .into(iv_avatar8)
                        if (mBean.data.list[7]?.is_online == 0) {//不在线
                            view8.visibility = View.VISIBLE
                            tv_message8.visibility = View.VISIBLE
                            view8.setBackgroundColor(resources.getColor(R.color.color_red30))
                            tv_message8.text = "掉线"
                        } else {
                            view8.visibility = View.GONE
                            tv_message8.visibility = View.GONE
                        }
                    }

                    if (mBean.data.list[8]?.avatar!!.isNotEmpty()) {//有成员数据
                        tv_name9.text = mBean.data.list[8]?.username
                        GlideApp.with(this)
                            .load("${mBean.data.list?.get(8)?.avatar}")
                            .into(iv_avatar9)
                        if (mBean.data.list?.get(8)?.is_online == 0) {//不在线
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
        } catch (e: Exception) {
            // Errors are logged and reported to Bugly as caught exceptions, so one bad message
            // does not crash the screen.
            Logger.e("异常:$e")
            CrashReport.postCatchedException(e)
        }

    }

    /**
     * On every destruction a type 3001 message is sent with the table id and token. The send
     * happens after super.onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        val mBean = SendMessageBean()
        mBean.table_id = tableId
        mBean.type = 3001
        mBean.token = token

        Logger.i("删除定时等待: " + Gson().toJson(mBean))
        App.mNettyClient.sendMsgToServer(Gson().toJson(mBean), ChannelFutureListener { })
    }

    /**
     * Requests table and member state with type 3000. The replies are handled in tcpMessageEvent,
     * both for the table_state checks and for the member slots.
     */
    private fun getMemberState(){
        val mBean = SendMessageBean()
        mBean.table_id = tableId
        mBean.type = 3000
        mBean.token = token

        Logger.i(Gson().toJson(mBean))
        App.mNettyClient.sendMsgToServer(Gson().toJson(mBean), ChannelFutureListener { })
    }
}
