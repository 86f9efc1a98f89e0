/*
 * Runs a group question-and-answer screen with twelve member slots, in one of two modes chosen by
 * the is_owner intent extra: the owner answers questions, and the other members ask them. User
 * actions call ExplorePresenter, and its results come back through the ExploreContract.View
 * callbacks (pushQuestion, pushAnswer, loadData, loadHistory, isNext and others). Those callbacks
 * send typed SendMessageBean JSON through App.mNettyClient. Server messages arrive as
 * TcpMessageEvent on the main thread, and tcpMessageEvent dispatches on their type code to append
 * or answer questions, show dialogs, move to the next screen and refresh the member avatars.
 * itemList holds the shared state, with offPosition as the selected index, plus isLight, which is
 * toggled only through the handler.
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

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_explore_9.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 探索界面（12人）
 */
class Explore12Activity : BaseNettyActivity(), ExploreContract.View, View.OnClickListener, UrgeGiveUpDialog.OnGiveActionChangeCallBack, GiveUpDialog.GiveActionCallBack, OwnerExitDialog.KnowCallBack {
	/**
	 * Read and written through the Preference delegate under the key "table_id", defaulting to an
	 * empty string; every presenter call and every Netty message in this screen carries it.
	 */
	private var tableId: String by Preference("table_id", "")
	/**
	 * Added to every SendMessageBean this activity sends over the Netty client.
	 */
	private var token: String by Preference("token", "")
	/**
	 * initData reads this value and opens the intro dialog for every value except 1.
	 */
	private var isExploreRemind: Int by Preference("isExploreRemind", 0)

	/**
	 * The presenter's loading and error callbacks have no visible effect on this screen.
	 */
	override fun showLoading() {
	}

	override fun hideLoading() {
	}

	override fun showError(errorMsg: String) {
	}

	/**
	 * Created on first use and attached to this view in initView, so that results come back
	 * through the callbacks below.
	 */
	private val mPresenter by lazy {
		ExplorePresenter()
	}
	/**
	 * Backs mAdapter by reference: entries are appended, cleared or removed here and then the
	 * adapter is notified. On the owner's side an answered entry is removed three seconds after
	 * its answer is shown.
	 */
	private var itemList = ArrayList<NextQusBean.DataBean>()
	/**
	 * Backs mHistoryAdapter by reference; loadHistory replaces its whole content.
	 */
	private var historyList = ArrayList<HistoryBean.DataBean>()
	/**
	 * Index into itemList of the question the owner selected to answer. Removals in pushAnswer
	 * shift it or set it to -1, and bt_send rejects any value outside itemList.indices.
	 */
	private var offPosition = 0
	/**
	 * Shared by every showMoreDialog call: the Dialog is created once and its content view is
	 * replaced on each call.
	 */
	var dialog: Dialog? = null
	private var isHasQustion = false
	/**
	 * The delete icon, recycler and root view of the history dialog are inflated once in initView
	 * and reused for each dialog opened from iv_history.
	 */
	private var ivDel: ImageView? = null
	private var recycler: RecyclerView? = null
	private var view: View? = null
	/**
	 * Set by showMoreDialog to the text view in the latest inflated more-dialog.
	 */
	var tvNextPro: TextView? = null
	//是否为案主
	private var isOwner = 0
	/**
	 * Seconds already elapsed, received as a string. It sets the chronometer base and is passed on
	 * to ThinkAndExpActivity and ThinkListActivity.
	 */
	private var time = ""
	/**
	 * 0 means the bulb is off and 1 means on. Only the handler's message 1 flips it, loadData
	 * resets it to 0, and its value is sent with each answer.
	 */
	private var isLight = 0
	private var isFirstRequest = true
	override fun attachLayoutRes(): Int {
		return R.layout.activity_explore_9
	}

	override fun initData() {
		// The extra defaults to "0" when it is missing, which makes the chronometer start from
		// zero.
		time = intent.getStringExtra("time") ?: "0"
		//是否为案主
		isOwner = intent.getIntExtra("is_owner", 0)
		// Backdating the chronometer base makes it show the time already spent. For example, time
		// "90" sets the base to now minus 90000 ms, so the display starts at 01:30 and keeps
		// counting.
		tv_time.base = SystemClock.elapsedRealtime() - time.toInt() * 1000
		tv_time.format = "持续时间：%s"
		tv_time.start()

		// Shows the intro dialog on every entry until the stored flag equals 1.
		if (isExploreRemind != 1){
			showInfo()
		}
	}

