/*
 * Shows one event's detail page and drives it through a DetailPresenter. start() requests the
 * detail, the first comment page and the first signed-member page, all keyed by the message_id
 * extra, and the presenter answers through the DetailContract.View callbacks here.
 * loadEventDetailInfo copies the detail into fields that later clicks reuse, such as share data,
 * pay URL, location, group id and the sponsor and admin flags. It also sets visibility, prices,
 * the main button and a deadline countdown. Comments and signed members are paged lists that grow
 * through lists shared with their adapters, each tracked by a refresh flag and a page counter that
 * the load-more listeners and error callbacks read. Likes, new comments and EventBus events update
 * the page in place, and onDestroy posts the final comment count, like count and, when flagged,
 * the state together with the position the screen was opened with.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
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
import com.tallalia.amazingcircle.event.ApplySuccessAndRefreshEvent
import com.tallalia.amazingcircle.event.EditEventSuccessAndRefreshEvent
import com.tallalia.amazingcircle.event.PaySuccessAndRefreshEvent
import com.tallalia.amazingcircle.event.RefreshMainCommentAndZanEvent
import com.tallalia.amazingcircle.event.RefreshMainStateEvent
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
import com.tallalia.amazingcircle.ui.adapter.CommentDetailAdapter
import com.tallalia.amazingcircle.ui.adapter.EventDetail_TripPlanAdapter
import com.tallalia.amazingcircle.ui.adapter.SignedMemberAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.SpaceItemDecoration
import com.tallalia.amazingcircle.widget.iosdialog.AlertDialogIOS
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.activity_detail_event.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 活动详情
 */
class EventDetailActivity : BaseActivity(), View.OnClickListener, DetailContract.View {

    /**
     * Backed by Preference under the keys shown, with empty and 0 as defaults;
     * showMessageAndRefresh uses both to build the current user's like entry.
     */
    private var username: String by Preference("username", "")
    /**
     * The JvmName annotations give the delegated property's generated getter and setter these
     * explicit JVM names.
     */
    @get:JvmName("getUserIdPref") @set:JvmName("setUserIdPref") private var userId: Int by Preference("userId", 0)

    private var mode = 0
    private var isSponsor = 0
    /**
     * Sign-up state from the last detail load, or 2 after a payment event; onDestroy posts it when
     * isNeedRefreshState is set.
     */
    private var state = 0
    /**
     * Key for every presenter request on this page; it is -1 when the intent carries no message_id
     * extra.
     */
    private var message_id = -1
    /**
     * List position from the caller, sent back unchanged in both events posted from onDestroy.
     */
    private var position = -1
    /**
     * Comment draft shared by every comment dialog, so text survives closing one dialog and
     * opening the next; only addComment clears it.
     */
    private var str = ""
    /**
     * shareUrl, title, labels and poster feed the share card built in the iv_more branch, so they
     * hold whatever the last detail load set.
     */
    private var shareUrl = ""
    /**
     * Opened in WebViewActivity when a non-sponsor taps the main button.
     */
    private var payUrl = ""
    private var title = ""
    private var labels = ""
    /**
     * lat, lng and address are passed to Jump2LocationActivity once the location permission is
     * granted.
     */
    private var lat = ""
    private var lng = ""
    private var address = ""
    private var beginTime = ""
    private var endTime = ""
    private var content = ""
    private var goodId = ""
    private var poster = ""
    private var fee = ""
    private var limitTime = ""
    private var leftPerson = ""
    private var maxNum = ""
    var qrCode = ""
    /**
     * 1 shows the delete icon, and the delete click checks it again before asking the presenter.
     */
    private var isAdmin = 0
    /**
     * fromFound and fromGid are read in start() and reused by the reload handlers so every detail
     * request is made with the same arguments.
     */
    private var fromFound = 0
    private var event_id = 0//活动ID

    /**
     * When true, sponsors get the edit label and the main button opens EditActivityActivity
     * instead of SignedManageActivity.
     */
    private var isEdit = false
    private var fromGid = 0
    /**
     * Group opened by the co-host link; it stays -1 until a detail load sets it.
     */
    private var groupId = -1
    /**
     * Publisher id and name from the detail, passed to ApplyCooperationActivity.
     */
    private var mChatUserId = 0
    private var mChatUserName = ""

    private var imageList = ArrayList<String>()

    /**
     * Passed back in RefreshMainCommentAndZanEvent from onDestroy.
     */
    private var comeFrom = 0

    /**
     * Read from the same message_id extra as message_id; the delete dialog passes this copy to
     * deleteTopic.
     */
    private var messageId = -1

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Presenter callback after deleteTopic succeeds; the page closes because its event is gone.
     */
    override fun deleteSucceed(msg: String) {
        showToast("已删除")
        finish()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_detail_event
    }

