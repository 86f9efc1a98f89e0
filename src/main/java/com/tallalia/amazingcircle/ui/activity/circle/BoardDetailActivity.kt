/*
 * Shows one board event's detail screen: a cover image, start time, type, likes, a paged comment
 * list, a paged horizontal list of signed-up members, and a button whose label and action follow
 * the event's board state. initData reads the intent extras. initView attaches this view to
 * DetailPresenter and wires both lists. start then requests the detail, the first comment page and
 * the first member page. Results come back through the DetailContract.View callbacks, which fill
 * commentList and memberList, set state and time, and start a countdown to the begin time.
 * Sign-up, likes and comments go out from onClick and the comment dialog.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.app.Dialog
import android.os.Build
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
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
import com.tallalia.amazingcircle.ui.adapter.CommentDetailAdapter
import com.tallalia.amazingcircle.ui.adapter.SignedMemberAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.SpaceItemDecoration
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_detail_board.*

import org.greenrobot.eventbus.EventBus

class BoardDetailActivity : BaseActivity(), View.OnClickListener, DetailContract.View {

    /**
     * Backed by the Preference delegate under the key "token", with an empty string when nothing
     * is stored; username and tableId work the same way.
     */
    private var token: String by Preference("token", "")
    private var username: String by Preference("username", "")
    /**
     * The JvmName annotations rename the JVM getter and setter this delegated property generates;
     * Kotlin code still reads it as userId, which defaults to 0.
     */
    @get:JvmName("getUserIdPref") @set:JvmName("setUserIdPref") private var userId: Int by Preference("userId", 0)
    private var isEdit: Boolean = false
    private var event_id: Int = 0
    private var imageList = ArrayList<String>()
    /**
     * Board state from the detail response or a successful sign-up; onClick acts only on 1 (sign
     * up) and 3 (enter room).
     */
    private var state: Int = 0
    /**
     * Event begin time in epoch seconds, compared with System.currentTimeMillis() / 1000 in
     * signBoardResult.
     */
    private var time: Int = 0
    private var tableId: String by Preference("table_id", "")
    private val memberList = ArrayList<EventSignedMemberListBean.DataBean.ListBean>()
    /**
     * The current like list; showMessageAndRefresh edits it locally after a like toggle, without
     * reloading the detail.
     */
    private var zanList = ArrayList<EventDetailBean.DataBean.ZanlistBean>()
    private var removeZanList = ArrayList<EventDetailBean.DataBean.ZanlistBean>()
    private var removeList = ArrayList<EventDetailBean.DataBean.ZanlistBean>()
    private var commentList = ArrayList<CommentsBean.DataBean.CommentlistBean>()
    /**
     * Id sent with every presenter request; it stays -1 when the intent has no "message_id" extra.
     */
    private var message_id: Int = -1
    /**
     * Index of this event in the list that opened the screen, passed back in BoardSignSuccessEvent
     * and to Wait2StartNActivity.
     */
    private var position: Int = -1
    private var comeFrom: Int = 0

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

    private val mPresenter: DetailPresenter by lazy {
        DetailPresenter()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_detail_board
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

    override fun initData() {
        initImmersionBar()
        // isNotBack == 1 makes the window background transparent; any other value, including the
        // missing-extra default 0, keeps the theme background.
        val isNotBack = intent.getIntExtra("isNotBack", 0)
        comeFrom = intent.getIntExtra("comeFrom", 0)
        isEdit = intent.getBooleanExtra("isEdit", false)
        if (isEdit) {
            button.text = "编辑活动"
        }
        if (isNotBack == 1) {
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        message_id = intent.getIntExtra("message_id", -1)
        position = intent.getIntExtra("position", -1)
        Logger.e("报名管理详情: $message_id")

        // Sizes the cover image to full screen width at a 4:3 ratio, e.g. a 1080 px wide screen
        // gives an 810 px tall image; integer division drops any fraction.
        val mWidth = DisplayManager.getScreenWidth()!!
        val mHeight = mWidth * 3 / 4
        val imageParams = iv_anim.layoutParams as RelativeLayout.LayoutParams
        imageParams.width = mWidth
        imageParams.height = mHeight
        iv_anim.layoutParams = imageParams
    }

    override fun initView() {
        // The view is attached here, so presenter callbacks can reach this activity before start()
        // fires the first requests.
        mPresenter.attachView(this)
        iv_finish.setOnClickListener(this)
        tv_comment.setOnClickListener(this)
        button.setOnClickListener(this)
        iv_zan.setOnClickListener(this)

        // Keeps the nested lists from taking focus, so they do not grab it when the screen opens.
        rcv_comment.isFocusable = false
        rcv_member.isFocusable = false

        //回复
        rcv_comment.layoutManager = LinearLayoutManager(this)
        rcv_comment.itemAnimator = DefaultItemAnimator()
        rcv_comment.adapter = mCommentAdapter
        // Load-more calls onRequestLoadMoreListener. The empty_comment layout shows while
        // commentList is empty. Item clicks open a reply dialog.
        mCommentAdapter.run {
            bindToRecyclerView(rcv_comment)
            setOnLoadMoreListener(onRequestLoadMoreListener, rcv_comment)
            setEmptyView(R.layout.empty_comment)
            setOnItemClickListener(this@BoardDetailActivity.onItemClickListener)
        }

        //已报名人员
        rcv_member.run {
            // The shared layout manager is made horizontal before it is assigned, so members
            // scroll sideways.
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            layoutManager = linearLayoutManager
            itemAnimator = DefaultItemAnimator()
            adapter = memberListAdapter
            addItemDecoration(recyclerViewItemDecoration)
        }
        memberListAdapter.run {
            bindToRecyclerView(rcv_member)
            setOnLoadMoreListener(onMemberListRequestLoadMoreListener, rcv_member)
            setOnItemClickListener(this@BoardDetailActivity.onItemClickListener)
        }
    }

    /**
     * Three independent requests, each answered by its own callback: loadEventDetailInfo,
     * loadDetailComment and loadSignedMemberList.
     */
    override fun start() {
        mPresenter.getEventDetailInfo(message_id, 0, 0)
        mPresenter.getDetailComment(message_id, 1)
        mPresenter.getSignedMemberList(message_id, 1)
    }

    private var isRefresh: Boolean = true
    private var page: Int = 1
    /**
     * Load more sets isRefresh to false, so later results are appended to the list. page counts
     * the pages that have loaded.
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // With page = 1, the request asks for page 2; page only becomes 2 once loadDetailComment
        // succeeds, so a failed load retries the same page.
        isRefresh = false
        mPresenter.getDetailComment(message_id, page + 1)
    }

    private var isMemberRefresh: Boolean = true
    private var memberPage: Int = 1
    /**
     * Same paging scheme as the comments, using memberPage and isMemberRefresh.
     */
    private val onMemberListRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isMemberRefresh = false
        mPresenter.getSignedMemberList(message_id, memberPage + 1)
    }

    override fun signBoardResult(result: BaseBean) {
        if (result.code == 0) {
            showToast("报名成功")
            // Compares seconds until the begin time with five minutes. Example: a start 240 s away
            // gives 240 <= 300, so state 3 and the button enters the room; 600 s away gives state
            // 2 and a locked button.
            if (time - (System.currentTimeMillis() / 1000).toInt() <= 5 * 60) {
                state = 3
                button.text = "进入房间"
                button.isClickable = true
            } else {
                state = 2
                button.text = "已报名"
                button.isClickable = false
            }
            // Tells the list that opened this screen which row (position) changed and to what
            // state.
            EventBus.getDefault().post(BoardSignSuccessEvent(position, state))
        } else {
            val msg = result.msg
            showToast(msg)
        }
    }

    override fun showLoading() {
    }

    /**
     * After a first-page load, re-enables the comment load-more that the adapter may have paused.
     */
    override fun hideLoading() {
        mCommentAdapter.run {
            if (isRefresh) setEnableLoadMore(true)
        }
    }

    override fun deleteSucceed(msg: String) {
    }

    /**
     * During a load-more, loadMoreFail marks the footer as failed instead of resetting paging;
     * page is unchanged, so the next attempt asks for the same page.
     */
    override fun showError(errorMsg: String) {
        showToast(errorMsg)

        mCommentAdapter.run {
            if (isRefresh) setEnableLoadMore(true)
            else loadMoreFail()
        }
    }

    override fun showMemberLoading() {

    }

    override fun hideMemberLoading() {
        memberListAdapter.run {
            if (isRefresh) setEnableLoadMore(true)
        }
    }

    /**
     * Mirrors showError for the member list, keyed on isMemberRefresh.
     */
    override fun showMemberError(errorMsg: String) {
        showToast(errorMsg)
        memberListAdapter.run {
            if (isMemberRefresh) setEnableLoadMore(true)
            else loadMoreFail()
        }
    }

    override fun loadError(msg: String) {
        showToast(msg)
    }

    /**
     * Fills the header from the detail response. The first image loads into iv_anim. Each image
     * URL goes into imageList, with "" appended so a null becomes text.
     */
    override fun loadEventDetailInfo(mBean: EventDetailBean.DataBean) {

        if (mBean.images.size > 0) {
            GlideApp.with(this).load("" + mBean.images[0].url).into(iv_anim)
        }
        mBean.images.forEach {
            imageList.add(it.url + "")
        }
        // Both event_id and the state taken from the server are set before the button block below
        // reads board_state.
        event_id = mBean.message_id
        state = mBean.board_state
        tv_board_time.text = CommonUtil.mills2Date(mBean.begintime.toString(), "yyyy/MM/dd HH:mm")
        tv_board_type.text = "类型：" + mBean.table_type.toString()
        // begintime is in seconds, so the countdown converts it to milliseconds and subtracts now.
        // Example: begintime 1000 s after now gives 1000*1000 ms.
        time = mBean.begintime
        tv_signed.text = "已报名（${mBean.will_num}/${mBean.maxnum})"
        Logger.e("时间戳: ${(System.currentTimeMillis() / 1000)}..${mBean.begintime}")
        getCountDownTime(mBean.begintime * 1000L - System.currentTimeMillis())
        when (mBean.board_state) {
            //1报名中，2已报名，3进入房间,4进行中，5已结束,6报名截止
            1 -> {
                button.text = "立即报名"
                button.isClickable = true
                button.isEnabled = true
            }
            2 -> {
                button.text = "已报名"
                button.isClickable = false
                button.isEnabled = false
            }
            3 -> {
                button.text = "进入房间"
                button.isClickable = true
                button.isEnabled = true
            }
            4 -> {
                button.text = "进行中"
                button.isClickable = false
                button.isEnabled = false
            }
            5 -> {
                button.text = "已结束"
                button.isClickable = false
                button.isEnabled = false
            }
            6 -> {
                button.text = "报名截止"
                button.isClickable = false
                button.isEnabled = false
            }
        }
        tv_commentsize.text = "回应区（${mBean.commentcount}）"
        // With no likes, both the praise view and its divider view1 are hidden.
        if (mBean.zanlist.size > 0) {
            praise.visibility = View.VISIBLE
            praise.setDatas(mBean.zanlist)
            zanList.addAll(mBean.zanlist)
            view1.visibility = View.VISIBLE
        } else {
            praise.visibility = View.GONE
            view1.visibility = View.GONE
        }

        // iszan 0 shows the plain like icon; any other value shows the highlighted one.
        if (mBean.iszan == 0) {
            iv_zan.setImageDrawable(resources.getDrawable(R.drawable.icon_comment_zan_big))
        } else {
            iv_zan.setImageDrawable(resources.getDrawable(R.drawable.icon_comment_zan_yellow_big))
        }
    }

    /**
     * Items are always appended to memberList, so each page adds to the ones already shown.
     */
    override fun loadSignedMemberList(mBean: EventSignedMemberListBean.DataBean) {
        memberList.addAll(mBean.list)
        // memberPage grows only after a load-more succeeds, never on the first page.
        if (!isMemberRefresh) memberPage++
        memberListAdapter.run {
            notifyDataSetChanged()
            // The first page passes true to loadMoreEnd and a later page passes false, so the two
            // cases end the footer differently.
            if (!mBean.isHas_more) {
                loadMoreEnd(isMemberRefresh)
            } else {
                loadMoreComplete()
            }
        }
        // The signed-member section is visible once members have signed up; a total of 0 hides it.
        if (mBean.total != 0) {
            tv_signed.text = "已报名 (${mBean.total})"
            tv_signed.visibility = View.VISIBLE
            view_member.visibility = View.VISIBLE
            iv_member.visibility = View.VISIBLE
            rcv_member.visibility = View.VISIBLE
        } else {
            tv_signed.visibility = View.GONE
            view_member.visibility = View.GONE
            iv_member.visibility = View.GONE
            rcv_member.visibility = View.GONE
        }
    }

    override fun loadDetailInfo(mBean: DetailBean.DataBean) {

    }

    /**
     * Same append-and-page logic as loadSignedMemberList, applied to commentList and page.
     */
    override fun loadDetailComment(mBean: CommentsBean.DataBean) {
        commentList.addAll(mBean.commentlist)
        if (!isRefresh) page++
        mCommentAdapter.run {
            notifyDataSetChanged()
            if (!mBean.isHas_more) {
                loadMoreEnd(isRefresh)
            } else {
                loadMoreComplete()
            }
        }
    }

    /**
     * Draft of the comment being typed. It survives closing the dialog, refills the next dialog,
     * and is cleared only when addComment reports success.
     */
    private var commentText = ""

    /**
     * Builds a list row from the server's reply and appends it locally, instead of reloading the
     * comment pages.
     */
    override fun addComment(mBean: CommentBean.DataBean) {
        showToast("回应成功")

        val bean = CommentsBean.DataBean.CommentlistBean()
        bean.apply {
            content = mBean.content
            username = mBean.username
            to_user = mBean.to_user
            // The reply carries comment_id in a type that needs toInt() to match the list bean's
            // Int field.
            comment_id = mBean.comment_id.toInt()
            createtime = mBean.createtime
            is_reply = mBean.is_reply
            avatar = mBean.avatar
            to_avatar = mBean.to_avatar
            ismaster = mBean.ismaster
            to_ismaster = mBean.to_ismaster
        }
        commentList.add(bean)
        // When this is the first comment, the empty view was showing, so the whole adapter is
        // refreshed; otherwise only the new last row is inserted.
        if (commentList.size == 1) mCommentAdapter.notifyDataSetChanged() else mCommentAdapter.notifyItemInserted(commentList.size - 1)

        commentText = ""
        // The count shown here is the size of the locally loaded list, not the server's
        // commentcount used in loadEventDetailInfo.
        tv_commentsize.text = "回应区  (${commentList.size})"
    }

    override fun loadAudits(status: DoAuditsBean.DataBean) {

    }

    override fun loadAuditsError(msg: String) {

    }

    override fun loadOptionsComment(mBean: OptionsBean.DataBean) {

    }

    override fun delOptionSuccess(position: Int, replyNum: Int) {

    }

    /**
     * zan != 0 means the current user now likes the event; zan == 0 means the like was withdrawn.
     * The praise view is redrawn from zanList either way.
     */
    override fun showMessageAndRefresh(msg: String, zan: Int) {
        showToast(msg)
        var mBean = EventDetailBean.DataBean.ZanlistBean()
        mBean.username = username
        mBean.user_id = userId
        removeList.clear()
        removeList.add(mBean)
        // The isAdd check means a second "liked" result for the same userId never adds a duplicate
        // entry.
        if (zan != 0) {
            var isAdd = false
            zanList.forEach {
                if (it.user_id == userId) isAdd = true
            }
            if (!isAdd) {
                zanList.add(mBean)
                iv_zan.setImageDrawable(resources.getDrawable(R.drawable.icon_comment_zan_yellow_big))
            }
        } else {
            // Entries matching userId are collected first and removed after the loop, since
            // removing inside forEach would change the list while it is iterated.
            zanList.forEach {
                if (it.user_id == userId) {
                    removeZanList.add(it)
                }
            }
            iv_zan.setImageDrawable(resources.getDrawable(R.drawable.icon_comment_zan_big))
        }
        // Runs on both branches, so any entries gathered in removeZanList are dropped from zanList
        // before it is redrawn.
        zanList.removeAll(removeZanList)

        praise.setDatas(zanList)
        if (zanList.size > 0) {
            praise.visibility = View.VISIBLE
            view1.visibility = View.VISIBLE
        } else {
            praise.visibility = View.GONE
            view1.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.button -> {
                // States other than 1 and 3 fall through with no action; loadEventDetailInfo also
                // disables the button for 2, 4, 5 and 6.
                when (state) {
                //1报名中，2已报名，3进入房间,4进行中，5已结束,6报名截止
                    1 ->
                        mPresenter.signBoard(message_id)
                    // Opens the waiting room for this event and closes the detail screen, so Back
                    // does not return here.
                    3 -> {
                        Wait2StartNActivity.actionStart(this, message_id, position)
                        finish()
                    }
                }
            }
            // From Lollipop on, finishAfterTransition plays any shared-element return transition;
            // older versions just finish.
            R.id.iv_finish -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    finishAfterTransition()
                else
                    finish()
            }
            R.id.iv_zan -> {
                mPresenter.zan(message_id)
            }
            R.id.tv_comment -> {
                showCommentDialog(0, "")
            }
        }
    }

    /**
     * reply_id 0 with an empty username posts a top-level comment; a comment click passes that
     * comment's id and author, which become the reply target and the hint.
     */
    private fun showCommentDialog(reply_id: Int, username: String) {
        val view = View.inflate(this, R.layout.dialog_comment, null)
        val etComment = view.findViewById<EditText>(R.id.et_comment)
        val tvNumber = view.findViewById<TextView>(R.id.tv_number)
        val btnCommit = view.findViewById<Button>(R.id.button)
        // The counter turns red past 10000 characters. The input is not cut off, so a longer text
        // can still be sent.
        if (etComment.text.length > 10000) {
            tvNumber.setTextColor(resources.getColor(R.color.color_f73e3e))
        } else {
            tvNumber.setTextColor(resources.getColor(R.color.color_99))
        }
        tvNumber.text = "${etComment.text.length}/10000"
        // Restores the saved draft; the counter and cursor are then set from commentText so they
        // match the restored text.
        etComment.setText(commentText)
        val dialog = Dialog(
            this,
            R.style.ActionSheetDialogStyle
        )
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, this)
        val dialogWindow = dialog.window
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        if (username.length > 0)
            etComment.hint = "回复$username:"
        tvNumber.text = "${commentText.length}/10000"
        etComment.setSelection(commentText.length)
        etComment.requestFocus()
        // Each change recolours and updates the counter and copies the text into commentText,
        // keeping the draft if the dialog is dismissed.
        etComment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length > 10000) {
                    tvNumber.setTextColor(resources.getColor(R.color.color_f73e3e))
                } else {
                    tvNumber.setTextColor(resources.getColor(R.color.color_99))
                }
                tvNumber.text = "${s.length}/10000"
                commentText = etComment.text.toString()
            }
        })
        // The dialog closes right after sending, without waiting for the result; on failure the
        // draft stays in commentText for the next dialog.
        btnCommit.setOnClickListener {
            Logger.e("回复消息: $message_id....$reply_id....$username")
            mPresenter.comment(message_id, reply_id, etComment.text.toString())
            dialog.dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        //开始轮播
        banner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        //结束轮播
        banner.stopAutoPlay()
    }

    /**
     * Held so onDestroy can cancel the countdown; without that, ticks would keep writing to the
     * views of a destroyed activity.
     */
    private var timer: CountDownTimer? = null
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }

    override fun onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            finishAfterTransition()
        else
            finish()
    }

    private fun getCountDownTime(timeMills: Long) {
        Log.e("time88", timeMills.toString())
        // Ticks once per second from timeMills down to zero; onTick receives the milliseconds
        // left.
        timer = object : CountDownTimer(timeMills, 1000) {
            override fun onFinish() {
                timer?.cancel()
            }

            override fun onTick(p0: Long) {
                // Splits the remaining milliseconds into whole days, hours, minutes and seconds by
                // successive subtraction. Example: 90061000 ms gives day 1, hour 1, min 1 and sec
                // 1.
                var day = p0 / (1000 * 60 * 60 * 24)
                var hour = (p0 - day * 1000 * 60 * 60 * 24) / (1000 * 60 * 60)
                var min =
                    (p0 - day * 1000 * 60 * 60 * 24 - hour * 1000 * 60 * 60) / (1000 * 60)
                var sec =
                    (p0 - day * 1000 * 60 * 60 * 24 - hour * 1000 * 60 * 60 - min * 1000 * 60) / (1000)
                tv_day.text = "$day"
                tv_hour.text = "$hour"
                tv_min.text = "$min"
                tv_sec.text = "$sec"
            }
        }.start()
    }


    /**
     * This listener is shared by both adapters; only clicks from the comment adapter index
     * commentList by the clicked position.
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
        if (adapter !== mCommentAdapter) return@OnItemClickListener
        showCommentDialog(
            commentList[position].comment_id,
            commentList[position].username
        )
    }

}