	override fun initView() {
		val content = this.findViewById<View>(android.R.id.content)
		AndroidBug5497Workaround.assistActivity(content)
		StatusBarUtil.darkMode(this)
		StatusBarUtil.setPadding(this, toolbar)
		// Must run before any presenter call so that its results reach this activity.
		mPresenter.attachView(this)

		// The adapter gets the owner flag before it is bound, so that rows are drawn for the right
		// mode.
		mAdapter.setIsOwner(isOwner)

		// The owner starts with the input in its locked look (shadow over the bottom bar, grey
		// send button, hidden cursor) until a question arrives or is tapped. A non-owner starts
		// open, with a hint of five remaining asks that pushQuestion later rewrites with the
		// server's count.
		if (isOwner == 1) {
			//案主
			et_input.hint = "点击选择您要回答的问题。"
			view_bottom_shadow.visibility = View.VISIBLE
			bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_color66)
			bt_send.setTextColor(resources.getColor(R.color.color_66))
			et_input.isCursorVisible = false
			iv_CC.background = resources.getDrawable(R.drawable.icon_cuicutiwen_gold)
		} else {
			//非案主
			iv_CC.background = resources.getDrawable(R.drawable.icon_jieshutiwen_y)
			et_input.hint = "请向案主提出您的问题。（当前剩余5次）"

		}
		// Lets the user reopen the intro dialog at any time, whatever the stored reminder flag
		// says.
		ll_dialog.setOnClickListener(object :View.OnClickListener{
			override fun onClick(p0: View?) {
				showInfo()
			}

		})
		//案主
		recyclerView.layoutManager = linearLayoutManager
		recyclerView.itemAnimator = DefaultItemAnimator()
		// Binding before the listeners are set means the click listeners apply to this recycler.
		mAdapter.bindToRecyclerView(recyclerView)
		mAdapter.onItemClickListener = onItemClickListener
		mAdapter.onItemChildClickListener = onItemChildClickListener

		//提问记录
		view = View.inflate(this, R.layout.dialog_qus_list, null)

		// These lookups run against the inflated history layout, not against the activity's own
		// layout.
		ivDel = view?.findViewById(R.id.iv_del)
		recycler = view?.findViewById(R.id.recycler)