    /**
     * top_view is the view the status-bar inset is applied to, keeping the header below the status
     * bar.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        //设置共同沉浸式样式
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .navigationBarColor(R.color.colorPrimary)
                .fullScreen(false)
                .addTag("PicAndColor")
                .init()
    }

    /**
     * Reads the intent extras and sizes the header image; it only touches views, and the network
     * requests start in start().
     */
    override fun initData() {
        val withBack = intent.getIntExtra("isNotBack", 0)
        comeFrom = intent.getIntExtra("comeFrom", 0)
        messageId = intent.getIntExtra("message_id", -1)   //活动ID

        //如果是编辑活动跳转
        isEdit = intent.getBooleanExtra("isEdit", false)

        // The sponsor branch of loadEventDetailInfo skips its own label when isEdit is set, so
        // this label survives detail loads.
        if (isEdit) {
            button.text = "编辑活动"
        }

        // isNotBack == 1 gives a transparent window and turns swipe-back off.
        if (withBack == 1) {
            window.setBackgroundDrawableResource(android.R.color.transparent)
            setSwipeBackEnable(false)
        }

        message_id = intent.getIntExtra("message_id", -1)
        position = intent.getIntExtra("position", -1)
        // The !! throws if DisplayManager returns no width.
        val mWidth = DisplayManager.getScreenWidth()!!
        // Header is 16:9 with integer division; a 1080 px screen gives 1080 * 9 / 16 = 607 px.
        val mHeight = mWidth * 9 / 16
        val imageParams: RelativeLayout.LayoutParams = iv_anim.layoutParams as RelativeLayout.LayoutParams
        imageParams.width = mWidth
        imageParams.height = mHeight
        iv_anim.layoutParams = imageParams

    }

    /**
     * Attaches the presenter and wires the three lists; the presenter must be attached before its
     * callbacks arrive.
     */
    override fun initView() {
        mPresenter.attachView(this)
        iv_finish.setOnClickListener(this)
        iv_delete.setOnClickListener(this)
        tv_comment.setOnClickListener(this)
        button.setOnClickListener(this)
        iv_zan.setOnClickListener(this)
        iv_more.setOnClickListener(this)
        ll_location.setOnClickListener(this)
        bt_coop.setOnClickListener(this)
        tv_join.setOnClickListener(this)
        tv_heban.setOnClickListener(this)
        // The editor only renders the event's HTML content, so input is switched off.
        editor.setInputEnabled(false)
        // The three lists are not focusable, so they don't take focus inside the page.
        rcv_comment.isFocusable = false
        rcv_flow.isFocusable = false
        rcv_member.isFocusable = false

        rcv_comment.layoutManager = LinearLayoutManager(this)
        rcv_comment.itemAnimator = DefaultItemAnimator()
        rcv_comment.adapter = mCommentAdapter
        // bindToRecyclerView comes before setOnLoadMoreListener and setEmptyView, which work on
        // the bound RecyclerView.
        mCommentAdapter.bindToRecyclerView(rcv_comment)
        mCommentAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, rcv_comment)
        //设置空白页
        mCommentAdapter.setEmptyView(R.layout.empty_comment)
        mCommentAdapter.setOnItemClickListener(onItemClickListener)

        rcv_flow.layoutManager = LinearLayoutManager(this)
        rcv_flow.itemAnimator = DefaultItemAnimator()
        rcv_flow.adapter = mTripPlanAdapter
        mTripPlanAdapter.bindToRecyclerView(rcv_flow)

