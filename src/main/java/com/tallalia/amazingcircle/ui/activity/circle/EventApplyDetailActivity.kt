/*
 * Shows one event application in detail. It reads message_id, position, status and an optional
 * cover image path from the launching Intent, then asks DetailPresenter for the event detail, the
 * first comment page and the first signed-member page. The presenter answers through the
 * DetailContract.View callbacks, which copy the data into list fields and refresh the RecyclerView
 * adapters that wrap those same lists. Comments and signed members page independently, each with
 * its own refresh flag and a page counter that advances only when a later page arrives. Likes and
 * comments go back through the presenter, and the audit callbacks post a RefreshAuditsListEvent
 * and close the screen.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.Manifest
import android.app.Dialog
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
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.SpaceItemDecoration
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.UMShareAPI

import kotlinx.android.synthetic.main.activity_detail_event_apply.*

import org.greenrobot.eventbus.EventBus

/**
 * Serves both as the click listener for the header controls and as the view side of the detail
 * contract, so every presenter result lands in one of the callbacks below.
 */
class EventApplyDetailActivity : BaseActivity(), View.OnClickListener, DetailContract.View {


    /**
     * Filled from the event detail in loadEventDetailInfo; until that callback runs they keep 0.
     */
    private var event_id = 0
    private var isSponsor = 0
    private var mode = 0
    private var state = 0
    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Both are delegated to Preference under the keys "username" and "userId", with defaults of an
     * empty string and 0; showMessageAndRefresh uses them to find the current user's entry in the
     * like list.
     */
    private var username: String by Preference("username", "")
    /**
     * The JvmName annotations give the generated getter and setter the JVM names getUserIdPref and
     * setUserIdPref instead of the default ones.
     */
    @get:JvmName("getUserIdPref") @set:JvmName("setUserIdPref") private var userId: Int by Preference("userId", 0)

    private var imageList: ArrayList<String> = arrayListOf()
    /**
     * planList, memberList and commentList are the lists handed to the adapters below, so adding
     * to them and then calling notifyDataSetChanged is how those lists update on screen.
     */
    private var planList: ArrayList<EventDetailBean.DataBean.ScheduleBean> = arrayListOf()
    private var memberList: ArrayList<EventSignedMemberListBean.DataBean.ListBean> = arrayListOf()
    /**
     * zanList mirrors the likers shown by praise and is edited in place after each like toggle;
     * removeList is cleared and refilled there with the current user's entry.
     */
    private var zanList: ArrayList<EventDetailBean.DataBean.ZanlistBean> = arrayListOf()
    private var removeList: ArrayList<EventDetailBean.DataBean.ZanlistBean> = arrayListOf()
    private var commentList: ArrayList<CommentsBean.DataBean.CommentlistBean> = arrayListOf()
    /**
     * Stays -1 until initData reads the extra; start and every presenter call send it as the event
     * id.
     */
    private var message_id: Int = -1
    private var position = -1
    /**
     * Holds the draft text of the comment dialog, so reopening the dialog restores what was typed;
     * addComment resets it after a post succeeds.
     */
    private var str = ""
    private var shareUrl = ""
    private var payUrl = ""
    private var title = ""
    /**
     * lat, lng and address are copied from the event detail and forwarded to Jump2LocationActivity
     * when the location row is tapped.
     */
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

    /**
     * The adapters are lazy over the list fields and are first built in initView, after which they
     * share those lists.
     */
    private val mCommentAdapter: CommentAdapter by lazy {
        CommentAdapter(commentList, R.layout.item_comment)
    }
    private val mTripPlanAdapter: EventDetail_TripPlanAdapter by lazy {
        EventDetail_TripPlanAdapter(planList, R.layout.item_trip_preview)
    }

    private val recyclerViewItemDecoration: SpaceItemDecoration by lazy {
        SpaceItemDecoration(this)
    }
    /**
     * Used only by the member list, which initView turns horizontal; the comment and schedule
     * lists get their own new vertical managers.
     */
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    private val memberListAdapter: SignedMemberAdapter by lazy {
        SignedMemberAdapter(memberList, R.layout.item_signed_member)
    }