		// The history list lives inside the dialog view, so it is bound once here and refreshed by
		// loadHistory whenever the dialog is opened.
		mHistoryAdapter.bindToRecyclerView(recycler)
		recycler?.apply {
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
	 * Requests owner info from the presenter and member state over Netty. The member-state reply
	 * is handled in tcpMessageEvent, which fills the avatar slots.
	 */
	override fun start() {
		mPresenter.ownerInfo(tableId)
		getMemberState()

	}

	//线性layoutManager
	private val linearLayoutManager by lazy { LinearLayoutManager(this) }
	//线性layoutManager
	private val historyLinearLayoutManager by lazy { LinearLayoutManager(this) }
	//案主的适配器
	private val mAdapter by lazy { ExploreAdapter(itemList, R.layout.item_answer) }
	/**
	 * Shares historyList, so loadHistory only needs to change the list and notify the adapter.
	 */
	private val mHistoryAdapter by lazy { HistoryAdapter(historyList, R.layout.item_explore) }

	/**
	 * Routes clicks from the bottom bar, header and history icon. The send button's behaviour
	 * depends on isOwner.
	 */
	override fun onClick(v: View?) {
		when (v?.id) {
			// Each tap fetches the history and opens a new Dialog that reuses the same inflated
			// view. removeSelfFromParent detaches that view from the previous dialog, because a
			// view can have only one parent. ivDel's listener is rebound so that it dismisses the
			// current dialog.
			R.id.iv_history -> {
				//提问记录
				mPresenter.library(tableId)
				val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
				CommonUtil.removeSelfFromParent(view)
				dialog.setContentView(view)
				CommonUtil.setDialogWidth(dialog, this)
				dialog.window?.setGravity(Gravity.CENTER)
				dialog.setCanceledOnTouchOutside(false)
				dialog.show()
				ivDel?.setOnClickListener { dialog.dismiss() }
			}
			// When the bulb is off, the overlay fades in over 250 ms and the toggle is posted 500
			// ms later. When it is on, the toggle runs right away. Example: with isLight 0, a tap
			// shows ll_light, and 500 ms later the handler hides it, sets isLight to 1 and shows
			// the yellow icon.
			R.id.iv_light -> {
				if (isLight == 0) {
					ll_light.visibility = View.VISIBLE
					val alphaAnimation = AlphaAnimation(0f, 1f)
					alphaAnimation.duration = 250
					ll_light.startAnimation(alphaAnimation)

					handler.sendEmptyMessageDelayed(1, 500)
				} else {
					handler.sendEmptyMessage(1)
				}

			}
			//收起
			R.id.iv_packup -> {
				// Collapses the header to the small avatar and hides the answer text and its
				// divider; iv_develop reverses each of these changes.
				iv_develop.visibility = View.VISIBLE
				iv_packup.visibility = View.GONE
				iv_head.visibility = View.VISIBLE
				iv_head_top.visibility = View.INVISIBLE
				tv_answer.visibility = View.GONE
				view_line.visibility = View.GONE
				iv_bottom.visibility = View.GONE
			}
			//展开
			R.id.iv_develop -> {
				iv_packup.visibility = View.VISIBLE
				iv_develop.visibility = View.GONE
				iv_head.visibility = View.INVISIBLE
				iv_head_top.visibility = View.VISIBLE
				tv_answer.visibility = View.VISIBLE
				view_line.visibility = View.VISIBLE
				iv_bottom.visibility = View.VISIBLE
			}
			//提问结束或者催促提问
			R.id.iv_CC -> {
				// The owner sends an urge message, logged as "催促提问" with type 3006, which the
				// other members receive in tcpMessageEvent. A non-owner gets GiveUpDialog, whose
				// choice comes back through actionCode.
				if (isOwner == 1) {
					//发送给服务器  催促提问
					val mBean = SendMessageBean()
					mBean.table_id = tableId
					mBean.type = 3006
					mBean.token = token
					Logger.i("催促提问: " + Gson().toJson(mBean))
					// The send result is not inspected; the listener is empty, as it is for every
					// send in this activity.
					App.mNettyClient.sendMsgToServer(Gson().toJson(mBean), ChannelFutureListener { })

				} else {
					var dialog = GiveUpDialog(this, R.style.ActionSheetDialogStyle, this)
					dialog.show()


				}
			}
			//发送问题和答案
			R.id.bt_send -> if (isOwner == 1) {
				if (et_input.text.toString().length == 0) {
					showToast("请输入内容")
				} else if (offPosition !in itemList.indices) {
					showToast("点击选择您要回答的问题。")
				} else {
					// Answers the item the owner last tapped. offPosition starts at 0, so the
					// first item is used if nothing was tapped, and is -1 once that item is gone.
					// isLight is sent along with the answer and is 1 when the bulb is on.
					mPresenter.answer(tableId, itemList[offPosition].question_id.toString(), et_input.text.toString(), isLight)
				}
			} else {
				// A non-owner's question goes to the presenter, and a successful ask comes back
				// through pushQuestion.
				if (et_input.text.toString().length == 0) {
					showToast("请输入内容")
				} else {
					mPresenter.ask(tableId, et_input.text.toString())
				}
			}
			R.id.iv_next -> {
			}
		}
	}

	/**
	 * Handles a successful ask. data.count is the number of asks left. A count of 0 locks the
	 * input with the "finished asking" hint. Any other count reopens it, so count 3 shows
	 * "请向案主提出您的问题。（当前剩余3次）". Either way, the new problem_id is then broadcast with type 3004 so
	 * that other clients add the question.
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
			et_input.hint = "请向案主提出您的问题。（当前剩余${pushQusBean.data.count.toString()}次）"
			view_bottom_shadow.visibility = View.GONE
			bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_yellow)
			bt_send.setTextColor(resources.getColor(R.color.purple))
			et_input.isCursorVisible = true
		}
		//非案主
		//推送单条问题
		val mBean = SendMessageBean()
		mBean.table_id = tableId
		mBean.problem_id = pushQusBean.data.problem_id
		mBean.type = 3004
		mBean.token = token
		Logger.i("推送单条问题: " + Gson().toJson(mBean))
		App.mNettyClient.sendMsgToServer(Gson().toJson(mBean), ChannelFutureListener { })
	}


	/**
	 * Handles a successful owner answer. The input goes back to its locked look until another
	 * question is tapped. The answer is broadcast with type 3005, written into the matching item
	 * right away, and the item is removed three seconds later.
	 */
	override fun pushAnswer(question_id: String, answer: String, pushQusBean: PushQusBean) {
		et_input.hint = "点击选择您要回答的问题。"
		et_input.setText("")
		view_bottom_shadow.visibility = View.VISIBLE
		bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_color66)
		bt_send.setTextColor(resources.getColor(R.color.color_66))
		et_input.isCursorVisible = false
		//发送给服务器   推送单条答案
		val mBean = SendMessageBean()
		mBean.table_id = tableId
		mBean.problem_id = pushQusBean.data.problem_id
		mBean.type = 3005
		mBean.token = token
		Logger.i("推送单条答案: " + Gson().toJson(mBean))
		App.mNettyClient.sendMsgToServer(Gson().toJson(mBean), ChannelFutureListener { })


		// The loop does not break, so every item with this question_id gets the answer, and the
		// adapter is notified once per match.
		for (i in 0 until itemList.size) {
			if (itemList[i].question_id == question_id.toInt()) {
				itemList[i].answer = answer
				mAdapter.notifyDataSetChanged()
			}
		}
		// The Handler is tied to the looper of the thread calling this method, and the removal
		// runnable runs there after 3000 ms.
		val handler = Handler()
		val runnable = Runnable {
			for (i in 0 until itemList.size) {
				if (itemList[i].question_id == question_id.toInt()) {
					val removes = ArrayList<NextQusBean.DataBean>()
					removes.add(itemList[i])
					itemList.removeAll(removes)
					// Keeps offPosition pointing at the same question. Example: with items [A, B,
					// C] and offPosition 2 (C), removing B at i = 1 leaves [A, C] with offPosition
					// 1, which is still C. Removing the selected item itself sets offPosition to
					// -1.
					if (i < offPosition) offPosition-- else if (i == offPosition) offPosition = -1
					mAdapter.notifyDataSetChanged()
					break
				}
			}
		}
		handler.postDelayed(runnable, 3000)
	}