        // The signed-member list scrolls horizontally, and its load-more asks for the next page as
        // the end is reached.
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcv_member.layoutManager = linearLayoutManager
        rcv_member.itemAnimator = DefaultItemAnimator()
        rcv_member.adapter = memberListAdapter
        rcv_member.addItemDecoration(recyclerViewItemDecoration)
        memberListAdapter.bindToRecyclerView(rcv_member)
        memberListAdapter.setOnLoadMoreListener(onMemberListRequestLoadMoreListener, rcv_member)
    }

    /**
     * The three requests run independently and may answer in any order, since each callback
     * touches only its own views and lists.
     */
    override fun start() {
        fromFound = intent.getIntExtra("from_found", 0)
        fromGid = intent.getIntExtra("from_gid", 0)

        mPresenter.getEventDetailInfo(message_id, fromFound, fromGid)
        mPresenter.getDetailComment( message_id, 1)
        mPresenter.getSignedMemberList(message_id, 1)

    }

    override fun showLoading() {

    }

    /**
     * isRefresh stays true until the first load-more request, so this re-enables paging only after
     * the initial page load.
     */
    override fun hideLoading() {
        if (isRefresh) {
            mCommentAdapter.setEnableLoadMore(true)
        }
    }

    /**
     * During the initial load paging is re-enabled; after a load-more request the failure goes to
     * loadMoreFail so the footer can offer a retry.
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

    /**
     * Same scheme as hideLoading, driven by isMemberRefresh for the member list.
     */
    override fun hideMemberLoading() {
        if (isMemberRefresh) {
            memberListAdapter.setEnableLoadMore(true)
        }
    }

    /**
     * Member-list version of showError.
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
     * Called for the first load and for every reload triggered by the apply and edit events, so
     * each step must overwrite what the previous load set.
     */
    override fun loadEventDetailInfo(mBean: EventDetailBean.DataBean) {
        // Only the first image is shown in the header.
        if (mBean.images.size > 0) {
            GlideApp.with(this)
                    .load("${mBean.images.get(0).url}")
                    .into(iv_anim)
        }
        for (i in mBean.images) {
            imageList.add("${i.url}")
        }

        //如果类型为合伙,且不是合伙方
        if (mBean.gmtype == 2 && mBean.isjoingroup == 0) {
            // Same condition as the co-host row further down: a gmtype 2 event whose isjoingroup
            // is 0.
            iv_heban.visibility = View.VISIBLE
        } else {
            iv_heban.visibility = View.INVISIBLE
        }
        // These fields are what later clicks read, so they must be refreshed on every load.
        mChatUserId = mBean.user_id
        mChatUserName = mBean.username
        shareUrl = "${mBean.shareurl}"
        payUrl = mBean.pay_url
        event_id = mBean.message_id
        state = mBean.state
        // poster is left unchanged when the event has no images, so the share thumbnail keeps its
        // previous value.
        if (mBean.images.size > 0) poster = mBean.images.get(0).url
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
        limitTime = mBean.deadtime.toString()
        leftPerson = mBean.lastnum.toString()
        maxNum = mBean.maxnum.toString()
        qrCode = mBean.qrcode
        groupId = mBean.group_id
        isAdmin = mBean.isadmin
        if (isAdmin == 1) {
            iv_delete.visibility = View.VISIBLE
        } else {
            iv_delete.visibility = View.GONE
        }
        //计算报名时间剩余
        val time = System.currentTimeMillis()
        Logger.e("时间戳: " + time / 1000 + ".." + mBean.deadtime.toLong())
        // deadtime is in seconds and is converted to milliseconds before subtracting now. If the
        // deadline has passed, the result is zero or negative and CountDownTimer finishes without
        // a tick, leaving the countdown labels as they were.
        getCountDownTime(mBean.deadtime * 1000L - System.currentTimeMillis())


        // The label text is set first; the branches below only decide visibility and the click
        // target.
        tv_join.text = "升级为[" + mBean.group_senior_name + "]，享受更多超值权益。"
        //活动有高级团队时，显示高级会员，如果已经是 该活动的管理员或者群主，不显示升级
        if (mBean.ismaster != 1 && mBean.isadmin != 1) {
            // Inside this branch the upgrade entry is visible only when senior membership is open
            // (is_open_senior != 0) and the user is not yet senior (is_group_senior == 0); the
            // click then opens WebViewActivity type 10 with the group id.
            tv_join.background = resources.getDrawable(R.drawable.bg_gaojihuiyuan)
            if (mBean.is_open_senior == 0) {
                tv_join.visibility = View.GONE
            } else if (mBean.is_group_senior == 0) {
                tv_join.visibility = View.VISIBLE
                tv_join.setOnClickListener {
                    startActivity(Intent(this@EventDetailActivity, WebViewActivity::class.java).putExtra("type", 10).putExtra("groupId", mBean.group_id))
                }
            } else {
                tv_join.visibility = View.GONE
            }
        } else {
            tv_join.visibility = View.GONE
        }


        //如果自己发布的活动不能显示申请合作
        when {
            // The first true case wins, so a sponsor never sees the cooperation button whatever
            // is_cooperation holds.
            mBean.is_sponsor == 1 -> bt_coop.visibility = View.GONE
            // is_cooperation 1 offers the button to everyone except the group master.
            mBean.is_cooperation == 1 -> {
                if (mBean.ismaster == 1) {
                    bt_coop.visibility = View.GONE
                } else {
                    bt_coop.visibility = View.VISIBLE
                }
            }
            mBean.is_cooperation == 2 -> {
                // Case 2 keeps the current visibility and only relabels and disables the button.
                bt_coop.text = "已申请合作"
                // This runs after initView attached the listener; setOnClickListener makes a view
                // clickable again, so a listener must not be re-attached after this.
                bt_coop.isClickable = false
            }
            else -> bt_coop.visibility = View.GONE
        }


        // Sponsors always manage the event; for everyone else the server state picks the label.
        if (isSponsor == 1) {
            if (!isEdit) {
                button.text = "活动管理"
            }
        } else {
            // States 0 and 1 stay clickable and lead to the pay page; 2, 3 and 5 lock the button;
            // any other value keeps the previous text and clickability.
            when (mBean.state) {
                0 -> {
                    button.text = "立即报名"
                    button.isClickable = true
                }
                1 -> {
                    button.text = "待支付"
                    button.isClickable = true
                }
                2 -> {
                    button.text = "已报名"
                    button.isClickable = false
                }
                3 -> {
                    button.text = "报名截止"
                    button.isClickable = false
                }
                5 -> {
                    button.text = "活动结束"
                    button.isClickable = false
                }
            }
        }
        title = mBean.title
        labels = mBean.labels

        tv_title.text = title
        // Mode 1 is free, 2 shows the current price plus the original price, 3 shows the current
        // price with the change panel, and 4 shows one price plus an optional non-member price.
        // Other modes change none of these views.
        if (mBean.mode == 1) {
            //免费
            tv_price_old.text = "免费"
            tv_price_old.visibility = View.VISIBLE
            ll_change_money.visibility = View.GONE
        } else if (mBean.mode == 2) {

            tv_mf.visibility = View.GONE
            rl_ssj.visibility = View.VISIBLE
            tv_ssj.text = "¥" + mBean.currentprice
            tv_price.text = "¥" + mBean.price

            tv_price_old.text = "¥" + mBean.price
            tv_price_old.visibility = View.VISIBLE
            ll_change_money.visibility = View.GONE

        } else if (mBean.mode == 3) {
            tv_mf.visibility = View.GONE
            rl_ssj.visibility = View.VISIBLE
            tv_ssj.text = "¥" + mBean.currentprice
            tv_price.text = "¥" + mBean.price
            ll_change_money.visibility = View.VISIBLE
            tv_price_old.visibility = View.GONE
        } else if (mBean.mode == 4) {

//              付费
            tv_price_old.text = "¥" + mBean.price
            ll_change_money.visibility = View.GONE
            tv_price_old.visibility = View.VISIBLE

            if (mBean.is_non_gmprice == 1) {
                tv_price_standard.visibility = View.VISIBLE
                tv_price_standard.text = "丨非群员价：¥${mBean.non_gmprice}"
            } else {
                tv_price_standard.visibility = View.GONE
            }

        }


        // A one-day event shows a single date, for example 2020/05/01, instead of a range.
        if (mBean.begintime == mBean.endtime) {
            tv_time.text = CommonUtil.mills2Date(mBean.begintime.toString(), "yyyy/MM/dd")
        } else {
            tv_time.text = CommonUtil.mills2Date(mBean.begintime.toString(), "yyyy/MM/dd") + " - " + CommonUtil.mills2Date(mBean.endtime.toString(), "yyyy/MM/dd")
        }


        tv_address.text = mBean.address
        if (mBean.gmtype == 2 && mBean.isjoingroup == 0) {
            tv_heban.text = "合办方：${mBean.release_group}"
            tv_heban.visibility = View.VISIBLE
            view.visibility = View.VISIBLE
        } else {
            tv_heban.visibility = View.GONE
            view.visibility = View.GONE
        }


        // An empty labels value hides the row, but the share description still uses labels.
        if (labels.isNotEmpty()) {
            tv_lable.text = "发起方：$labels"
        } else {
            tv_lable.text = ""
            tv_lable.visibility = View.GONE
        }

        // The header count comes from the server here, while addComment later rewrites it from
        // commentList.size.
        tv_commentsize.text = "回应区  (" + mBean.commentcount + ")"

        // Clearing first makes a reload replace the likes rather than append a second copy.
        zanList.clear()

        if (mBean.zanlist.size > 0) {
            praise.visibility = View.VISIBLE
            praise.setDatas(mBean.zanlist)
            zanList.addAll(mBean.zanlist)
            view1.visibility = View.VISIBLE
        } else {
            praise.visibility = View.GONE
            view1.visibility = View.GONE
        }

        // iszan 0 shows the plain icon, any other value the highlighted one.
        if (mBean.iszan == 0) {
            iv_zan.setImageDrawable(resources.getDrawable(R.drawable.icon_comment_zan_big))
        } else {
            iv_zan.setImageDrawable(resources.getDrawable(R.drawable.icon_comment_zan_yellow_big))
        }

        // The footer is added only when the schedule has items. Each detail reload replaces the
        // schedule in planList.
        if (mBean.schedule.isEmpty()) {
            ll_xingcheng.visibility = View.GONE
            view_travel.visibility = View.GONE
        } else {
            ll_xingcheng.visibility = View.VISIBLE
            view_travel.visibility = View.VISIBLE
            planList.clear()
            planList.addAll(mBean.schedule)
            // Removing footers first keeps repeated reloads from stacking several footers.
            mTripPlanAdapter.removeAllFooterView()
            if (planList.isNotEmpty()) {
                mTripPlanAdapter.addFooterView(View.inflate(this, R.layout.item_preview_footer, null))
            }
            mTripPlanAdapter.notifyDataSetChanged()
        }

        if (mBean.content.isEmpty()) {
            ll_xiangqing.visibility = View.GONE
        } else {
            ll_xiangqing.visibility = View.VISIBLE
            // The HTML body goes into the read-only editor set up in initView.
            editor.html = mBean.content
        }


        tv_name.text = "联系人：${mBean.contactname}"
        tv_phone.text = "联系电话：${mBean.contactmobile}"

    }

    /**
     * Backing list of mTripPlanAdapter; loadEventDetailInfo clears and refills it, then notifies
     * the adapter.
     */
    private val planList = ArrayList<EventDetailBean.DataBean.ScheduleBean>()

    /**
     * Backing list of memberListAdapter; pages are appended, never replaced.
     */
    private val memberList = ArrayList<EventSignedMemberListBean.DataBean.ListBean>()

    /**
     * Local copy of the likers, kept in step by loadEventDetailInfo and showMessageAndRefresh; its
     * size is posted from onDestroy.
     */
    private var zanList = ArrayList<EventDetailBean.DataBean.ZanlistBean>()
    private var removeZanList = ArrayList<EventDetailBean.DataBean.ZanlistBean>()
    private var removeList = ArrayList<EventDetailBean.DataBean.ZanlistBean>()

    /**
     * Appends the page and counts pages only for load-more responses, so memberPage ends up as the
     * last page loaded. For example, the first response leaves it at 1, load-more requests 2, and
     * the reply raises it to 2.
     */
    override fun loadSignedMemberList(mBean: EventSignedMemberListBean.DataBean) {
        memberList.addAll(mBean.list)
        if (!isMemberRefresh) memberPage++
        memberListAdapter.notifyDataSetChanged()
        if (!mBean.isHas_more) {
            // When there are no more pages, loadMoreEnd hides the end footer while still in the
            // initial load and shows it after paging.
            memberListAdapter.loadMoreEnd(isMemberRefresh)
        } else {
            memberListAdapter.loadMoreComplete()
        }
        // A total of 0 hides the whole signed-member section, including the title and divider.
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
     * Backing list of mCommentAdapter; the item click indexes it by adapter position and onDestroy
     * posts its size.
     */
    private var commentList = ArrayList<CommentsBean.DataBean.CommentlistBean>()

    /**
     * Builds a list row from the server's reply and appends it at the end without reloading the
     * comment pages.
     */
    override fun addComment(mBean: CommentBean.DataBean) {
        showToast("回应成功")
        val commentlistBean = CommentsBean.DataBean.CommentlistBean()
        commentlistBean.content = mBean.content
        commentlistBean.username = mBean.username
        commentlistBean.to_user = mBean.to_user
        // The reply's comment_id is converted with toInt() to match the list item's field type.
        commentlistBean.comment_id = mBean.comment_id.toInt()
        commentlistBean.createtime = mBean.createtime
        commentlistBean.is_reply = mBean.is_reply
        commentlistBean.avatar = mBean.avatar
        commentlistBean.to_avatar = mBean.to_avatar
        commentlistBean.ismaster = mBean.ismaster
        commentlistBean.to_ismaster = mBean.to_ismaster

        commentList.add(commentlistBean)
        mCommentAdapter.notifyDataSetChanged()
        // Clearing the draft means the next comment dialog opens empty; a failed send never
        // reaches here, so its text is kept.
        str = ""
        // This count is the number of entries now in commentList.
        tv_commentsize.text = "回应区  (" + commentList.size + ")"
    }

    /**
     * The zan argument picks the direction: nonzero adds the current user to the likers, zero
     * takes them out.
     */
    override fun showMessageAndRefresh(msg: String, zan: Int) {
        showToast(msg)
        var mBean = EventDetailBean.DataBean.ZanlistBean()
        mBean.username = username
        mBean.user_id = userId
        removeList.clear()
        removeList.add(mBean)
        if (zan != 0) {
            var isAdd = false
            // The user is added only if no entry has their userId, so repeated likes never
            // duplicate the avatar.
            for (i in zanList) {
                if (i.user_id == userId) {
                    isAdd = true
                    break
                }
            }
            if (!isAdd) {
                zanList.add(mBean)
                iv_zan.setImageDrawable(resources.getDrawable(R.drawable.icon_comment_zan_yellow_big))
            }
        } else {
            // Matching entries are gathered first and removed after the loop, which avoids
            // changing zanList while iterating it.
            for(i in zanList){
                if(i.user_id == userId){
                    removeZanList.add(i)
                }
            }
            iv_zan.setImageDrawable(resources.getDrawable(R.drawable.icon_comment_zan_big))
        }
        zanList.removeAll(removeZanList)
        // The praise row is rebuilt from zanList and hidden together with its divider when no
        // likes remain.
        praise.setDatas(zanList)
        if (zanList.size > 0) {
            praise.visibility = View.VISIBLE
            view1.visibility = View.VISIBLE
        } else {
            praise.visibility = View.GONE
            view1.visibility = View.GONE
        }
    }

    override fun loadDetailComment(mBean: CommentsBean.DataBean) {
        // Pages are appended to the shared list the adapter holds, and each page rebinds it.
        commentList.addAll(mBean.commentlist)
        // page advances only for load-more responses, so it always names the last page loaded and
        // the listener asks for page + 1.
        if (!isRefresh) page++
        mCommentAdapter.notifyDataSetChanged()
        if (!mBean.isHas_more) {
            mCommentAdapter.loadMoreEnd(isRefresh)
        } else {
            mCommentAdapter.loadMoreComplete()
        }
    }

    override fun signBoardResult(result: BaseBean) {

    }

    /**
     * Click handler for the views registered in initView.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                // On API 21 and later, finishAfterTransition plays any shared-element return
                // transition before the page closes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition()
                } else {
                    finish()
                }
            }
            R.id.iv_delete -> {
                // The icon is only visible to admins, but the flag is checked again here before
                // the confirm dialog is shown.
                if (isAdmin == 1) {
                    AlertDialogIOS(this).builder().setTitle("是否删除？").setMsg("")
                            .setPositiveButton("确定") {
                                //直接删除
                                mPresenter.deleteTopic(messageId)
                            }.setNegativeButton("取消") {
                            }.show()
                } else {
                    showToast("您没有删除权限")
                }
            }
            R.id.tv_comment -> {
                showCommentDialog(0, "")  // 评论
            }
            // For non-sponsors the state-locked labels make the button unclickable, so this path
            // runs from the sign-up and pending-payment labels; both open the pay URL in
            // WebViewActivity type 5.
            R.id.button -> {                   //立即报名
                if (isSponsor == 1) {
                    if (isEdit) {
                        startActivity(Intent(this@EventDetailActivity, EditActivityActivity::class.java).putExtra("message_id", message_id))
                    } else {
                        startActivity(Intent(this@EventDetailActivity, SignedManageActivity::class.java).putExtra("message_id", message_id))
                    }
                } else {
                    startActivity(Intent(this@EventDetailActivity, WebViewActivity::class.java).putExtra("type", 5)
                            .putExtra("url", payUrl))
                }
            }
            R.id.iv_zan -> {
                // The presenter's answer comes back through showMessageAndRefresh, which updates
                // the icon and the like list.
                mPresenter.zan(message_id)
            }
            R.id.iv_more -> {            // 分享

                // The share sheet is inflated fresh on each tap and anchored to the bottom of the
                // screen.
                val layout = View.inflate(this@EventDetailActivity, R.layout.dialog_detail_share, null)
                val tvWeixin = layout.findViewById<TextView>(R.id.tv_weixin)
                val tvCircle = layout.findViewById<TextView>(R.id.tv_circle)
                val tvWeibo = layout.findViewById<TextView>(R.id.tv_weibo)
                val tvDD = layout.findViewById<TextView>(R.id.tv_dd)
                val view = layout.findViewById<View>(R.id.view)
                val tvReport = layout.findViewById<TextView>(R.id.tv_report)
                val tvDownload = layout.findViewById<TextView>(R.id.tv_download)
                tvDD.visibility = View.VISIBLE
                view.visibility = View.GONE
                val dialog = Dialog(this@EventDetailActivity, R.style.ActionSheetDialogStyle)
                CommonUtil.removeSelfFromParent(layout)
                dialog.setContentView(layout)
                CommonUtil.setDialogWidth(dialog, this@EventDetailActivity)
                val window = dialog.window//得到dialog的窗体
                window?.setGravity(Gravity.BOTTOM)//设置窗体在底部
                dialog.setCanceledOnTouchOutside(true)//设置点击周围消失
                dialog.show()
                // The card uses the fields stored by the last detail load, with labels as the
                // source line and poster as the thumbnail.
                val umWeb = UMWeb(shareUrl)
                umWeb.title = title//标题
                umWeb.setDescription("来自：" + labels)
                umWeb.setThumb(UMImage(this@EventDetailActivity, "" + poster))  //缩略图

                tvWeixin.setOnClickListener {
                    ShareAction(this@EventDetailActivity)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(umWeb)
                            .setCallback(umShareListener)
                            .share()
                    // The share count is reported as soon as the share starts, not when
                    // umShareListener reports a result.
                    mPresenter.share(message_id)
                    dialog.dismiss()
                }

                tvCircle.setOnClickListener {
                    ShareAction(this@EventDetailActivity)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withMedia(umWeb)
                            .setCallback(umShareListener)
                            .share()
                    mPresenter.share(message_id)
                    dialog.dismiss()
                }

                tvWeibo.setOnClickListener {
                    ShareAction(this@EventDetailActivity)
                            .setPlatform(SHARE_MEDIA.SINA)
                            .withMedia(umWeb)
                            .setCallback(umShareListener)
                            .share()
                    mPresenter.share(message_id)
                    dialog.dismiss()
                }

                tvDD.setOnClickListener {
                    ShareAction(this@EventDetailActivity)
                            .setPlatform(SHARE_MEDIA.DINGTALK)
                            .withMedia(umWeb)
                            .setCallback(umShareListener)
                            .share()
                    mPresenter.share(message_id)
                    dialog.dismiss()
                }

                // Reporting sends message_id to the presenter and closes the sheet without
                // sharing.
                tvReport?.setOnClickListener {
                    mPresenter.report(message_id)
                    dialog.dismiss()
                }

                tvDownload?.setOnClickListener {
                    EventDetailSaveImageClick(this@EventDetailActivity, dialog).onClick(it)
                }
            }

            R.id.ll_location -> {
                // The location page opens only after coarse location is granted; a denial shows a
                // toast and errors are ignored.
                val rxPermissions = RxPermissions(this@EventDetailActivity)
                rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION)
                        .subscribe({ granted ->
                            if (granted) {
                                startActivity(Intent(this@EventDetailActivity, Jump2LocationActivity::class.java)
                                        .putExtra("lat", lat)
                                        .putExtra("lng", lng)
                                        .putExtra("address", address))
                            } else {
                                showToast("暂未授权")
                            }
                        }, {
                        })
            }

            // Sends the publisher's id and name from the last detail load along with the event id.
            R.id.bt_coop -> {
                startActivity(Intent(this@EventDetailActivity, ApplyCooperationActivity::class.java)
                        .putExtra("message_id", message_id)
                        .putExtra("userId", mChatUserId)
                        .putExtra("nick", mChatUserName))
            }
            R.id.tv_heban -> {// 跳到群主页
                startActivity(Intent(this@EventDetailActivity, SearchGroupDetailActivity::class.java)
                        .putExtra("groupId", groupId))
            }
        }
    }

    //弹出评论弹框
    private fun showCommentDialog(commentId: Int, username: String) {
        val view = View.inflate(this, R.layout.dialog_comment, null)
        val etComment = view.findViewById<EditText>(R.id.et_comment)
        val tvNumber = view.findViewById<TextView>(R.id.tv_number)
        val button = view.findViewById<Button>(R.id.button)
        if (etComment.length() > 10000) {
            tvNumber.setTextColor(resources.getColor(R.color.color_f73e3e))
        } else {
            tvNumber.setTextColor(resources.getColor(R.color.color_99))
        }
        tvNumber.text = etComment.length().toString() + "/" + "10000"
        // Restores the shared draft, so text typed into a dismissed dialog reappears here.
        etComment.setText(str)
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, this)
        val window = dialog.window //得到dialog的窗体
        window!!.setGravity(Gravity.BOTTOM)//设置窗体在底部
        dialog.setCanceledOnTouchOutside(true)//设置点击周围消失
        dialog.show()

        if (username.isNotEmpty()) {
            etComment.hint = "回复$username:"
        }

        // The counter is rewritten from the restored draft, replacing the value set before
        // setText.
        tvNumber.text = "${str.length}/10000"

        etComment.setSelection(str.length)
        etComment.requestFocus()
        etComment.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // 10000 is only a visual limit: 10001 characters shows 10001/10000 in red, but
                // sending is not blocked.
                if (s.length > 10000) {
                    tvNumber.setTextColor(resources.getColor(R.color.color_f73e3e))
                } else {
                    tvNumber.setTextColor(resources.getColor(R.color.color_99))
                }
                tvNumber.text = "${s.length}/10000"
                // Every keystroke is copied to str, so dismissing the dialog keeps the draft.
                str = etComment.text.toString()
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        button.setOnClickListener {
            // The dialog closes right after the request is sent; success arrives in addComment,
            // failure through showError.
            mPresenter.comment(message_id, commentId, etComment.text.toString())
            dialog.dismiss()
        }

    }


    /**
     * 回应
     */
    private var isRefresh = true
    /**
     * Last comment page loaded; it starts at 1 to match the first request in start().
     */
    private var page = 1
    /**
     * Built over commentList, which the load and add methods append to before notifying the
     * adapter.
     */
    private val mCommentAdapter: CommentDetailAdapter by lazy {
        CommentDetailAdapter(commentList, R.layout.item_comment_detail)
    }
    // 行程Adapter
    private val mTripPlanAdapter: EventDetail_TripPlanAdapter by lazy {
        // Built over planList, refilled on every detail load.
        EventDetail_TripPlanAdapter(planList, R.layout.item_trip_preview)
    }

    private val recyclerViewItemDecoration: SpaceItemDecoration by lazy {
        SpaceItemDecoration(this)
    }

    /**
     * Given horizontal orientation in initView for the member strip.
     */
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }
    private val memberListAdapter: SignedMemberAdapter by lazy {
        SignedMemberAdapter(memberList, R.layout.item_signed_member)
    }

    /**
     * Created lazily on first use; initView attaches this view to it before any request is made.
     */
    private val mPresenter: DetailPresenter by lazy {
        DetailPresenter()
    }
    // 一级RecyclerView监听（上拉加载）
    private val onRequestLoadMoreListener: BaseQuickAdapter.RequestLoadMoreListener = object : BaseQuickAdapter.RequestLoadMoreListener {
        // Marks later loads as appends rather than a refresh, and asks for the page after the last
        // one loaded. page starts at 1, so the first pull asks for page 2.
        override fun onLoadMoreRequested() {
            isRefresh = false
            mPresenter.getDetailComment( message_id, page + 1)
        }
    }
    // 报名成员列表监听（上拉加载）
    private var isMemberRefresh = true
    private var memberPage = 1
    private val onMemberListRequestLoadMoreListener: BaseQuickAdapter.RequestLoadMoreListener = object : BaseQuickAdapter.RequestLoadMoreListener {
        // Same page scheme as the comment listener: mark the request as load-more and ask for the
        // page after memberPage.
        override fun onLoadMoreRequested() {
            isMemberRefresh = false
            mPresenter.getSignedMemberList(message_id, memberPage + 1)
        }
    }

    /**
     * 一级item点击事件(回应)
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->

        val commentlistBean = commentList[position]
        showCommentDialog(commentlistBean.comment_id, commentlistBean.username)
    }

    /**
     * The remaining DetailContract.View callbacks have nothing to show on this page and are left
     * empty.
     */
    override fun loadAudits(status: DoAuditsBean.DataBean) {
    }

    override fun loadAuditsError(msg: String) {
    }

    override fun loadOptionsComment(mBean: OptionsBean.DataBean) {
    }

    override fun delOptionSuccess(position: Int, replyNum: Int) {
    }

    override fun loadDetailInfo(mBean: DetailBean.DataBean) {
    }


    /**
     * 分享回调
     */
    private val umShareListener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA) {
        }

        override fun onResult(platform: SHARE_MEDIA) {
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
        }

        override fun onCancel(platform: SHARE_MEDIA) {
        }
    }

    /**
     * Forwards activity results to UMShareAPI, which the share SDK needs to finish share flows
     * that return through this activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Set by the pay and apply events so that onDestroy also posts the new state for the list row.
     */
    private var isNeedRefreshState = false


    /**
     * 报名成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySuccess2FinishInfoEvent(event: PaySuccessAndRefreshEvent) {
        state = 2
        button.text = "已报名"
        button.isClickable = false
        isNeedRefreshState = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun applySuccessAndRefreshEvent(event: ApplySuccessAndRefreshEvent) {
        mPresenter.getEventDetailInfo(message_id, fromFound, fromGid)
        isNeedRefreshState = true
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshEvent(event: EditEventSuccessAndRefreshEvent) {
        mPresenter.getEventDetailInfo(message_id, fromFound, fromGid)
    }


    /**
     * banner auto-play is tied to visibility: started in onStart and stopped in onStop.
     */
    override fun onStart() {
        super.onStart()
        banner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        banner.stopAutoPlay()
    }

    /**
     * Posts the comment and like counts every time; the state event goes out only after a pay or
     * apply event.
     */
    override fun onDestroy() {
        super.onDestroy()

        //首页评论数更新
        EventBus.getDefault().post(RefreshMainCommentAndZanEvent(comeFrom, position, commentList.size, zanList.size))
        if (isNeedRefreshState) {
            EventBus.getDefault().post(RefreshMainStateEvent(position, state))
        }

        // Cancelling stops ticks from writing to the countdown views after the page is gone.
        timer?.cancel()
    }

    /**
     * Back uses the same exit as the close icon.
     */
    override fun onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition()
        } else {
            finish()
        }
    }
    private var timer: CountDownTimer? = null

    /**
     * Any earlier timer is cancelled first, so reloads never leave two timers writing the same
     * labels. It ticks once per second.
     */
    private fun getCountDownTime(timeMills: Long) {

        timer?.cancel()
        timer = object : CountDownTimer(timeMills, 1000) {
            override fun onFinish() {
                timer?.cancel()
            }

            override fun onTick(l: Long) {
                // Splits the remaining milliseconds into whole days, hours, minutes and seconds.
                // For example, 90,061,000 ms gives 1 day, then 3,661,000 ms left gives 1 hour,
                // 61,000 ms gives 1 minute and 1,000 ms gives 1 second.
                val day = l / (1000 * 60 * 60 * 24)
                val hour = (l - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60)
                val min = (l - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60)) / (1000 * 60)
                val sec = (l - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60) - min * (1000 * 60)) / 1000

                tv_day.text = day.toString()
                tv_hour.text = hour.toString()
                tv_min.text = min.toString()
                tv_sec.text = sec.toString()
            }
        }
        timer?.start()
    }
}
