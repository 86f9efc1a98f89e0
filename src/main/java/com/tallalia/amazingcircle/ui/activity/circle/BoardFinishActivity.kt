/*
 * Shows the details of one board event, picked by the message_id intent extra, and lets the user
 * sign up, like the event, comment on it and reply to comments. start() sends three
 * DetailPresenter requests: event detail, the first comment page and the first signed-member page.
 * Each reply comes back through a DetailContract.View callback that fills a list and redraws its
 * adapter. The shared state field, set from board_state and changed after signing up, decides what
 * the main button does in onClick. A CountDownTimer built from the event's begintime fills the
 * day, hour, minute and second views until it finishes or onDestroy cancels it.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.app.Dialog
import android.os.Build
import android.os.CountDownTimer
import android.text.Editable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.BoardSignSuccessEvent
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.contract.DetailContract
import com.tallalia.amazingcircle.mvp.model.DoAuditsBean
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.CommentBean
import com.tallalia.amazingcircle.mvp.model.bean.CommentsBean
import com.tallalia.amazingcircle.mvp.model.bean.DetailBean
import com.tallalia.amazingcircle.mvp.model.bean.EventDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.EventSignedMemberListBean
import com.tallalia.amazingcircle.mvp.model.bean.OptionsBean
import com.tallalia.amazingcircle.mvp.presenter.DetailPresenter
import com.tallalia.amazingcircle.ui.activity.netty.Wait2StartNActivity
import com.tallalia.amazingcircle.ui.adapter.BoardFinishAdviceAdapter
import com.tallalia.amazingcircle.ui.adapter.BoardFinishHistoryAdapter
import com.tallalia.amazingcircle.ui.adapter.CommentDetailAdapter
import com.tallalia.amazingcircle.ui.adapter.SignedMemberAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.SpaceItemDecoration
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_finish_board.*
import org.greenrobot.eventbus.EventBus

/**
 * Acts as the screen, the click handler for its own views and the view that DetailPresenter
 * reports to, so most members below are presenter callbacks.
 */
class BoardFinishActivity : BaseActivity(), View.OnClickListener, DetailContract.View {
    private var comeFrom: Int = 0
    private var isEdit: Boolean = false
    private var event_id: Int = 0  //活动信息管理id
    private var tableId: String by Preference("table_id", "")
    private var imageList = ArrayList<String>()
    private val memberList = arrayListOf<EventSignedMemberListBean.DataBean.ListBean>()
    /**
     * Holds a board_state value from 1 to 6. onClick acts only on 1 (send a sign-up) and 3 (enter
     * the room), so any other value leaves the button inert.
     */
    private var state: Int = 0
    /**
     * begintime in seconds since the epoch. signBoardResult compares it with
     * currentTimeMillis()/1000, and the countdown multiplies it by 1000.
     */
    private var time: Int = 0
    private  var token: String by Preference("token", "")
    private  var username: String by Preference("username", "")
    @get:JvmName("getUserIdPref") @set:JvmName("setUserIdPref") private  var userId: Int by Preference("userId", 0)
    private var zanList = arrayListOf<EventDetailBean.DataBean.ZanlistBean>()
    private var removeZanList = arrayListOf<EventDetailBean.DataBean.ZanlistBean>()
    private var removeList = arrayListOf<EventDetailBean.DataBean.ZanlistBean>()
    /**
     * Backs mCommentAdapter. It grows by whole pages in loadDetailComment and by single entries in
     * addComment, and it is never cleared.
     */
    private var commentList = arrayListOf<CommentsBean.DataBean.CommentlistBean>()
    /**
     * -1 when the intent has no extra. Every presenter call on this screen passes this id.
     */
    private var message_id = -1
    /**
     * Forwarded unchanged in BoardSignSuccessEvent and to Wait2StartNActivity. This screen never
     * reads it itself.
     */
    private var position = -1

    private val mCommentAdapter: CommentDetailAdapter by lazy {
        CommentDetailAdapter(commentList, R.layout.item_comment_detail)
    }