	/**
	 * Records the tapped row as the answer target. If its answer field is hidden, the field is
	 * revealed with the "答：" prefix and the input is unlocked for typing. Tapping a row whose
	 * answer field is already visible changes only offPosition.
	 */
	private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
		//代表没有答案
		offPosition = position
		val textView = view.findViewById<TextView>(R.id.tv_answer)
		val imageView = view.findViewById<ImageView>(R.id.view_line)

		if (textView.visibility == View.GONE) {
			textView.visibility = View.VISIBLE
			textView.text = "答："
			imageView.visibility = View.VISIBLE
			view_bottom_shadow.visibility = View.GONE
			bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_yellow)
			bt_send.setTextColor(resources.getColor(R.color.purple))
			et_input.isCursorVisible = true
			et_input.hint = "请输入您的答案"
		}

	}

	/**
	 * A tap on the give-up control removes that question from itemList and redraws the list.
	 */
	private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
		if (view.id == R.id.tv_giveup) {
			//弃权
			val removes = ArrayList<NextQusBean.DataBean>()
			removes.add(itemList[position])
			itemList.removeAll(removes)
			mAdapter.notifyDataSetChanged()

		}
	}

	/**
	 * A null or empty result leaves the history already shown in place.
	 */
	override fun loadHistory(list: List<HistoryBean.DataBean>?) {
		if (list == null || list.isEmpty()) return
		historyList.clear()
		historyList.addAll(list)
		mHistoryAdapter.notifyDataSetChanged()
	}

	override fun setTitleAndContent(title: String?, content: String?) {
		tv_title.text = title
		tv_answer.text = content
	}

	/**
	 * Acts only for the owner. The list is replaced with the one new question, the bulb is reset
	 * to off, index 0 is selected and the input is unlocked. The asker's seat number and name go
	 * to the header rather than into the list item.
	 */
	override fun loadData(mBean: NextQusBean.DataBean) {

		if (isOwner == 1) {
			//案主收到问题
			//表头编号 和  描述  显示
			iv_wenti.visibility = View.VISIBLE
			iv_wenti_number.visibility = View.VISIBLE
			tv_wenti_number.visibility = View.VISIBLE
			tv_wenti_name.visibility = View.VISIBLE
			//灯泡  显示
			iv_light.visibility = View.VISIBLE
			iv_neirong.visibility = View.VISIBLE
			recyclerView.visibility = View.VISIBLE

			tv_wenti_number.text = mBean.seat_no.toString()
			tv_wenti_name.text = mBean.username.toString()
			iv_light.setImageDrawable(resources.getDrawable(R.drawable.icon_light_gray))
			isLight = 0

			//分割线
			view_bottom_shadow.visibility = View.GONE
			bt_send.background = resources.getDrawable(R.drawable.shape_rectangle5_trans_yellow)
			bt_send.setTextColor(resources.getColor(R.color.theme_gold))
			et_input.isCursorVisible = true
			//将新问题装进bean
			val bean = NextQusBean.DataBean()
			bean.question = mBean.question
			bean.question_id = mBean.question_id
			bean.answer = ""

			et_input.setText("")
			et_input.hint = "请输入您的回答"
			itemList.clear()
			itemList.add(bean)
			offPosition = 0

			mAdapter.notifyDataSetChanged()

		}
	}


	/**
	 * The presenter calls this at the end of a round to offer the next one.
	 */
	override fun isNext() {
		showMoreDialog()
	}

	override fun askSuccess(mBean: NextQusBean.DataBean?) {

	}

	override fun waitAnswer() {
	}

	var ivGif: ImageView? = null
	/**
	 * Each call inflates fresh content into the shared dialog. The owner sees only the waiting
	 * animation. Other members pick "more" or "none", which sends joinNextExplore with 1 or 0 and
	 * switches the dialog to the waiting animation. The dialog cannot be dismissed by tapping
	 * outside it.
	 */
	private fun showMoreDialog() {
		val view = View.inflate(this, R.layout.dialog_more_explore, null)
		val rl = view.findViewById<RelativeLayout>(R.id.rl)
		val ivTitle = view.findViewById<ImageView>(R.id.iv_title)
		val btMore = view.findViewById<Button>(R.id.bt_more)
		val btNone = view.findViewById<Button>(R.id.bt_none)
		ivGif = view.findViewById(R.id.iv_gif)
		this.tvNextPro = view.findViewById(R.id.tv_next_pro)

		//主持人
		if (isOwner == 1) {
			rl.visibility = View.GONE
			ivTitle.visibility = View.GONE
			ivGif?.visibility = View.VISIBLE
			GlideApp.with(this).asGif().load(R.drawable.gif_dengdai).into(ivGif!!)
		}
		// The dialog is created only on the first call; later calls swap in the new content view.
		if (dialog == null) {
			dialog = Dialog(this, R.style.ActionSheetDialogStyle)

		}

		CommonUtil.removeSelfFromParent(view)
		dialog?.setContentView(view)
		CommonUtil.setDialogWidth(dialog!!, this)
		val window = dialog?.window
		window!!.setGravity(Gravity.CENTER)
		// 点击空白处不取消dialog
		dialog?.setCanceledOnTouchOutside(false)

		dialog?.show()

		btMore.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				GlideApp.with(this@Explore12Activity).asGif().load(R.drawable.gif_dengdai).into(ivGif!!)
				ivGif?.visibility = View.VISIBLE
				rl.visibility = View.GONE
				ivTitle.visibility = View.GONE

				//选择继续探索  1=继续探索
				mPresenter.joinNextExplore(tableId, 1)
			}

		})

		btNone.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				GlideApp.with(this@Explore12Activity).asGif().load(R.drawable.gif_dengdai).into(ivGif!!)
				ivGif?.visibility = View.VISIBLE
				rl.visibility = View.GONE
				ivTitle.visibility = View.GONE
				//暂时不进入下一轮
				mPresenter.joinNextExplore(tableId, 0)
			}
		})

	}

	//首次进入的说明弹窗
	private fun showInfo() {
		val view = View.inflate(this, R.layout.dialog_first_exploreinfo, null)
		val button = view.findViewById<Button>(R.id.bt_think_now)
		val ll = view.findViewById<LinearLayout>(R.id.ll_notremind)
		val checkbox = view.findViewById<CheckBox>(R.id.checkbox)
		val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
		CommonUtil.removeSelfFromParent(view)
		dialog.setContentView(view)
		CommonUtil.setDialogWidth(dialog, this)
		dialog.window?.setGravity(Gravity.CENTER)
		dialog.setCanceledOnTouchOutside(false)
		dialog.show()
		ll?.setOnClickListener {
			//切换“不再提醒”
			if (checkbox.isChecked) {
				checkbox.isChecked = false
				mPresenter.setRemind(2, 0)
			} else {
				checkbox.isChecked = true
				mPresenter.setRemind(2, 1)
			}
		}
		button?.setOnClickListener { dialog.dismiss() }
	}

	//灯泡闪烁
	val handler: Handler = object : Handler() {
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

	/**
	 * next 0 locks the input and disables the end-asking button. Any other value leaves the screen
	 * unchanged.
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


	override fun clickFail() {
	}


	/**
	 * The ACTION_MOVE branch does nothing, so every event is passed on to the default dispatch.
	 */
	override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
		when (ev.action) {
			MotionEvent.ACTION_MOVE -> {
			}
		}
		return super.dispatchTouchEvent(ev)
	}

	/**
	 * Result of UrgeGiveUpDialog: 1 joins the next round, and any other value declines it.
	 */
	override fun actionGiveCode(i: Int) {
		//继续探索
		if (i == 1) {
			mPresenter.joinNextExplore(tableId, 1)
		} else {
			mPresenter.joinNextExplore(tableId, 0)
		}
	}

	/**
	 * Result of GiveUpDialog, mapped the same way: 1 continues, and anything else sends 0.
	 */
	override fun actionCode(i: Int) {
		//继续探索
		if (i == 1) {
			mPresenter.joinNextExplore(tableId, 1)
		} else {
			mPresenter.joinNextExplore(tableId, 0)
		}
	}

	/**
	 * Shows a blocking dialog whose button closes it and starts ThinkAndExpActivity. This activity
	 * stays on the back stack.
	 */
	override fun toThinkAndExpActivity() {
		var view = View.inflate(this, R.layout.dialog_second_ask, null)
		var btThinkNow = view.findViewById<Button>(R.id.bt_think_now)

		val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
		CommonUtil.removeSelfFromParent(view)
		dialog.setContentView(view)
		CommonUtil.setDialogWidth(dialog, this)
		val window = dialog.window!!
		window.setGravity(Gravity.CENTER)
		dialog.setCanceledOnTouchOutside(false)
		dialog.show()
		if (btThinkNow != null) {
			btThinkNow.setOnClickListener(object : View.OnClickListener {
				override fun onClick(p0: View?) {
					dialog.dismiss()
					val show = Intent(this@Explore12Activity, ThinkAndExpActivity::class.java)
					startActivity(show)
				}
			})
		}
	}

	//弹出框 退出
	override fun knowCallBack(i: Int) {
		// Closes the screen whatever value the owner-exit dialog passes, which also triggers the
		// message sent in onDestroy.
		finish()
	}

	/**
	 * Every destruction, including each finish() above, sends a type 3001 message logged as
	 * "删除定时等待" for this table.
	 */
	override fun onDestroy() {
		super.onDestroy()
		//发送
		val mBean = SendMessageBean()
		mBean.table_id = tableId
		mBean.type = 3001
		mBean.token = token
		Logger.i("删除定时等待: " + Gson().toJson(mBean))
		App.mNettyClient.sendMsgToServer(Gson().toJson(mBean), ChannelFutureListener { })
	}

	/**
	 * EventBus delivers this on the main thread. Each message is parsed as ExploreBean and checked
	 * by several independent conditions, so one message can trigger more than one branch. For
	 * example, any message with code 0 and is_all 1 runs the is_all block whatever its type, and
	 * the avatar block runs for every message whose data.list is not empty.
	 */
	@SuppressLint("SetTextI18n")
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun tcpMessageEvent(event: TcpMessageEvent) {
		Logger.e("ExploreActivity 接受EventBus消息" + event.msg)
		try {

			// Gson returns null for empty input, which the null checks below absorb.
			val mBean = Gson().fromJson(event.msg, ExploreBean::class.java)

			//主持人退出
			if (mBean != null) {
				// A table_state of 2 or 3 on a type 3000 message shows the owner-exit dialog,
				// whose callback closes this screen.
				if (mBean.code == 0 && mBean.type == 3000) {
					if (mBean.data.table_state == 2) {
						val dialog = OwnerExitDialog(this, R.style.ActionSheetDialogStyle, this)
						dialog.show()
					}
				}
			}
			if (mBean != null) {
				if (mBean.code == 0 && mBean.type == 3000) {
					if (mBean.data.table_state == 3) {
						val dialog = OwnerExitDialog(this, R.style.ActionSheetDialogStyle, this)
						dialog.show()
					}
				}
			}

			//案主  或者 非案主发送问题，改变案主界面操作
			if (mBean?.code == 0 && mBean?.type == 3004) {
				//接收到问题
				recyclerView.visibility = View.VISIBLE
				// Appends the broadcast question to itemList, unlike loadData, which replaces the
				// list. The asker's name and seat number are kept on the item.
				val bean = NextQusBean.DataBean()
				bean.question = mBean.data.question
				bean.question_id = mBean.data.question_id
				bean.answer = mBean.data.answer
				bean.username = mBean.data.username
				bean.seat_no = mBean.data.seat_no
				itemList.add(bean)
				mAdapter.notifyDataSetChanged()


			} else if (mBean?.code == 0 && mBean?.type == 3005) {
				//非案主    接收到改变 案主界面的操作
				if (isOwner == 0) {
					// Only non-owners apply a broadcast answer here; the owner already wrote it in
					// pushAnswer.
					recyclerView.visibility = View.VISIBLE
					for (i in 0 until itemList.size) {
						if (itemList[i].question_id == mBean?.data?.question_id) {
							itemList[i].answer = mBean.data.answer
							mAdapter.notifyDataSetChanged()
						}
					}
				}
			} else if (mBean?.code == 0 && mBean?.type == 3006) {
				Logger.e("shiifoushoud")
				//催促提问

				//非案主
				if (isOwner == 0) {
					// Non-owners answer the urge through this dialog, and the result comes back in
					// actionGiveCode.
					val dialog = UrgeGiveUpDialog(this, R.style.ActionSheetDialogStyle, this)
					dialog.show()
				}
			}
			if (mBean?.code == 0 && mBean?.type == 3007) {
				//非案主跳赞扬
				if (isOwner == 0) {
					// Non-owners move to ThinkAndExpActivity with the elapsed time and close this
					// screen.
					ThinkAndExpActivity.actionStart(this@Explore12Activity, time)
					finish()
				}
			}
			if (mBean?.code == 0 && mBean.data.is_all == 1) {
				//如果后台返回全部都加入探索
				if (isOwner == 1) {
					//如果后台返回全部都加入探索--主持人发送开始思
					val mBean = SendMessageBean()
					// Inside this block the name mBean refers to the new outgoing message, not to
					// the parsed event. The owner broadcasts type 3007 (which sends non-owners
					// onward through the branch above) and then opens ThinkListActivity.
					mBean.table_id = tableId
					mBean.type = 3007
					mBean.token = token
					Logger.i("等待其他人选择是否进入下一轮: " + Gson().toJson(mBean))
					App.mNettyClient.sendMsgToServer(Gson().toJson(mBean), ChannelFutureListener { })

					ThinkListActivity.actionStart(this, tableId, time)
					finish()
				}
			}

			//展示成员头像
			if (mBean.data?.list != null && mBean.data?.list?.size!! > 0) {
				// Slot n (1 to 12) is filled from list[n-1]. A non-empty avatar sets the name and
				// loads the image. is_online 0 shows the red "掉线" overlay, and any other value
				// hides it. An entry with an empty avatar leaves its slot as it was.
				if (mBean.data?.list?.get(0)?.avatar!!.isNotEmpty()) {
					tv_name1.text = mBean.data.list[0]?.username
					GlideApp.with(this)
							.load("${mBean.data.list[0]?.avatar}")
							.into(iv_avatar1)
					if (mBean.data.list[0]?.is_online == 0) {
						view1.visibility = View.VISIBLE
						tv_message1.visibility = View.VISIBLE
						view1.setBackgroundColor(resources.getColor(R.color.color_red30))
						tv_message1.text = "掉线"
					} else {
						view1.visibility = View.GONE
						tv_message1.visibility = View.GONE
					}
				}
				// Slots 2 to 12 repeat the slot-1 pattern, each reading the next list index.
				if (mBean.data?.list?.get(1)?.avatar!!.isNotEmpty()) {
					tv_name2.text = mBean.data.list[1]?.username
					GlideApp.with(this)
							.load("${mBean.data.list[1]?.avatar}")
							.into(iv_avatar2)
					if (mBean.data.list[1]?.is_online == 0) {
						view2.visibility = View.VISIBLE
						tv_message2.visibility = View.VISIBLE
						view2.setBackgroundColor(resources.getColor(R.color.color_red30))
						tv_message2.text = "掉线"
					} else {
						view2.visibility = View.GONE
						tv_message2.visibility = View.GONE
					}
				}
				if (mBean.data?.list?.get(2)?.avatar!!.isNotEmpty()) {
					tv_name3.text = mBean.data.list[2]?.username
					GlideApp.with(this)
							.load("${mBean.data.list[2]?.avatar}")
							.into(iv_avatar3)
					if (mBean.data.list[2]?.is_online == 0) {
						view3.visibility = View.VISIBLE
						tv_message3.visibility = View.VISIBLE
						view3.setBackgroundColor(resources.getColor(R.color.color_red30))
						tv_message3.text = "掉线"
					} else {
						view3.visibility = View.GONE
						tv_message3.visibility = View.GONE
					}
				}
				if (mBean.data?.list?.get(3)?.avatar!!.isNotEmpty()) {
					tv_name4.text = mBean.data.list[3]?.username
					GlideApp.with(this)
							.load("${mBean.data.list[3]?.avatar}")
							.into(iv_avatar4)
					if (mBean.data.list[3]?.is_online == 0) {
						view4.visibility = View.VISIBLE
						tv_message4.visibility = View.VISIBLE
						view4.setBackgroundColor(resources.getColor(R.color.color_red30))
						tv_message4.text = "掉线"
					} else {
						view4.visibility = View.GONE
						tv_message4.visibility = View.GONE
					}
				}
				if (mBean.data?.list?.get(4)?.avatar!!.isNotEmpty()) {
					tv_name5.text = mBean.data.list[4]?.username
					GlideApp.with(this)
							.load("${mBean.data.list[4]?.avatar}")
							.into(iv_avatar5)
					if (mBean.data.list[4]?.is_online == 0) {
						view5.visibility = View.VISIBLE
						tv_message5.visibility = View.VISIBLE
						view5.setBackgroundColor(resources.getColor(R.color.color_red30))
						tv_message5.text = "掉线"
					} else {
						view5.visibility = View.GONE
						tv_message5.visibility = View.GONE
					}
				}
				if (mBean.data?.list?.get(5)?.avatar!!.isNotEmpty()) {
					tv_name6.text = mBean.data.list[5]?.username
					GlideApp.with(this)
							.load("${mBean.data.list[5]?.avatar}")
							.into(iv_avatar6)
					if (mBean.data.list[5]?.is_online == 0) {
						view6.visibility = View.VISIBLE
						tv_message6.visibility = View.VISIBLE
						view6.setBackgroundColor(resources.getColor(R.color.color_red30))
						tv_message6.text = "掉线"
					} else {
						view6.visibility = View.GONE
						tv_message6.visibility = View.GONE
					}
				}
				if (mBean.data?.list?.get(6)?.avatar!!.isNotEmpty()) {
					tv_name7.text = mBean.data.list[6]?.username
					GlideApp.with(this)
							.load("${mBean.data.list[6]?.avatar}")
							.into(iv_avatar7)
					if (mBean.data.list[6]?.is_online == 0) {
						view7.visibility = View.VISIBLE
						tv_message7.visibility = View.VISIBLE
						view7.setBackgroundColor(resources.getColor(R.color.color_red30))
						tv_message7.text = "掉线"
					} else {
						view7.visibility = View.GONE
						tv_message7.visibility = View.GONE
					}
				}
				if (mBean.data?.list?.get(7)?.avatar!!.isNotEmpty()) {
					tv_name8.text = mBean.data.list[7]?.username
					GlideApp.with(this)
							.load("${mBean.data.list[7]?.avatar}")
							.into(iv_avatar8)
					if (mBean.data.list[7]?.is_online == 0) {
						view8.visibility = View.VISIBLE
						tv_message8.visibility = View.VISIBLE
						view8.setBackgroundColor(resources.getColor(R.color.color_red30))
						tv_message8.text = "掉线"
					} else {
						view8.visibility = View.GONE
						tv_message8.visibility = View.GONE
					}
				}
				if (mBean.data?.list?.get(8)?.avatar!!.isNotEmpty()) {
					tv_name9.text = mBean.data.list[8]?.username
					GlideApp.with(this)
							.load("${mBean.data.list[8]?.avatar}")
							.into(iv_avatar9)
					if (mBean.data.list[8]?.is_online == 0) {
						view9.visibility = View.VISIBLE
						tv_message9.visibility = View.VISIBLE
						view9.setBackgroundColor(resources.getColor(R.color.color_red30))
						tv_message9.text = "掉线"
					} else {
						view9.visibility = View.GONE
						tv_message9.visibility = View.GONE
					}
				}
				if (mBean.data?.list?.get(9)?.avatar!!.isNotEmpty()) {
					tv_name10.text = mBean.data.list[9]?.username
					GlideApp.with(this)
							.load("${mBean.data.list[9]?.avatar}")
							.into(iv_avatar10)
					if (mBean.data.list[9]?.is_online == 0) {
						view10.visibility = View.VISIBLE
						tv_message10.visibility = View.VISIBLE
						view10.setBackgroundColor(resources.getColor(R.color.color_red30))
						tv_message10.text = "掉线"
					} else {
						view10.visibility = View.GONE
						tv_message10.visibility = View.GONE
					}
				}
				if (mBean.data?.list?.get(10)?.avatar!!.isNotEmpty()) {
					tv_name11.text = mBean.data.list[10]?.username
					GlideApp.with(this)
							.load("${mBean.data.list[10]?.avatar}")
							.into(iv_avatar11)
					if (mBean.data.list[10]?.is_online == 0) {
						view11.visibility = View.VISIBLE
						tv_message11.visibility = View.VISIBLE
						view11.setBackgroundColor(resources.getColor(R.color.color_red30))
						tv_message11.text = "掉线"
					} else {
						view11.visibility = View.GONE
						tv_message11.visibility = View.GONE
					}
				}
				if (mBean.data?.list?.get(11)?.avatar!!.isNotEmpty()) {
					tv_name12.text = mBean.data.list[11]?.username
					GlideApp.with(this)
							.load("${mBean.data.list[11]?.avatar}")
							.into(iv_avatar12)
					if (mBean.data.list?.get(11)?.is_online == 0) {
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
		} catch (e: Exception) {
			// Any exception, including one from an index past the end of a shorter member list, is
			// logged and reported to Bugly; the remaining handling of that message is skipped.
			Logger.e("异常:" + e.toString())
			CrashReport.postCatchedException(e)
		}

	}

	/**
	 * 获取成员状态
	 */
	private fun getMemberState() {
		// Requests member state with type 3000. The reply is handled in tcpMessageEvent, which
		// fills the avatar slots and can show the owner-exit dialog.
		val mBean = SendMessageBean()
		mBean.table_id = tableId
		mBean.type = 3000
		mBean.token = token
		Logger.i(Gson().toJson(mBean))
		App.mNettyClient.sendMsgToServer(Gson().toJson(mBean), ChannelFutureListener { })
	}


}