    /**
     * Attached in initView before start sends any request, since results come back through the
     * view given to attachView.
     */
    private val mPresenter: DetailPresenter by lazy {
        DetailPresenter()
    }
    /**
     * page is the last comment page loaded, starting at 1 for the request in start.
     */
    private var isRefresh = true
    private var page = 1
    /**
     * Each load-more event asks for the page after the last one loaded. isRefresh is set to false
     * so that loadDetailComment and showError treat the response as an appended page instead of a
     * first load.
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {

        isRefresh = false

        mPresenter.getDetailComment(message_id, page + 1)

    }

    private var isMemberRefresh = true
    private var memberPage = 1
    /**
     * Same scheme for the signed member list: isMemberRefresh turns false and the next page is
     * memberPage + 1, while memberPage itself only moves in loadSignedMemberList.
     */
    private val onMemberListRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {

        isMemberRefresh = false

        mPresenter.getSignedMemberList(message_id, memberPage + 1)

    }


    /**
     * Tapping a comment opens the reply dialog aimed at that comment's author; taps on the member
     * list, which shares this listener, are ignored.
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        if (adapter !== mCommentAdapter) return@OnItemClickListener

        // The tapped row's comment_id and username become the reply target: the name goes into the
        // hint and the id into the comment request.
        showCommentDialog(commentList[position].comment_id, commentList[position].username)
    }

    override fun attachLayoutRes(): Int {

        return R.layout.activity_detail_event_apply
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).statusBarView(R.id.top_view).navigationBarColor(R.color.colorPrimary).fullScreen(false).addTag("PicAndColor").init()//需要一个view做状态栏
    }

    override fun initData() {

        // The window background is made transparent.
        window.setBackgroundDrawableResource(android.R.color.transparent)
        setSwipeBackEnable(false)
        // Both extras fall back to -1 when absent.
        message_id = intent.getIntExtra("message_id", -1)
        position = intent.getIntExtra("position", -1)
        val status = intent.getStringExtra("status") ?: ""
        // Only these four status values change bt_state; any other value, or a missing extra (read
        // as empty), leaves the button as the layout defines it.
        when (status) {
            "hidden" -> {
                bt_state.text = "审核中"
                bt_state.setBackgroundColor(resources.getColor(R.color.purple))

            }
            "failed" -> {
                bt_state.text = "未通过"
                bt_state.setBackgroundColor(resources.getColor(R.color.color_99))
            }
            "expire" -> {
                bt_state.text = "已过期"
                bt_state.setBackgroundColor(resources.getColor(R.color.color_99))
            }
            "ended" -> {
                bt_state.text = "已结束"
                bt_state.setBackgroundColor(resources.getColor(R.color.color_99))
            }
        }


        val mWidth: Int = DisplayManager.getScreenWidth()!!
        // The cover is sized to full screen width with a 4:3 ratio; for example, a width of 1080
        // gives a height of 810. The !! above throws if getScreenWidth returns null.
        val mHeight = mWidth * 3 / 4
        //注意这里改的是RelativeLayout的布局参数，所以这里要换成RelativeLayout.LayoutParams。找它的父布局
        val imageParams = iv_anim.layoutParams as RelativeLayout.LayoutParams
        imageParams.width = mWidth
        imageParams.height = mHeight
        iv_anim.layoutParams = imageParams

        // A non-empty path extra is shown at once, before the event detail arrives.
        val path = intent.getStringExtra("path") ?: ""
        if (path.isNotEmpty())
            GlideApp.with(this).load(path).into(iv_anim)

    }

    override fun initView() {
        mPresenter.attachView(this)

        iv_finish.setOnClickListener(this)
        tv_comment.setOnClickListener(this)
        iv_zan.setOnClickListener(this)
        ll_location.setOnClickListener(this)
        rcv_comment.isFocusable = false
        rcv_flow.isFocusable = false
        rcv_member.isFocusable = false


        rcv_comment.layoutManager = LinearLayoutManager(this)
        rcv_comment.itemAnimator = DefaultItemAnimator()
        rcv_comment.adapter = mCommentAdapter
        // setEmptyView with a layout id inflates into the bound RecyclerView, so binding must come
        // first.
        mCommentAdapter.bindToRecyclerView(rcv_comment)
        mCommentAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, rcv_comment)
        mCommentAdapter.setEmptyView(R.layout.empty_comment)
        // The member list shares this listener, which returns early for any adapter other than the
        // comment adapter.
        mCommentAdapter.onItemClickListener = onItemClickListener


        rcv_flow.layoutManager = LinearLayoutManager(this)
        rcv_flow.itemAnimator = DefaultItemAnimator()
        rcv_flow.adapter = mTripPlanAdapter
        mTripPlanAdapter.bindToRecyclerView(rcv_flow)


        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcv_member.layoutManager = linearLayoutManager
        rcv_member.itemAnimator = DefaultItemAnimator()
        rcv_member.adapter = memberListAdapter
        // The decoration adds spacing between the horizontal member avatars.
        rcv_member.addItemDecoration(recyclerViewItemDecoration)  //设置行间距
        memberListAdapter.bindToRecyclerView(rcv_member)
        memberListAdapter.setOnLoadMoreListener(onMemberListRequestLoadMoreListener, rcv_member)
        memberListAdapter.onItemClickListener = onItemClickListener

    }

    override fun start() {
        // The three requests are independent at page 1; each fills its own part of the screen
        // through a separate callback, in whatever order they return.
        mPresenter.getEventDetailInfo(message_id, 0, 0)
        mPresenter.getDetailComment(message_id, 1)
        mPresenter.getSignedMemberList(message_id, 1)
    }

    override fun showLoading() {
    }

    /**
     * After a first comment load, load more is switched back on; appended pages are settled by
     * loadDetailComment instead.
     */
    override fun hideLoading() {

        if (isRefresh) {
            mCommentAdapter.setEnableLoadMore(true)
        }
    }