    private val recyclerViewItemDecoration: SpaceItemDecoration by lazy {
        SpaceItemDecoration(this)
    }
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }
    private val memberListAdapter: SignedMemberAdapter by lazy {
        SignedMemberAdapter(memberList, R.layout.item_signed_member)
    }

    /**
     * Lazy so that historyList, declared further down, is already initialised when the adapter
     * first reads it in initView. An eager initialiser here would run before that declaration and
     * see no list.
     */
    private val mHistoryAdapter: BoardFinishHistoryAdapter by lazy {
        BoardFinishHistoryAdapter(historyList, R.layout.item_explore)
    }
    private val historyLinearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }
    private var historyList: ArrayList<EventDetailBean.DataBean.LibraryBean> = ArrayList()

    private var itemList: ArrayList<EventDetailBean.DataBean.AcceptBean> = ArrayList()

    private val mAdapter: BoardFinishAdviceAdapter by lazy {
        BoardFinishAdviceAdapter(itemList, R.layout.item_all_advice)
    }
    private val allAdviceLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }
    /**
     * initView attaches this activity to the presenter. Results of the requests made in start(),
     * onClick and the comment dialog come back through the override methods below.
     */
    private val mPresenter: DetailPresenter by lazy {
        DetailPresenter()
    }
    /**
     * Kept so that onDestroy can stop the ticks once the views are gone.
     */
    private var timer:CountDownTimer? = null
    /**
     * Draft text of the comment dialog. It survives closing the dialog and is emptied only after
     * addComment reports a posted comment.
     */
    private var str = ""

    override fun attachLayoutRes(): Int {
        return R.layout.activity_finish_board
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .navigationBarColor(R.color.colorPrimary)
                .fullScreen(false)
                .addTag("PicAndColor")
                .init()
    }

    /**
     * Reads the intent extras before any request is made. isNotBack == 1 gives the window a
     * transparent background.
     */
    override fun initData() {

        initImmersionBar()
        val isNotBack = intent.getIntExtra("isNotBack", 0)
        comeFrom = intent.getIntExtra("comeFrom", 0)
        isEdit  = intent.getBooleanExtra("isEdit", false)
        // Only the first label. loadEventDetailInfo later sets the button text again for
        // board_state values 1 to 6.
        if (isEdit) {
            button.text = "编辑活动"
        }
        if (isNotBack == 1) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        message_id = intent.getIntExtra("message_id", -1)
        position = intent.getIntExtra("position", -1)
        Logger.e("报名管理详情: ${message_id}")
        //设置比例4:3
        val mWidth: Int = DisplayManager.getScreenWidth()!!
        // Keeps the header image at 4:3 across the full screen width. For example, width 1080
        // gives height 1080*3/4 = 810.
        val mHeight = mWidth*3/4
        val imageParams: RelativeLayout.LayoutParams = iv_anim.layoutParams as RelativeLayout.LayoutParams
        imageParams.width = mWidth
        imageParams.height = mHeight
        iv_anim.layoutParams = imageParams
    }

    override fun initView() {
        mPresenter.attachView(this)

        iv_finish.setOnClickListener(this)
        tv_comment.setOnClickListener(this)
        button.setOnClickListener(this)
        iv_zan.setOnClickListener(this)
        rcv_comment.setFocusable(false)
        rcv_member.setFocusable(false)
        recyclerView.setFocusable(false)
        recyclerView_1.setFocusable(false)

        rcv_comment.run {
            layoutManager = LinearLayoutManager(this@BoardFinishActivity)
            itemAnimator = DefaultItemAnimator()
            adapter = mCommentAdapter
        }

        // The adapter fires onRequestLoadMoreListener when the comment list is scrolled to its
        // end. The empty view appears while commentList has no entries.
        mCommentAdapter.run {
            bindToRecyclerView(rcv_comment)
            setOnLoadMoreListener(onRequestLoadMoreListener, rcv_comment)
            setEmptyView(R.layout.empty_comment)
            setOnItemClickListener(this@BoardFinishActivity.onItemClickListener)
        }

        rcv_member.run {
            // Members are shown as one horizontal row. This layout manager is used only by
            // rcv_member.
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            layoutManager = linearLayoutManager
            itemAnimator = DefaultItemAnimator()
            adapter = memberListAdapter
            addItemDecoration(recyclerViewItemDecoration)
        }
        memberListAdapter.run {
            bindToRecyclerView(rcv_member)
            // Member pages are loaded through their own listener, page counter and refresh flag,
            // kept apart from the comment ones.
            setOnLoadMoreListener(onMemberListRequestLoadMoreListener, rcv_member)
            setOnItemClickListener(this@BoardFinishActivity.onItemClickListener)
        }

        mHistoryAdapter.bindToRecyclerView(recyclerView)
        recyclerView?.run {
            layoutManager = historyLinearLayoutManager
            itemAnimator = DefaultItemAnimator()
        }

        mAdapter.bindToRecyclerView(recyclerView_1)
        recyclerView_1.run {
            layoutManager = allAdviceLayoutManager
            itemAnimator = DefaultItemAnimator()
        }

    }

    /**
     * The three requests are independent, and each result arrives in its own callback. Both paged
     * lists start at page 1, which matches the initial page and memberPage values.
     */
    override fun start() {
        mPresenter.getEventDetailInfo(message_id,0,0)
        mPresenter.getDetailComment(message_id, page = 1)
        mPresenter.getSignedMemberList(message_id,1)   //获取报名人员
    }

    /**
     * A result code of 0 means the sign-up succeeded. If begintime is at most 300 seconds away,
     * the room can be entered at once. For example, time 1000 and now 800 leave 200, so the state
     * becomes 3, while now 600 leaves 400, so the state becomes 2. The new state is posted with
     * position so other screens can update their copy of the item.
     */
    override fun signBoardResult(result: BaseBean) {
        if (result.code == 0) {
            showToast("报名成功")
            //报名成功， 判断是否 进入等待页面
            if (time - (System.currentTimeMillis()/1000).toInt() <= 300) {   //倒计时五分钟
                state =3
                // 进入房间
                button.text = "进入房间"
                button.isClickable = true
            }else {
                state = 2
                button.text = "已报名"
                button.isClickable = false
            }
            EventBus.getDefault().post(BoardSignSuccessEvent(position, state))
        } else {
            showToast(result.msg)
        }
    }

    /**
     * Fills the header, the countdown, the button, likes, owner and the two inner lists from one
     * detail response. The history and advice entries are appended to whatever those lists already
     * hold.
     */
    override fun loadEventDetailInfo(mBean: EventDetailBean.DataBean) {
        if (mBean.images.size > 0) {
            GlideApp.with(this)
                    .load("" + mBean.images[0].url)
                    .into(iv_anim)
        }
        for (i in mBean.images) {
            imageList.add("${i.url}")
        }
        event_id = mBean.message_id
        state = mBean.board_state
        tv_board_time.text = CommonUtil.mills2Date(mBean.begintime.toString(),"yyyy/MM/dd HH:mm")  //时间
        tv_board_type.text = "类型：${mBean.table_type.toString()}"   //类型
        time = mBean.begintime  //时间戳

        tv_signed.text = "已报名（${mBean.will_num}/${mBean.maxnum})"    //已报名人数

        Logger.e("时间戳: ${System.currentTimeMillis()/1000}..${mBean.begintime.toLong()}")

        // Converts begintime from seconds to milliseconds before subtracting the current time. A
        // start already past gives a value of zero or less, and CountDownTimer then goes straight
        // to onFinish.
        getCountDownTime(mBean.begintime.toLong()*1000 - System.currentTimeMillis())     //倒计时

        // Maps each board_state to a label and to whether the button reacts. A value outside 1 to
        // 6 leaves the button as it was.
        when(mBean.board_state) {
            1 -> {
                button.run {
                    text = "立即报名"
                    isClickable = true
                    isEnabled = true
                }
            }
            2 -> {
                button.run {
                    text = "已报名"
                    isClickable = false
                    isEnabled = false
                }
            }
            3 -> {
                button.run {
                    text = "进入房间"
                    isClickable = true
                    isEnabled = true
                }
            }
            4 -> {
                button.run {
                    text = "进行中"
                    isClickable = false
                    isEnabled = false
                }
            }
            5 -> {
                button.run {
                    text = "已结束"
                    isClickable = false
                    isEnabled = false
                }
            }
            6 -> {
                button.run {
                    text = "报名截止"
                    isClickable = false
                    isEnabled = false
                }
            }
        }
        tv_commentsize.text = "回应区（${mBean.commentcount}）"
        // The praise strip and its divider show only when the list has likes. zanList takes a copy
        // of these entries.
        if (mBean.zanlist.size > 0) {
            praise.visibility = View.VISIBLE
            praise.setDatas(mBean.zanlist)
            zanList.addAll(mBean.zanlist)
            view1.visibility = View.VISIBLE
        }else {
            praise.visibility = View.GONE
            view1.visibility = View.GONE
        }
        // iszan 0 shows the plain icon, and any other value shows the yellow one. A later like
        // does not change this icon here.
        if (mBean.iszan == 0) {
            iv_zan.setImageDrawable(resources.getDrawable(R.drawable.icon_comment_zan_big))
        }else {
            iv_zan.setImageDrawable(resources.getDrawable(R.drawable.icon_comment_zan_yellow_big))
        }
        historyList.addAll(mBean.library)
        itemList.addAll(mBean.accept)
        mAdapter.notifyDataSetChanged()
        mHistoryAdapter.notifyDataSetChanged()
        tv_onwer_name.text = mBean.owner_info.username
        GlideApp.with(this)
                .load(mBean.owner_info.avatar)
                .into(iv_onwer_icon)

    }

    /**
     * Example of the page count: the first page arrives with isMemberRefresh still true, so
     * memberPage stays 1. Load-more then asks for page 2, and memberPage becomes 2 when that page
     * arrives. loadMoreEnd receives isMemberRefresh, so the end-of-list footer is hidden when the
     * first page is also the last one.
     */
    override fun loadSignedMemberList(mBean:EventSignedMemberListBean.DataBean) {
        // Each page of members is appended to memberList. The whole list is redrawn after each
        // page.
        memberList.addAll(mBean.list)
        if (!isMemberRefresh) memberPage += 1

        memberListAdapter.run {
            notifyDataSetChanged()
            if (!mBean.isHas_more)
                loadMoreEnd(isMemberRefresh)
            else
                loadMoreComplete()
        }

    }
    override fun showLoading() {
    }

    /**
     * Load-more is switched on again here only while the first comment page is loading.
     */
    override fun hideLoading() {
        if (isRefresh) mCommentAdapter.setEnableLoadMore(true)
    }

    /**
     * On the first load an error only switches load-more back on. On a later page loadMoreFail
     * leaves the adapter in its failed state, so the page can be asked for again.
     */
    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        mCommentAdapter.run {
            if (isRefresh) setEnableLoadMore(true) else loadMoreFail()
        }
    }

    override fun showMemberLoading() {
    }

    override fun hideMemberLoading() {
        if (isRefresh) memberListAdapter.setEnableLoadMore(true)
    }

    /**
     * The same split as showError, but driven by isMemberRefresh for the member list.
     */
    override fun showMemberError(errorMsg: String) {
        showToast(errorMsg)
        memberListAdapter.run {
            if (isMemberRefresh) setEnableLoadMore(true) else loadMoreFail()
        }
    }

    /**
     * Works like loadSignedMemberList. Page 1 arrives with isRefresh true and page stays 1.
     * Load-more asks for page 2, page becomes 2 when it arrives, and the next request is for page
     * 3.
     */
    override fun loadDetailComment(mBean: CommentsBean.DataBean) {
        commentList!!.addAll(mBean.commentlist)
        if (!isRefresh) page += 1
        mCommentAdapter.run {
            notifyDataSetChanged()
            if (!mBean.isHas_more)
                loadMoreEnd(isRefresh)
            else
                loadMoreComplete()
        }
    }

    override fun loadDetailInfo(mBean: DetailBean.DataBean) {

    }



    /**
     * isRefresh stays true until the first load-more request for comments and never returns to
     * true. page counts up from 1 by one for each page that loads.
     */
    private var isRefresh = true
    private var page = 1
    /**
     * Clears isRefresh before asking for the next page, so that loadDetailComment advances page
     * once the reply arrives.
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false

        mPresenter.getDetailComment(message_id, page + 1)
    }

    private var isMemberRefresh = true
    private var memberPage = 1
    /**
     * Same steps as the comment listener, applied to memberPage and isMemberRefresh.
     */
    private val onMemberListRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isMemberRefresh = false

        mPresenter.getSignedMemberList(message_id, memberPage + 1)
    }

    /**
     * Both the comment adapter and the member adapter share this listener. It only acts on taps
     * in the comment list, reading from commentList by position.
     */
    private val onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
            // The adapter is compared by identity after a cast to Any, because the two adapter
            // types are unrelated.
            if ((adapter as Any) !== mCommentAdapter) return
            val commentId = commentList[position].comment_id
            val username = commentList[position].username
            showCommentDialog(commentId, username)
        }

    }

    /**
     * Closing and back both use finishAfterTransition on API 21 and above, so an activity
     * transition can play in reverse. Older versions simply finish.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {     //关闭
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    finishAfterTransition()
                else
                    finish()
            }
            R.id.tv_comment -> {    //评论
                // Opens the dialog with comment id 0 and no name. This gives a comment on the
                // event itself, with no reply hint.
                showCommentDialog(0, "")
            }
            R.id.button -> {   //报名
                when(state) {
                    1 -> { //立即报名
                        mPresenter.signBoard(message_id)
                    }
                    3 -> {  //可进入房间
                        // This activity finishes after starting the waiting room, so going back
                        // does not return here.
                        Wait2StartNActivity.actionStart(this, message_id, position)
                        finish()
                    }
                }
            }
            R.id.iv_zan -> {    //点赞
                // The presenter's answer arrives in showMessageAndRefresh, which only shows a
                // toast. The like icon and praise strip stay as they were.
                mPresenter.zan(message_id)
            }

        }
    }

    /**
     * Copies the posted comment into the list bean type that the comment adapter shows. comment_id
     * is converted with toInt().
     */
    override fun addComment(mBean:CommentBean.DataBean) {
        showToast("回应成功")
        val mBean1 = CommentsBean.DataBean.CommentlistBean()
        mBean1.content = mBean.content
        mBean1.username = mBean.username
        mBean1.to_user = mBean.to_user
        mBean1.comment_id = mBean.comment_id.toInt()
        mBean1.createtime = mBean.createtime
        mBean1.is_reply = mBean.is_reply
        mBean1.avatar = mBean.avatar
        mBean1.to_avatar = mBean.to_avatar
        mBean1.ismaster = mBean.ismaster
        mBean1.to_ismaster = mBean.to_ismaster
        commentList.add(mBean1)
        // The new comment goes at the end of the list and the list is redrawn. The header count
        // now shows the loaded list size, not the server's commentcount.
        mCommentAdapter.notifyDataSetChanged()
        // Emptied so that the next dialog opens blank rather than with the text just sent.
        str = ""
        tv_commentsize.setText("回应区  (${commentList.size})")
    }


    override fun loadAudits(status: DoAuditsBean.DataBean) {

    }

    override fun loadAuditsError(msg: String) {


    }

    override fun loadOptionsComment(mBean: OptionsBean.DataBean) {
       ;
    }

    override fun delOptionSuccess(position: Int, replyNum: Int) {


    }

    override fun deleteSucceed(msg: String) {

    }

    override fun loadError(msg: String) {
        showToast(msg)
    }

    override fun showMessageAndRefresh(msg: String, zan: Int) {
        showToast(msg)
    }

    /**
     * Builds a bottom-anchored dialog for a new comment or a reply. A non-empty username means a
     * reply, and the hint names the user being answered.
     */
    private fun showCommentDialog(commentId: Int, username: String) {
        val view = View.inflate(this, R.layout.dialog_comment, null)
        val etComment = view.findViewById<EditText>(R.id.et_comment)
        val tvNumber = view.findViewById<TextView>(R.id.tv_number)
        val button = view.findViewById<Button>(R.id.button)

        // Runs while the new EditText is still empty, so the counter shows 0 here. The line after
        // the draft is restored replaces it.
        if (etComment.text.length > 10000) {
            tvNumber.setTextColor(resources.getColor(R.color.color_f73e3e))
        } else {
            tvNumber.setTextColor(resources.getColor(R.color.color_99))
        }
        tvNumber.text = "${etComment.text.length}/10000"
        etComment.setText(str)

        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, this)
        val window = dialog.window!!
        window.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

        if (username.isNotEmpty())
        etComment.hint = "回复$username:"

        // The counter and cursor follow the restored draft. For example, a 12-character draft
        // shows 12/10000 with the cursor at the end.
        tvNumber.text = "${str.length}/10000"
        etComment.setSelection(str.length)
        etComment.requestFocus()

        etComment.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Text over 10000 characters only turns the counter red. Nothing here blocks
                // typing past that length or sending it.
                if (s.length > 10000) {
                    tvNumber.setTextColor(resources.getColor(R.color.color_f73e3e))
                } else {
                    tvNumber.setTextColor(resources.getColor(R.color.color_99))
                }
                tvNumber.text = "${s.length}/10000"
                // Copies each change into str, so a dialog dismissed without sending keeps its
                // draft for the next opening.
                str = etComment.text.toString()
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        // Sends whatever the field holds, then closes the dialog. A success comes back through
        // addComment and a failure through the presenter's error callbacks.
        button.setOnClickListener {
            Logger.e("回复消息: $message_id....$commentId....$username")
            mPresenter.comment(message_id, commentId, etComment.text.toString())
            dialog.dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // The banner auto-plays only between onStart and onStop, so it is stopped while the screen
        // is hidden.
        banner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        banner.stopAutoPlay()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so that no tick writes to the day, hour, minute and second views
        // after the activity is destroyed.
        timer?.cancel()
    }

    override fun onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            finishAfterTransition()
        else
            finish()
    }

    /**
     * Counts down to the event start, ticking once a second. Each tick splits the remaining
     * milliseconds into days, hours, minutes and seconds.
     */
    private fun getCountDownTime(timeMills:Long) {
        Log.e("time88", timeMills.toString())
        timer= object : CountDownTimer(timeMills,1000){
            override fun onFinish() {
                timer?.cancel()
            }

            override fun onTick(p0: Long) {
                // Example: 90,061,000 ms gives day 1 (86,400,000). The remaining 3,661,000 gives
                // hour 1, then min 1 and s 1. The Int constants are promoted to Long by p0 and
                // day, so the products do not overflow.
                val day=p0/ (1000 * 60 * 60 * 24)
                val hour=(p0- day* (1000 * 60 * 60 * 24))/(1000 * 60 * 60)
                val min=(p0- day* (1000 * 60 * 60 * 24)- hour* (1000 * 60 * 60))/(1000*60)
                val s=(p0- day * (1000 * 60 * 60 * 24)- hour*(1000 * 60 * 60)-min* (1000*60))/(1000)
                tv_day.text = day.toString()
                tv_hour.text = hour.toString()
                tv_min.text = min.toString()
                tv_sec.text = s.toString()
            }
        }
        timer?.start()
    }

}
