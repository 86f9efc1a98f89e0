/*
 * Shows one event's detail to a reviewer and lets them approve or reject it, with likes, comments
 * and signed-up members shown alongside. The activity is the view for DetailPresenter. initData
 * reads message_id and an optional header image path from the intent. initView attaches the
 * presenter and sets up three lists. start issues the detail, first comment page and first member
 * page requests. Results return through the DetailContract.View callbacks, which fill the fields
 * and lists. Comments and members page independently, each with its own refresh flag and page
 * counter. An audit decision posts RefreshAuditsListEvent and closes the screen whether the call
 * succeeds or fails.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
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
import com.tallalia.amazingcircle.event.RefreshAuditsListEvent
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
import com.tallalia.amazingcircle.ui.adapter.CommentAdapter
import com.tallalia.amazingcircle.ui.adapter.EventDetail_TripPlanAdapter
import com.tallalia.amazingcircle.ui.adapter.SignedMemberAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.SpaceItemDecoration
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.UMShareAPI

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_detail_event_audit.*

import org.greenrobot.eventbus.EventBus

/**
 * Several DetailContract.View callbacks are left empty here; this screen acts only on event
 * detail, comments, members, likes and audit results.
 */
class EventAuditDetailActivity : BaseActivity(), View.OnClickListener,
    DetailContract.View{
    /**
     * These fields are copied from the detail response in loadEventDetailInfo and stay at their
     * defaults until it arrives.
     */
    private var event_id = 0
    private var isSponsor = 0
    private var mode = 0
    private var state = 0
    /**
     * Read from and written to Preference; showMessageAndRefresh uses username and userId to build
     * the current user's like entry.
     */
    private var username: String by Preference("username", "")
    /**
     * The JvmName annotations rename the generated JVM accessors to getUserIdPref and
     * setUserIdPref.
     */
    @get:JvmName("getUserIdPref") @set:JvmName("setUserIdPref") private var userId: Int by Preference("userId", 0)
    private var imageList = ArrayList<String>()
    private val planList =ArrayList<EventDetailBean.DataBean.ScheduleBean>()
    private val memberList =ArrayList<EventSignedMemberListBean.DataBean.ListBean>()
    private var zanList = ArrayList<EventDetailBean.DataBean.ZanlistBean>()
    private var removeList = java.util.ArrayList<EventDetailBean.DataBean.ZanlistBean>()
    private var commentList = ArrayList<CommentsBean.DataBean.CommentlistBean>()
    /**
     * Stays -1 if the intent carries no message_id extra, and that value is then sent as-is in
     * every presenter request.
     */
    private var message_id = -1
    private var position = -1
    /**
     * Holds the comment draft across dialog openings: edits save it and a successful post clears
     * it in addComment, so dismissing the dialog keeps the draft.
     */
    private var commentText = ""//回复信息
    private var shareUrl = ""
    private var payUrl = ""
    private var title = ""
    private var lat = ""
    private var lng = ""
    private var address = ""
    private var beginTime = ""
    private var endTime = ""
    private var content = ""
    private var goodId = ""
    private var path = ""
    private var poster = ""
    private var fee = ""

    private val mCommentAdapter by lazy { CommentAdapter(commentList, R.layout.item_comment) }
    private val mTripPlanAdapter by lazy { EventDetail_TripPlanAdapter(planList, R.layout.item_trip_preview) }
    private val recyclerViewItemDecoration by lazy { SpaceItemDecoration(this@EventAuditDetailActivity) }
    private val linearLayoutManager by lazy { LinearLayoutManager(this@EventAuditDetailActivity) }
    private val memberListAdapter by lazy { SignedMemberAdapter(memberList, R.layout.item_signed_member) }
    private val mPresenter by lazy { DetailPresenter() }
    //评论
    private var isRefresh = true
    /**
     * The page counter only advances when a later page actually arrives, so a failed load-more
     * asks for the same page again. Example: page is 1, so load-more requests page 2, and on
     * success page becomes 2 and the next request asks for page 3.
     */
    private var page = 1
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // Cleared so the next loadDetailComment result is treated as an appended page rather than
        // the first page.
        isRefresh = false
        mPresenter.getDetailComment(message_id, page + 1)
    }
    //已报名成员
    private var isMemberRefresh = true
    /**
     * Member paging works the same way as comment paging, with isMemberRefresh and memberPage as
     * its own flag and counter.
     */
    private var memberPage = 1
    private val onMemberListRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isMemberRefresh = false
        mPresenter.getSignedMemberList(message_id, memberPage + 1)
    }
    override fun attachLayoutRes(): Int = R.layout.activity_detail_event_audit

    override fun useEventBus(): Boolean = true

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
     * Sets a transparent window background, disables swipe-back, then reads the two intent extras
     * used to seed the screen.
     */
    override fun initData() {
        window.setBackgroundDrawableResource(android.R.color.transparent)
        setSwipeBackEnable(false)
        message_id = intent.getIntExtra("message_id", -1)
        position = intent.getIntExtra("position", -1)
        Logger.e("报名管理详情: $message_id")

        // The header image fills the screen width with a 4:3 box; integer division truncates, e.g.
        // width 1081 gives 1081*3/4 = 810 px height.
        val mWidth = DisplayManager.getScreenWidth()!!
        val mHeight = mWidth * 3 / 4
        val layoutParams = iv_anim.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = mWidth
        layoutParams.height = mHeight
        iv_anim.layoutParams = layoutParams

        // This path is local to initData, so the path field is not assigned here; the image loads
        // now only when the extra is non-empty.
        val path = intent.getStringExtra("path") ?: ""
        if (path.isNotEmpty()) {
            GlideApp.with(this).load(path).into(iv_anim)
        }
    }

    override fun initView() {
        // Makes this activity the view that receives every presenter callback below.
        mPresenter.attachView(this)
        // 返回
        iv_finish!!.setOnClickListener(this)
        tv_comment!!.setOnClickListener(this)
        iv_zan!!.setOnClickListener(this)
        bt_out!!.setOnClickListener(this)
        bt_pass!!.setOnClickListener(this)
        //地址
        ll_location.setOnClickListener(this)

        //  评论列表,解决卡顿
        rcv_comment.setFocusable(false)
        rcv_flow.setFocusable(false)
        rcv_member.setFocusable(false)

        rcv_comment.layoutManager = LinearLayoutManager(this)
        rcv_comment.itemAnimator = DefaultItemAnimator()
        rcv_comment.adapter = mCommentAdapter
        // Binding the adapter to its RecyclerView lets it inflate the empty view from a layout id
        // and attach the load-more footer.
        mCommentAdapter.bindToRecyclerView(rcv_comment)
        mCommentAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, rcv_comment)
        mCommentAdapter.setEmptyView(R.layout.empty_comment)
        // The same listener object is set on the member list; it returns early unless the tap came
        // from the comment adapter.
        mCommentAdapter.onItemClickListener = onItemClickListener
        //  行程列表
        rcv_flow.layoutManager = LinearLayoutManager(this)
        rcv_flow.itemAnimator = DefaultItemAnimator()
        rcv_flow.adapter = mTripPlanAdapter
        mTripPlanAdapter.bindToRecyclerView(rcv_flow)
        //  已报名成员列表
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcv_member.layoutManager = linearLayoutManager
        rcv_member.itemAnimator = DefaultItemAnimator()
        rcv_member.adapter = memberListAdapter
        rcv_member.addItemDecoration(recyclerViewItemDecoration)
        memberListAdapter.bindToRecyclerView(rcv_member)
        memberListAdapter.setOnLoadMoreListener(onMemberListRequestLoadMoreListener, rcv_member)
        memberListAdapter.onItemClickListener = onItemClickListener
    }

    override fun start() {
        // The three requests are independent; their results arrive in loadEventDetailInfo,
        // loadDetailComment and loadSignedMemberList.
        mPresenter.getEventDetailInfo(message_id, 0, 0)
        // 获取评论
        mPresenter.getDetailComment(message_id, 1)
        // 获取已报名成员列表
        mPresenter.getSignedMemberList(message_id, 1)
    }

    override fun showLoading() {
    }

    /**
     * Load-more is re-enabled only after a first-page comment request; an appended page instead
     * settles its footer in loadDetailComment.
     */
    override fun hideLoading() {
        if (isRefresh) {
            mCommentAdapter.setEnableLoadMore(true)
        }
    }

    /**
     * A first-page failure re-enables load-more, while a later-page failure switches the footer to
     * its failed state and the page counter stays put.
     */
    override fun showError(errorMsg: String) {
        errorMsg.showToast()
        if (isRefresh) {
            mCommentAdapter.setEnableLoadMore(true)
        } else {
            mCommentAdapter.loadMoreFail()
        }
    }

    override fun showMemberLoading() {
    }

    override fun hideMemberLoading() {
        if (isRefresh) {
            memberListAdapter.setEnableLoadMore(true)
        }
    }

    /**
     * Member errors are handled like comment errors but keyed on isMemberRefresh.
     */
    override fun showMemberError(errorMsg: String) {
        errorMsg.showToast()
        if (isMemberRefresh) {
            memberListAdapter.setEnableLoadMore(true)
        } else {
            memberListAdapter.loadMoreFail()
        }
    }

    override fun loadError(msg: String) {
        msg.showToast()
    }

    /**
     * Binds the event into the views and keeps the values later actions need, such as lat, lng and
     * address for the location screen. imageList, zanList and planList are appended to here, not
     * cleared.
     */
    override fun loadEventDetailInfo(mBean: EventDetailBean.DataBean) {
        if (path!!.isEmpty() && mBean.images.isNotEmpty()) {
            GlideApp.with(this).load("${mBean?.images!![0].url}").into(iv_anim)
        }
        mBean?.images?.forEach {
            imageList.add("${it.url}")
        }
        shareUrl = "${mBean.shareurl}"
        payUrl = mBean.pay_url
        event_id = mBean?.message_id!!
        state = mBean.state
        // Takes the first image's url, or an empty poster when the detail has no images.
        poster = mBean?.images?.firstOrNull()?.url ?: ""
        mode = mBean.mode
        fee = mBean.price.toString()
        lat = mBean?.lat!!
        lng = mBean?.lng!!
        address = mBean?.address!!
        isSponsor = mBean.is_sponsor
        beginTime = mBean?.begintime.toString()
        endTime = mBean?.endtime.toString()
        content = mBean.content
        goodId = mBean?.good_id.toString()
        title = mBean.title
        tv_title.text = title
        // Mode 1 shows the free label; any other mode shows the price prefixed with ¥.
        if (mBean?.mode == 1) {
            tv_price.text = "免费"
        } else {
            tv_price.text = "¥" + mBean?.price
        }
        // Equal begin and end values show a single yyyy/MM/dd date; otherwise a "begin - end"
        // range is shown.
        if (mBean?.begintime == mBean?.endtime) {
            tv_time.text = CommonUtil.mills2Date(mBean?.begintime.toString(), "yyyy/MM/dd")
        } else {
            tv_time.text = CommonUtil.mills2Date(mBean?.begintime.toString(), "yyyy/MM/dd") + " - " +
                    CommonUtil.mills2Date(mBean?.endtime.toString(), "yyyy/MM/dd")
        }
        tv_address.text = mBean?.address
        val labels = mBean?.labels
        // Non-empty labels are shown with a "#  " prefix; empty labels hide the label view.
        if (labels!!.isNotEmpty()) {
            tv_lable.text = "#  " + mBean?.labels
        } else {
            tv_lable.text = ""
            tv_lable.visibility = View.GONE
        }
        // Starts from the server's comment count; addComment later overwrites it with
        // commentList.size.
        tv_commentsize.text = "讨论区  (" + mBean?.commentcount + ")"
        // 点赞
        if (mBean?.zanlist!!.isNotEmpty()) {
            praise.visibility = View.VISIBLE
            praise.setDatas(mBean?.zanlist)
            zanList.addAll(mBean.zanlist)
        } else {
            praise.visibility = View.GONE
            view.visibility = View.GONE
        }
        // iszan 0 shows the plain like icon; any other value shows the yellow one.
        if (mBean?.iszan == 0) {
            iv_zan!!.setImageDrawable(resources.getDrawable(R.drawable.icon_comment_zan_big))
        } else {
            iv_zan!!.setImageDrawable(resources.getDrawable(R.drawable.icon_comment_zan_yellow_big))
        }

        //游记流程
        if (mBean.schedule.isEmpty()) {
            ll_xingcheng.visibility = View.GONE
        } else {
            ll_xingcheng.visibility = View.VISIBLE
            planList.addAll(mBean?.schedule!!)
            // A footer view is added to the schedule adapter on each call where schedule items
            // exist.
            if (planList!!.size > 0) {
                mTripPlanAdapter.addFooterView(View.inflate(this@EventAuditDetailActivity, R.layout.item_preview_footer, null))
            }
            mTripPlanAdapter.notifyDataSetChanged()
        }

        //详情
        if (content!!.isEmpty()) {
            ll_xiangqing.visibility = View.GONE
        } else {
            ll_xiangqing.visibility = View.VISIBLE
            editor.html = mBean?.content
        }
    }

    override fun loadSignedMemberList(mBean: EventSignedMemberListBean.DataBean) {
        // Pages are appended to memberList. Only the first page triggers a full notify; later
        // pages notify the inserted range.
        memberList.addAll(mBean.list)
        if (isMemberRefresh) {
            memberListAdapter.notifyDataSetChanged()
        } else {
            memberPage++
            memberListAdapter.notifyItemRangeInserted(memberList.size - mBean.list.size + memberListAdapter.headerLayoutCount, mBean.list.size)
        }
        if (!mBean.isHas_more) {
            memberListAdapter.loadMoreEnd(isMemberRefresh) // true is gone,false is visible
        } else {
            memberListAdapter.loadMoreComplete()
        }
        // A total of 0 hides the whole member section: its count label, divider, icon and list.
        if (mBean.total != 0) {
            tv_signed.text = "已报名 (" + mBean.total + ")"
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

    /**
     * Turns the posted comment into a list item, appends it at the end, clears the draft and
     * updates the count label.
     */
    override fun addComment(mBean: CommentBean.DataBean) {
        "回应成功".showToast()
        var bean = CommentsBean.DataBean.CommentlistBean()
        bean.content = mBean.content
        bean.username = mBean.username
        bean.to_user = mBean.to_user
        bean.comment_id = mBean.comment_id.toInt()
        bean.createtime = mBean.createtime
        bean.is_reply = mBean.is_reply
        bean.avatar = mBean.avatar
        bean.to_avatar = mBean.to_avatar
        bean.ismaster = mBean.ismaster
        bean.to_ismaster = mBean.to_ismaster
        commentList.add(bean)
        mCommentAdapter.notifyDataSetChanged()
        commentText = ""
        tv_commentsize!!.text = "讨论区  (" + commentList.size + ")"
    }

    /**
     * A non-zero zan means the like is now on: the current user is added only when no entry
     * already has their user_id. A zan of 0 removes every entry with their user_id.
     */
    override fun showMessageAndRefresh(msg: String, zan: Int) {
        msg.showToast()
        var mBean = EventDetailBean.DataBean.ZanlistBean()
        mBean.username = username
        mBean.user_id = userId
        removeList.clear()
        removeList.add(mBean)
        if (zan != 0) {
            var isAdd = false
            for (item in zanList) {
                if (item.user_id == userId) {
                    isAdd = true
                    break
                }
            }
            if (!isAdd) {
                zanList.add(mBean)
                iv_zan!!.setImageDrawable(resources.getDrawable(R.drawable.icon_comment_zan_yellow_big))
            }
        } else {
            // Iterates over a copy so that removing from zanList inside the loop does not throw
            // ConcurrentModificationException.
            zanList.toList().forEach {
                Logger.e("对比: ${it.user_id}...$userId")
                if (it.user_id == userId) {
                    zanList.remove(it)
                }
            }
            iv_zan!!.setImageDrawable(resources.getDrawable(R.drawable.icon_comment_zan_big))
        }
        // The avatar row is rebound from zanList. Both the avatars and the divider come back into
        // view when zanList is non-empty.
        praise.setDatas(zanList)
        if (zanList.size > 0) {
            praise.visibility = View.VISIBLE
            view.visibility = View.VISIBLE
        } else {
            praise.visibility = View.GONE
            view.visibility = View.GONE
        }
    }

    override fun deleteSucceed(msg: String) {

    }

    override fun loadDetailInfo(mBean: DetailBean.DataBean) {

    }

    override fun loadOptionsComment(mBean: OptionsBean.DataBean) {
    }

    override fun delOptionSuccess(position: Int, replyNum: Int) {
    }

    /**
     * Same paging scheme as loadSignedMemberList. Example: 20 comments loaded, 10 arrive and there
     * is no header, so after addAll the size is 30 and the insert starts at 30 - 10 + 0 = 20 with
     * a count of 10.
     */
    override fun loadDetailComment(mBean: CommentsBean.DataBean) {
        commentList.addAll(mBean.commentlist)
        if (isRefresh) {
            mCommentAdapter.notifyDataSetChanged()
        } else {
            page++
            mCommentAdapter.notifyItemRangeInserted(commentList.size - mBean.commentlist.size + mCommentAdapter.headerLayoutCount, mBean.commentlist.size)
        }
        // Without more pages, the end footer is hidden when all comments fit in the first page and
        // shown after appended pages.
        if (!mBean.isHas_more) {
            mCommentAdapter.loadMoreEnd(isRefresh) // true is gone,false is visible
        } else {
            mCommentAdapter.loadMoreComplete()
        }
    }

    override fun signBoardResult(result: BaseBean) {

    }

    /**
     * A status of "normal" or "failed" gets its own toast, and any other value shows none. In
     * every case the audits list is told to refresh and the screen closes.
     */
    override fun loadAudits(status: DoAuditsBean.DataBean) {
        if (status.status == "normal"){
            "审核通过".showToast()
        } else if (status.status == "failed"){
            "审核不通过".showToast()
        }
        EventBus.getDefault().post(RefreshAuditsListEvent(0))
        finish()
    }

    /**
     * A failed audit call also refreshes the list and closes the screen after showing the error.
     */
    override fun loadAuditsError(msg: String) {
        msg.showToast()
        EventBus.getDefault().post(RefreshAuditsListEvent(0))
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // From API 21 on, finishAfterTransition plays any return transition before closing;
            // older versions simply finish. onBackPressed does the same.
            R.id.iv_finish -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition()
            }
            else {
                finish()
            }

            R.id.iv_zan -> {
                // The server's answer arrives in showMessageAndRefresh, which updates the icon and
                // the avatar row.
                mPresenter.zan(message_id)
            }
            R.id.tv_comment -> {
                // Opens the comment dialog with comment id 0 and no reply hint.
                showCommentDialog(0, "")
            }
            R.id.ll_location -> {
                // The location screen opens only after coarse location is granted; a denial shows
                // a toast, and errors from the request are only logged. lat, lng and address are
                // empty until the detail has loaded.
                val rxPermissions = RxPermissions(this)
                rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION)
                        .subscribe(Consumer { granted ->
                            if (granted) { // 在android 6.0之前会默认返回true
                                startActivity(Intent(this, Jump2LocationActivity::class.java).putExtra("lat", lat).putExtra("lng", lng).putExtra("address", address))
                            } else {
                                "暂未授权".showToast()
                            }
                        }, Consumer<Throwable> { t -> Logger.e("onError :", t.toString()) })
            }
            //申报不通过
            R.id.bt_out -> {
                // Rejection goes through a confirmation dialog, while approval below is sent at
                // once; both send an empty third argument.
                DialogUtil.getConfirmDialog(this, "该条事件没有通过审核？", DialogInterface.OnClickListener { _, _ ->
                    mPresenter.doAudits(message_id, "failed", "")
                }).show()
            }
            R.id.bt_pass -> {
                mPresenter.doAudits(message_id, "normal", "")
            }
        }
    }

    /**
     * Builds a new bottom dialog on every call and restores the saved draft. The counter turns red
     * above 300 characters, but sending is not blocked.
     */
    private fun showCommentDialog(commentId: Int, username: String) {
        val diaView = View.inflate(this, R.layout.dialog_comment, null)
        val etComment = diaView.findViewById<View>(R.id.et_comment) as EditText
        val tvNumber = diaView.findViewById<View>(R.id.tv_number) as TextView
        val btnSend = diaView.findViewById<View>(R.id.btn_send) as Button
        if (etComment.text!!.length > 300) {
            tvNumber.setTextColor(resources.getColor(R.color.color_f73e3e))
        } else {
            tvNumber.setTextColor(resources.getColor(R.color.color_99))
        }
        tvNumber.text = etComment.text!!.length.toString() + "/300"
        etComment.setText(commentText)
        val dia = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(diaView)
        dia.setContentView(diaView)
        CommonUtil.setDialogWidth(dia, this)
        val window = dia.window!!
        window.setGravity(Gravity.BOTTOM)
        dia.setCanceledOnTouchOutside(true)
        dia.show()
        if (username.isNotEmpty()) {
            etComment.hint = "回复$username:"
        }
        // Shows the restored draft's length, e.g. a 12-character draft shows "12/300", and the
        // cursor is placed at its end.
        tvNumber.text = commentText.length.toString() + "/300"
        etComment.setSelection(commentText.length)
        etComment.requestFocus()
        etComment.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length > 300) {
                    tvNumber.setTextColor(resources.getColor(R.color.color_f73e3e))
                } else {
                    tvNumber.setTextColor(resources.getColor(R.color.color_99))
                }
                tvNumber.text = s.length.toString() + "/300"
                // Saves the draft on every edit so it survives the dialog being dismissed.
                commentText = etComment.text.toString()
            }

            override fun afterTextChanged(s: Editable) {}
        })
        btnSend.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                Logger.e("回复消息: " + message_id + "...." + commentId + "...." + username)
                // Sends the field's current text and closes the dialog without waiting for the
                // result; success comes back through addComment.
                mPresenter.comment(message_id, commentId, etComment.getText().toString())
                dia.dismiss()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes activity results to UMShareAPI so its share flows can deliver their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition()
        }
        else {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // The banner auto-plays only while the activity is started; onStop stops it.
        banner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        banner.stopAutoPlay()
    }

    /**
     * Shared by the comment list and the signed-member list, but it reads from commentList, so
     * only taps on the comment list open a reply to the tapped comment with its author as the hint.
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        if (adapter !== mCommentAdapter) return@OnItemClickListener
        // position is used directly as an index into commentList.
        val commentId = commentList!![position].comment_id
        val username = commentList!![position].username
        showCommentDialog(commentId, username)
    }
}