    /**
     * A failed first load just re-enables load more. A failed later page calls loadMoreFail so the
     * adapter offers a retry for the same page; page only advances once a page has loaded.
     */
    override fun showError(errorMsg: String) {
        showToast(errorMsg)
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
     * Mirrors showError for the member list, keyed on isMemberRefresh.
     */
    override fun showMemberError(errorMsg: String) {
        showToast(errorMsg)
        if (isMemberRefresh) {
            memberListAdapter.setEnableLoadMore(true)
        } else {
            memberListAdapter.loadMoreFail()
        }
    }


    override fun loadError(msg: String) {
        showToast(msg)
    }

    /**
     * These contract callbacks are left empty; their results change nothing on this screen.
     */
    override fun loadDetailInfo(mBean: DetailBean.DataBean) {

    }

    override fun loadOptionsComment(mBean: OptionsBean.DataBean) {

    }

    override fun delOptionSuccess(position: Int, replyNum: Int) {

    }

    /**
     * Copies the event detail into the fields and fills the header, price, time, labels, likes,
     * schedule and description.
     */
    override fun loadEventDetailInfo(mBean: EventDetailBean.DataBean) {


        // Loads the first event image into the cover whenever the path field is empty and the
        // event has at least one image.
        if (path.isEmpty() && mBean.images.size > 0) {
            GlideApp.with(this).load("" + mBean.images[0].url).into(iv_anim)

        }

        // Appends each image URL, so a repeat call adds them to imageList again.
        for (i in mBean.images) {
            imageList.add("" + i.url)
        }
        shareUrl = "" + mBean.shareurl
        payUrl = mBean.pay_url
        event_id = mBean.message_id
        state = mBean.state

        if (mBean.images.size > 0) {
            poster = mBean.images[0].url
        }
        mode = mBean.mode
        fee = mBean.price.toString()
        lat = mBean.lat
        lng = mBean.lng
        address = mBean.address
        isSponsor = mBean.is_sponsor

        beginTime = mBean.begintime.toString()
        endTime = mBean.endtime.toString()
        content = mBean.content
        goodId = mBean.good_id.toString()
        title = mBean.title

        tv_title.text = title //标题

        // Mode 1 shows a fixed label instead of the price; any other mode prints the price after a
        // currency sign, so a price of 50 gives ¥50.
        if (mBean.mode == 1) {
            tv_price.text = "免费"
        } else {
            tv_price.text = "¥${mBean.price}"
        }


        // When begin and end are equal, one date is shown; otherwise both are formatted as
        // yyyy/MM/dd and joined by " - ".
        if (mBean.begintime == mBean.endtime) {
            tv_time.text = CommonUtil.mills2Date("" + mBean.begintime, "yyyy/MM/dd")
        } else {
            tv_time.text = CommonUtil.mills2Date("" + mBean.begintime, "yyyy/MM/dd") + " - " + CommonUtil.mills2Date("" + mBean.endtime, "yyyy/MM/dd") //添加该条，时间
        }

        tv_address.text = mBean.address

        if (mBean.labels.isNotEmpty()) { //判断是否有标签去显示标签区域

            tv_lable.text = "#  " + mBean.labels
        } else {
            tv_lable.text = ""
            tv_lable.visibility = View.GONE
        }
        tv_commentsize.text = "讨论区  (${mBean.commentcount})"

        // zanList is seeded from the detail so later like toggles edit the same set that praise
        // shows; with no likes, praise and its separator view are hidden.
        if (mBean.zanlist.size > 0) {
            praise.visibility = View.VISIBLE
            praise.setDatas(mBean.zanlist)
            zanList.addAll(mBean.zanlist)  //点赞多个数据，所以使用addAll
        } else {
            praise.visibility = View.GONE
            view.visibility = View.GONE
        }


        // iszan 0 picks the plain icon and any other value the yellow one, the same two icons that
        // showMessageAndRefresh switches between.
        if (mBean.iszan == 0) {
            iv_zan.setImageDrawable(resources.getDrawable(R.drawable.icon_comment_zan_big))//未点赞

        } else {
            iv_zan.setImageDrawable(resources.getDrawable(R.drawable.icon_comment_zan_yellow_big))//已点赞
        }


        // An empty schedule hides the whole section; otherwise the plan items are appended, a
        // footer follows them, and the list is redrawn.
        if (mBean.schedule.isEmpty()) {
            ll_xingcheng.visibility = View.GONE
        } else {
            ll_xingcheng.visibility = View.VISIBLE
            planList.addAll(mBean.schedule)

            if (planList.size > 0) {
                var footer = View.inflate(this, R.layout.item_preview_footer, null)
                mTripPlanAdapter.addFooterView(footer)
            }

            mTripPlanAdapter.notifyDataSetChanged()

        }

        if (mBean.content.isEmpty()) {
            ll_xiangqing.visibility = View.GONE
        } else {
            ll_xiangqing.visibility = View.VISIBLE
            // The description is given to editor as HTML.
            editor.html = mBean.content
        }


    }

    /**
     * Items are always appended, and the whole list is redrawn after each page.
     */
    override fun loadSignedMemberList(mBean: EventSignedMemberListBean.DataBean) {

        memberList.addAll(mBean.list)
        // The counter advances only for appended pages; the first load keeps memberPage at 1.
        if (!isMemberRefresh) memberPage++

        memberListAdapter.apply {
            notifyDataSetChanged()
            if (!mBean.isHas_more) {
                // loadMoreEnd takes whether to hide its end footer: on the first page
                // isMemberRefresh is true and the footer is hidden, while after a later page it
                // stays to mark the end.
                loadMoreEnd(isMemberRefresh)
            } else {
                loadMoreComplete()
            }
        }

        // A total of 0 hides the whole signed section, including its header, icon, divider and
        // list.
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

    override fun addComment(mBean: CommentBean.DataBean) {
        showToast("回应成功")
        // Builds a list row from the post response, field by field, converting comment_id to Int.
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
        // The new comment is appended at the end of commentList, and the whole list is redrawn so
        // the new row shows and the empty view is replaced.
        mCommentAdapter.notifyDataSetChanged()
        str = "" //集合刷新后，str 立即 至空
        // The header count becomes the size of commentList, so with 20 comments loaded it reads 21
        // after a post.
        tv_commentsize.text = "讨论区  (${commentList.size})"
    }

    /**
     * zan is non-zero after a like and 0 after an unlike. An entry for the current user is built
     * from the stored username and userId, then added or removed so zanList matches the new state.
     */
    override fun showMessageAndRefresh(msg: String, zan: Int) {

        var isAdd = false
        showToast("" + msg) // 无论点赞 取消点赞  都会给toast 提示文案
        var mBean = EventDetailBean.DataBean.ZanlistBean()
        mBean.username = username
        mBean.user_id = userId
        removeList.clear()
        removeList.add(mBean)
        if (zan != 0) {

            // Skips the add when the current user is already in the list, so repeated like results
            // do not duplicate the entry.
            for (i in zanList) { //已在点赞列表中则不重复添加

                if (i.user_id == userId) {
                    isAdd = true
                    break
                }
            }
            if (!isAdd) {
                zanList.add(mBean)
                iv_zan.setImageDrawable(resources.getDrawable(R.drawable.icon_comment_zan_yellow_big))//已点赞
            }

        } else { //取消点赞操作

            // Removing through the iterator allows deletion during the loop without a
            // ConcurrentModificationException, and it drops every entry with the current userId.
            val iterator = zanList.iterator()
            while (iterator.hasNext()) {
                val i = iterator.next()
                Logger.e("对比: " + i.user_id + "..." + userId)
                if (i.user_id == userId) {
                    iterator.remove()
                }
            }
            iv_zan.setImageDrawable(resources.getDrawable(R.drawable.icon_comment_zan_big))//设置点赞为取消
        }


        // praise always gets the whole updated list, and its separator view shows only while at
        // least one like remains.
        praise.setDatas(zanList)

        if (zanList.size > 0) {
            praise.visibility = View.VISIBLE
            view.visibility = View.VISIBLE
        } else {
            praise.visibility = View.GONE
            view.visibility = View.GONE

        }
    }

    override fun loadDetailComment(mBean: CommentsBean.DataBean) {
        commentList.addAll(mBean.commentlist)
        // Same paging rule as the member list: only an appended page advances page.
        if (!isRefresh) page++

        mCommentAdapter.apply {
            notifyDataSetChanged()
            if (!mBean.isHas_more) {
                // On the first page isRefresh is true, so loadMoreEnd hides its end footer; after
                // a later page the footer stays.
                loadMoreEnd(isRefresh)
            } else {
                loadMoreComplete()
            }
        }
    }

    /**
     * Only the normal and failed statuses show a toast. Any status still posts the refresh event
     * and closes the screen.
     */
    override fun loadAudits(status: DoAuditsBean.DataBean) {
        if (status.status == "normal") {
            showToast("审核通过")
        } else if (status.status == "failed") {
            showToast("审核不通过")
        }

        EventBus.getDefault().post(RefreshAuditsListEvent(0)) //刷新列表

        finish()


    }

    /**
     * A failed audit also posts the refresh and closes, so the list behind reloads either way.
     */
    override fun loadAuditsError(msg: String) {
        showToast(msg)
        EventBus.getDefault().post(RefreshAuditsListEvent(0)) //刷新列表

        finish()


    }

    override fun signBoardResult(result: BaseBean) {

    }
    override fun deleteSucceed(msg: String) {

    }

    override fun onClick(v: View?) { when (v?.id) {
        R.id.iv_zan -> { //现在点赞 不管何时 取消和点赞  都只有一个接口来处理

            // The same call serves like and unlike; the outcome comes back in
            // showMessageAndRefresh with the resulting zan value.
            mPresenter.zan(message_id)

        }
        R.id.ll_location -> {
            //跳转位置界面,判断是否权限授权
            RxPermissions(this).request(Manifest.permission.ACCESS_COARSE_LOCATION).subscribe({
                if (it) {
                    startActivity(Intent(this, Jump2LocationActivity::class.java).putExtra("lat", lat).putExtra("lng", lng).putExtra("address", address))
                } else {
                    showToast("暂未授权")
                }
            }, {
                Logger.e("onError :", it.toString())
            })
        }
        R.id.iv_finish -> {
            // On API 21 and above, finishAfterTransition runs the activity's exit transition;
            // older versions simply finish.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                finishAfterTransition()

            } else {
                finish()
            }

        }
        R.id.tv_comment -> {
            // Comment id 0 with no username, so the dialog keeps its default hint.
            showCommentDialog(0, "")

        }
        else -> {
        }
    } }

    /**
     * Inflates a fresh dialog view on each call; the only state kept between dialogs is the draft
     * in str.
     */
    private fun showCommentDialog(commentId: Int, username: String) {
        val view = View.inflate(this, R.layout.dialog_comment, null)
        val et_comment = view.findViewById<EditText>(R.id.et_comment)
        val tv_number = view.findViewById<TextView>(R.id.tv_number)
        val bt_reply = view.findViewById<Button>(R.id.bt_reply)

        // This check and the first counter run before setText, on whatever text the layout starts
        // with; the counter is set again from str after show.
        if (et_comment.text.length > 300) {
            tv_number.setTextColor(resources.getColor(R.color.color_f73e3e))
        } else {
            tv_number.setTextColor(resources.getColor(R.color.color_99))
        }

        tv_number.text = "${et_comment.text.length}/300"
        et_comment.setText(str)

        // Shown as a bottom sheet: width is set by CommonUtil, gravity is BOTTOM, and a touch
        // outside closes it.
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, this)
        val dialogWindow = dialog.window!!
        dialogWindow.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        if (username.isNotEmpty()) {
            et_comment.hint = "回复$username:"
        }
        // The counter and cursor follow the restored draft; for example, a 12-character draft
        // shows 12/300 with the cursor after the last character.
        tv_number.text = "${str.length}/300"
        et_comment.setSelection(str.length)
        et_comment.requestFocus()
        et_comment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
            }

            // Above 300 characters the counter turns red, but input is not cut off or blocked.
            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {

                if (s.length > 300) {
                    tv_number.setTextColor(resources.getColor(R.color.color_f73e3e))
                } else {
                    tv_number.setTextColor(resources.getColor(R.color.color_99))
                }

                tv_number.text = "${s.length}/300"

                // Saving on each change keeps the draft in str if the dialog is dismissed without
                // sending.
                str = et_comment.text.toString()

            }
        })

        // Sends the text and closes the dialog at once; str is cleared only when addComment
        // reports success.
        bt_reply.setOnClickListener {
            Logger.e("回复消息: " + message_id + "...." + commentId + "...." + username)
            mPresenter.comment(message_id, commentId, et_comment.text.toString()) //评论主帖时 commentId 为 0
            dialog.dismiss()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to UMShareAPI so share flows started from this screen receive their
        // results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }


    override fun onStart() {
        super.onStart()
        // The banner plays automatically only while the activity is visible and stops in onStop.
        banner.startAutoPlay()
    }


    override fun onStop() {
        super.onStop()
        banner.stopAutoPlay()
    }


    /**
     * Back uses the same exit as iv_finish: finishAfterTransition on API 21 and above, finish
     * otherwise.
     */
    override fun onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            finishAfterTransition()

        } else {
            finish()
        }
    }


}
