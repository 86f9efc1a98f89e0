/*
 * Shows the home feed as a paged list whose header holds search, an unread-message banner and a
 * group ranking, and routes taps on rows, on the header and in a per-row action sheet to other
 * screens or to a share sheet. MainPresenter does the network work and calls back into the
 * MainContract.View methods here, such as loadData, loadRecommendGroups, loadGroupRanking,
 * showError and hideLoading. isRefresh and page are shared by the refresh listener, the load-more
 * listener, the event handlers and loadData. Each full reload sets isRefresh true, disables
 * load-more, resets page to 1 and calls request(1), and loadData then either replaces or appends
 * rows depending on isRefresh. EventBus events and a local broadcast receiver patch single rows,
 * reload the feed or update the unread banner, and several values persist through
 * Preference-delegated properties.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseLazyFragment
import com.tallalia.amazingcircle.event.ApplySuccessEvent
import com.tallalia.amazingcircle.event.ApplySuccessForFreeEvent
import com.tallalia.amazingcircle.event.BoardFinishEvent
import com.tallalia.amazingcircle.event.EditEventSuccessAndRefreshEvent
import com.tallalia.amazingcircle.event.RefreshEvent
import com.tallalia.amazingcircle.event.RefreshMainCommentAndZanEvent
import com.tallalia.amazingcircle.event.RefreshMainProfileEvent
import com.tallalia.amazingcircle.event.RefreshMainStateEvent
import com.tallalia.amazingcircle.event.ShowOrHideChatRedPointEvent
import com.tallalia.amazingcircle.event.ShowOrHideHomeRedPointEvent
import com.tallalia.amazingcircle.event.ShowOrHideMainChatRedPointEvent
import com.tallalia.amazingcircle.mvp.contract.MainContract
import com.tallalia.amazingcircle.mvp.contract.OnDoubleClickListener
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupRankingBean
import com.tallalia.amazingcircle.mvp.model.bean.HomeBean
import com.tallalia.amazingcircle.mvp.model.bean.HotGoods
import com.tallalia.amazingcircle.mvp.model.bean.NoticeBean
import com.tallalia.amazingcircle.mvp.model.bean.ProfileBean
import com.tallalia.amazingcircle.mvp.model.bean.RecentJoinEventBean
import com.tallalia.amazingcircle.mvp.model.bean.ShowGroupRankBean
import com.tallalia.amazingcircle.mvp.model.bean.UnReadMessageNumBean
import com.tallalia.amazingcircle.mvp.presenter.MainPresenter
import com.tallalia.amazingcircle.ui.activity.circle.ChooseReleaseTypeActivity
import com.tallalia.amazingcircle.ui.activity.circle.CreateGroupActivity
import com.tallalia.amazingcircle.ui.activity.circle.EventDetailsActivity
import com.tallalia.amazingcircle.ui.activity.circle.GoodsDetailsActivity
import com.tallalia.amazingcircle.ui.activity.circle.GroupActiveRankingActivity
import com.tallalia.amazingcircle.ui.activity.circle.HonorDialogActivity
import com.tallalia.amazingcircle.ui.activity.circle.MainActivity
import com.tallalia.amazingcircle.ui.activity.circle.MainDialogActivity
import com.tallalia.amazingcircle.ui.activity.circle.MedalDialogActivity
import com.tallalia.amazingcircle.ui.activity.circle.NewMessageActivity
import com.tallalia.amazingcircle.ui.activity.circle.SearchActivity
import com.tallalia.amazingcircle.ui.activity.circle.SearchGroupDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.WebViewActivity
import com.tallalia.amazingcircle.ui.activity.group.CommunicateTypeActivity
import com.tallalia.amazingcircle.ui.adapter.GroupActiveRankingAdapter
import com.tallalia.amazingcircle.ui.adapter.MainAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.DoubleClick
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.youth.banner.listener.OnBannerClickListener

import kotlinx.android.synthetic.main.fragment_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The header view fields below are filled in by initView. Until then they are null, so the ?.
 * calls made on them by handlers that run earlier do nothing.
 */
class MainFragment : BaseLazyFragment(), MainContract.View, View.OnClickListener, ViewPager.OnPageChangeListener, OnBannerClickListener {

    private var tvUnRead: TextView? = null
    private var tvJoin: TextView? = null
    private var tvChange: TextView? = null
    private var ivCreate: ImageView? = null
    private var rcvGroup: RecyclerView? = null
    private var rcvJoin: RecyclerView? = null
    private var llRank: LinearLayout? = null
    private var rlNewMsg: RelativeLayout? = null
    /**
     * Set only by loadProfile, from the profile's official_group_id.
     */
    private var groupId: Int = 0

    /**
     * Target row handed to the double-tap scroll task. Nothing in this class reassigns it, so a
     * double tap on the top bar always asks for row 0.
     */
    private var firstPosition: Int = 0
    /**
     * Inflated only when null, so if initView runs again the same header and the same looked-up
     * child views are reused rather than rebuilt.
     */
    private var headerView: View? = null
    private var tvSearch: TextView? = null

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_main
    }

    /**
     * Read and written through the Preference delegate under the key "token", with an empty
     * default. showFloatButtonDialog puts it into infoUrl.
     */
    internal var token: String by Preference("token", "")
    /**
     * mAdapter is built on this list, and the row-patching handlers and click handlers index into
     * it directly by position. It is cleared and refilled on refresh.
     */
    internal var itemList = ArrayList<HomeBean.DataBean.MessagelistBean>()
    private var hotGoods = HotGoods()
    /**
     * Holds only the page just received, so addData receives the new rows alone. It is cleared
     * before each fill so older pages are not added twice.
     */
    private var addMoreList = ArrayList<HomeBean.DataBean.MessagelistBean>()

    private var recentJoinEventList = ArrayList<RecentJoinEventBean.DataBean>()
    private var groupRankingList = ArrayList<GroupRankingBean.DataBean>()


    /**
     * Created on first use. lazyLoad attaches this fragment to it before the first request is
     * made.
     */
    internal val mPresenter by lazy { MainPresenter(this) }

    /**
     * Notice JSON kept by loadNoticeData when a notice arrives while the fragment is not in the
     * foreground.
     */
    var json: String = ""

    private val mAdapter by lazy { MainAdapter(itemList) }

    /**
     * Wait dialog shown and dismissed by showDialog and hideDialog. It is built on first use, so
     * the host activity must be an AppCompatActivity by then or the cast throws.
     */
    private val mDialog by lazy { DialogUtil.getWaitDialog(activity as AppCompatActivity, "loading...") }

    private val linearLayoutManager by lazy { androidx.recyclerview.widget.LinearLayoutManager(activity) }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun initView() {

        // Both views route taps through onClick, which has a case for iv_add but none for rl_top.
        // The top bar's double tap is registered separately in lazyLoad.
        iv_add.setOnClickListener(this)
        rl_top.setOnClickListener(this)

// 为了能接收JPush消息
        registerMessageReceiver()

        if (headerView == null) {
            headerView = View.inflate(activity, R.layout.item_header_main, null)
            tvUnRead = headerView?.findViewById(R.id.tv_unread)
            tvSearch = headerView?.findViewById(R.id.tv_search)
            tvJoin = headerView?.findViewById(R.id.tv_join)
            rcvJoin = headerView?.findViewById(R.id.rcv_join)
            rcvGroup = headerView?.findViewById(R.id.rcv_group)
            llRank = headerView?.findViewById(R.id.ll_rank)
            rlNewMsg = headerView?.findViewById(R.id.rl_new_msg)
            tvChange = headerView?.findViewById(R.id.tv_change)
            ivCreate = headerView?.findViewById(R.id.iv_create)
        }
        // The header becomes the adapter's first row, above every feed item.
        mAdapter.addHeaderView(headerView)

        tvSearch?.setOnClickListener(this)
        tvChange?.setOnClickListener(this)
        ivCreate?.setOnClickListener(this)

        // The ranking list inside the header is vertical and uses its own layout manager, separate
        // from the feed's linearLayoutManager.
        rcvGroup?.run {
            mRankingLinearLayoutManager.orientation = RecyclerView.VERTICAL
            layoutManager = mRankingLinearLayoutManager
            itemAnimator = DefaultItemAnimator()
            adapter = mRankingAdapter
        }
        // Binds the ranking adapter to rcvGroup. Its rows come from groupRankingList, which
        // loadGroupRanking refills in place.
        mRankingAdapter.bindToRecyclerView(rcvGroup)
        mRankingAdapter.onItemClickListener = onRankingItemClickListener


        // A tap on the banner opens the message screen, clears the stored count and hides the
        // banner. The next initView therefore does not show it again until a push stores a new
        // count.
        headerView?.findViewById<RelativeLayout>(R.id.rl_new_msg)?.run {
            setOnClickListener {
                startActivity(Intent(activity, NewMessageActivity::class.java))
                unReadNumber = ""
                rlNewMsg?.visibility = View.GONE
            }
        }

        // A stored unread count is put back in the header text and shows the banner.
        if (unReadNumber.isNotEmpty()) {
            tvUnRead?.text = unReadNumber
            rlNewMsg?.visibility = View.VISIBLE
        }

        recyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // An empty list counts as top 0. Otherwise the top of the first visible child is
                // used, so a first row scrolled 40 px out of view gives -40.
                val topRowVerticalPosition = if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                // Pull-to-refresh is enabled only while the first row sits at the list top or
                // below. With a top of -40 the swipe layout is disabled, so dragging down scrolls
                // the list back instead of starting a refresh.
                swipeRefreshLayout.isEnabled = topRowVerticalPosition >= 0
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }

    override fun OnBannerClick(position: Int) {
        // The banner position is taken as one-based, so position 1 opens the details for goods[0]
        // by its message_id.
        GoodsDetailsActivity.actionStart(activity as Context, hotGoods.data.goods[position - 1].message_id)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }

    /**
     * Wires the feed list, then starts the first page request, the notice check and the profile
     * fetch. The spinner is switched on before any response can arrive.
     */
    override fun lazyLoad() {
        mPresenter.attachView(this)
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.run {
            linearLayoutManager.orientation = androidx.recyclerview.widget.RecyclerView.VERTICAL
            layoutManager = linearLayoutManager
            itemAnimator = DefaultItemAnimator()
            adapter = mAdapter
        }
        // Binding gives the adapter this RecyclerView, which it needs to drive the load-more
        // footer and the header row.
        mAdapter.bindToRecyclerView(recyclerView)

        // Load-more is tied to the same RecyclerView; scrolling to the footer calls
        // onRequestLoadMoreListener.
        mAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
        mAdapter.onItemChildClickListener = ItemChildClickListener(this)
        mAdapter.onItemClickListener = onItemClickListener
        // isRefresh still holds its initial true here, so the first loadData replaces itemList
        // rather than appending to it.
        mPresenter.request(1)

        mPresenter.receiveNewNotice()

        mPresenter.getProfile()
        //双击回到顶部
        DoubleClick.registerDoubleClickListener(rl_top, object : OnDoubleClickListener {
            override fun OnSingleClick(v: View?) {
            }

            override fun OnDoubleClick(v: View?) {
                // The double tap scrolls the feed back to firstPosition.
                DoubleClick.GoTopTask(recyclerView).execute(firstPosition)
            }
        })

    }


    override fun hotsResult(mBean: HotGoods) {
    }

    /**
     * Copies profile fields into the Preference-backed properties, so onClick and later screens
     * read the values saved here. isMaster is not written by this method.
     */
    override fun loadProfile(mBean: ProfileBean.DataBean) {
        avatar = "${mBean.avatar}"
        username = mBean.username
        mobile = mBean.mobile
        groupId = mBean.official_group_id
        isGroupAdmin = mBean.is_group_admin
        isGroupAuth = mBean.is_group_auth

    }

    private var isRefresh = true //是否刷新
    private var page = 1  //第几页
    /**
     * isRefresh is set by whoever called request(); on a refresh the list is replaced, otherwise
     * the page is appended and counted in page.
     */
    override fun loadData(mBean: HomeBean.DataBean, json: String) {

        // Every loaded page, whether first or later, also asks for the recommend-group flag, which
        // loadRecommendGroups turns into header visibility.
        mPresenter.requestRecommendGroups()

        // Example: after a refresh page is 1, so a load-more requests 2. When that page arrives,
        // this branch raises page to 2, so the following load-more asks for 3.
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.messagelist)
        } else {
            page++
            addMoreList.clear()
            addMoreList.addAll(mBean.messagelist)
        }

        // A refresh only needs a full redraw of itemList, while a later page goes through addData
        // so the adapter inserts just the new rows.
        if (isRefresh) mAdapter.notifyDataSetChanged() else mAdapter.addData(addMoreList)
        // When the server reports no more data, the footer ends. loadMoreEnd(true) after a refresh
        // hides the footer entirely, and loadMoreEnd(false) after an appended page shows the
        // end-of-list footer. Otherwise loadMoreComplete lets the next scroll to the bottom
        // trigger load-more again.
        if (!mBean.isHas_more) mAdapter.loadMoreEnd(isRefresh)
        else  mAdapter.loadMoreComplete()
    }

    override fun loadRecommendGroups(mBean: ShowGroupRankBean) {
        // A flag of 1 shows the ranking block and fetches the ranking with argument 3; any other
        // value hides that block. The recent-join views are hidden in both branches.
        if (mBean.data == 1) {
            //获取组团排行榜
            mPresenter.groupRanking(3)
            tvJoin?.visibility = View.GONE
            rcvJoin?.visibility = View.GONE
            llRank?.visibility = View.VISIBLE

        } else {
            tvJoin?.visibility = View.GONE
            rcvJoin?.visibility = View.GONE
            llRank?.visibility = View.GONE


        }
    }

    override fun loadGroupRanking(mBean: List<GroupRankingBean.DataBean>) {
        // Refilled in place because mRankingAdapter was built on this same list object, so
        // notifyDataSetChanged redraws it.
        groupRankingList.clear()
        groupRankingList.addAll(mBean)
        Logger.e("数据打印: " + Gson().toJson(groupRankingList))
        mRankingAdapter.notifyDataSetChanged()
    }

    /**
     * After a sign-up succeeds, it sets the board_state of the row at offPosition. The state is 3
     * when the event begins within 300 seconds from now or has already begun, and 2 otherwise.
     */
    override fun signSuccess() {
        var state = 3
        var beginTime = itemList[offPosition].begintime

        // 当前时间
        var dangqian = System.currentTimeMillis() / 1000
        // Both values are whole seconds. Example: a begintime 1000 seconds ahead gives 1000 > 300,
        // so state 2; 120 seconds ahead gives state 3; a begintime already past gives a negative
        // difference, so state 3.
        if (beginTime.toInt() - dangqian.toInt() <= 300) state = 3

        else state = 2

        itemList[offPosition].board_state = state
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Acts only when the unread notice count is positive. In the foreground the dialog opens at
     * once. Otherwise the JSON is kept in json and the dialog is posted for one second later, and
     * starting it is skipped if the fragment is no longer added by then.
     */
    override fun loadNoticeData(mBean: NoticeBean.DataBean, json: String) {
        if (mBean.unreadnoticenum > 0) {
            if (isForeground) {
                startActivity(Intent(activity, MainDialogActivity::class.java).putExtra("dataJson", json))
                activity?.overridePendingTransition(R.anim.actionsheet_dialog_in, R.anim.actionsheet_dialog_out)
            } else {
                this.json = json
                if (json.isNotEmpty()) {
                    Handler().postDelayed({
                        if (isAdded) startActivity(Intent(activity, MainDialogActivity::class.java).putExtra("dataJson", json))
                        activity?.overridePendingTransition(R.anim.actionsheet_dialog_in, R.anim.actionsheet_dialog_out)
                    }, 1000)
                }
            }
        }
    }

    /**
     * Relative info-collection address, rebuilt each time the action sheet opens. The audience
     * button passes it to WebViewActivity.
     */
    internal var infoUrl = ""

    /**
     * Row index of the last child tap. signSuccess writes the new board_state to this row.
     */
    internal var offPosition = 0 // 当前点击item的位置
    /**
     * 声明item child click事件
     */
    private val onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
            val type = itemList[position].ismember  // 是否是会员

            val gMid = itemList[position].gmid
            offPosition = position
            when (view.id) {
                R.id.rl_useritem -> {
                    if (itemList[position].ismember == 0) { //非会员 去会员介绍页面
                        CommonUtil.goToMemberInstructionActivity(activity, this@MainFragment)

                    } else {
                        //去会员详情
                        CommonUtil.goToMemberInfoActivity(activity, itemList, position)
                    }
                }
                R.id.iv_innercircle  -> {
                    if (itemList[position].isbunk == 1) {
                        showToast("您已参与")
                    }
                    else
                        startActivityForResult(Intent(activity, CommunicateTypeActivity::class.java).putExtra("gmid", gMid).putExtra("type", "2").putExtra("sponsorFee", itemList[position].sponsor_fee)
                                , 102)
                }
                R.id.iv_community    -> {  //官方
                    if (itemList[position].ishundred == 1) {
                        showToast("您已赞助")
                    }
                    startActivityForResult(Intent(activity, CommunicateTypeActivity::class.java).putExtra("gmid", gMid).putExtra("type", "3").putExtra("sponsorFee", itemList[position].sponsor_fee)
                            , 103)
                }


                R.id.ll_green        -> { //绿色
                    if (type == 0) { //非会员，去填写调查问卷
                        val top = itemList[position].linkid
                        startActivity(Intent(activity, WebViewActivity::class.java)
                                .putExtra("url", top)
                                .putExtra("type", 12)
                                .putExtra("linkid", top)
                                .putExtra("groupid", itemList[position].groupid)
                                .putExtra("openSignActivity", 17)
                        )
                    }
                }

                R.id.ll_yellow       -> { //黄色
                    if (type == 0) { //非会员，去填写调查问卷
                        val top = itemList[position].linkurl
                        val entity = itemList[position]
                        startActivity(Intent(activity, WebViewActivity::class.java)
                                .putExtra("url", top)
                                .putExtra("type", 11)
                                .putExtra("linkid", top)
                                .putExtra("groupid", itemList[position].groupid)
                                .putExtra("board_state", entity.board_state)
                                .putExtra("gmid", entity.gmid)
                                .putExtra("binfo", "" + entity.binfo)
                                .putExtra("int_main", "" + entity.intro_main)
                                .putExtra("topic", "" + entity.topic)
                                .putExtra("position", position)
                        )
                    }
                }
                R.id.iv_share        -> {
                    val title = itemList[position].share_title
                    val desc = itemList[position].share_desc
                    val url = itemList[position].shareurl
                    // The first thumbnail is used when present; a row with no thumbs gives an
                    // empty string.
                    val thumbs = itemList[position].thumbs.firstOrNull()?.url ?: ""

                    share(title, desc, url, thumbs)
                }
                R.id.iv_jia          -> {

                    showFloatButtonDialog(gMid, position)

                }
            }
        }
    }

    /**
     * 声明item 点击事件
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        val item = adapter.getItem(position) as HomeBean.DataBean.MessagelistBean
        // Opens the event details for the tapped row, passing its gmid, state, good_id and adapter
        // position.
        view.context.startActivity(Intent(view.context, EventDetailsActivity::class.java)
                .putExtra("gmid", item.gmid)
                .putExtra("state", item.state)
                .putExtra("goodId", item.good_id)
                .putExtra("position", position))
    }

    /**
     * 刷新listener
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        // Load-more is disabled before the request so a footer request cannot interleave with the
        // refresh. page is reset so later load-mores start from 2, and hideLoading turns load-more
        // back on once the refresh ends.
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(1)
        //清除首页提醒的红点
        EventBus.getDefault().post(ShowOrHideHomeRedPointEvent(0))
    }

    /**
     * 加载更多
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // Load-more cancels the refresh spinner and asks for the page after page, which counts
        // only loaded pages, so the first load-more asks for page 2 and a failed page is asked
        // for again.
        isRefresh = false
        swipeRefreshLayout.isRefreshing = false
        mPresenter.request(page + 1)
    }


    private val onJoinItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        val item = adapter.getItem(position) as RecentJoinEventBean.DataBean
        val purseId = item.gmid
        view.context.startActivity(Intent(view.context, EventDetailsActivity::class.java)
                .putExtra("gmid", purseId)
                .putExtra("state", item.state))
    }

    /**
     * Opens the group detail for the tapped ranking row by its group_id. position indexes
     * groupRankingList directly, the list the ranking adapter shows.
     */
    private val onRankingItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            startActivity(Intent(activity, SearchGroupDetailActivity::class.java)
                    .putExtra("groupId", groupRankingList[position].group_id))

        }
    }

    private val mRankingLinearLayoutManager by lazy { LinearLayoutManager(activity) }
    /**
     * Built on groupRankingList, the same list object loadGroupRanking clears and refills.
     */
    private val mRankingAdapter by lazy { GroupActiveRankingAdapter(groupRankingList, R.layout.item_reactive_ranking_group) }
    override fun showLoading() {
        // The spinner follows isRefresh, so a load-more request leaves it off and a refresh turns
        // it on.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.run {
            isRefreshing = false
        }
        // Re-enables load-more only after a refresh, undoing the setEnableLoadMore(false) that
        // each refresh path calls. A finished load-more leaves the footer to loadMoreComplete or
        // loadMoreEnd.
        if (isRefresh) mAdapter.setEnableLoadMore(true)
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        // After a failed refresh load-more is turned back on; after a failed page the footer shows
        // the retry state. page has not advanced, so a retry asks for the same page again.
        if (isRefresh) mAdapter.setEnableLoadMore(true) else mAdapter.loadMoreFail()
    }


    override fun showScanMsg(msg: String) {
        showToast(msg)
    }

    override fun showDialog() {
        mDialog.show()
    }

    override fun hideDialog() {
        mDialog.dismiss()
    }

    override fun loadMessage(data: BaseBean) {
        showToast(data.msg)
    }

    /**
     * Removes the row at position after the server confirms. An index out of range is reported to
     * crash reporting and leaves the list as it was.
     */
    override fun loadEventMessage(data: BaseBean, position: Int) {
        try {
            itemList.removeAt(position)  //删除
            mAdapter.notifyItemRemoved(position)
            mAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Shows the server message, then reloads the feed from page 1 in the same steps as
     * pull-to-refresh.
     */
    override fun loadUserMessage(data: BaseBean) {
        showToast(data.msg)
        try {
            isRefresh = true
            mAdapter.setEnableLoadMore(false)
            page = 1
            mPresenter.request(1)
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
    }


    /**
     * Bottom sheet of actions for one row. The partake, sponsor and cooperate buttons each check
     * one of the row's flags and show a toast if it is already set. Otherwise they open
     * CommunicateTypeActivity with type 1, 2 or 3 and request code 101, 102 or 103 and close the
     * sheet. The flags are read from itemList when a button is tapped, not when the sheet opens.
     */
    internal fun showFloatButtonDialog(gMid: Int, position: Int) {

        val view = View.inflate(activity, R.layout.dialog_cloud_communicate, null)
        var ivPartake = view.findViewById<ImageView>(R.id.iv_partake)
        var ivSponsor = view.findViewById<ImageView>(R.id.iv_sponsor)
        var ivCooperate = view.findViewById<ImageView>(R.id.iv_cooperate)
        var ivAudience = view.findViewById<ImageView>(R.id.iv_audience)
        var layShare = view.findViewById<LinearLayout>(R.id.lay_share)
        val dialog = Dialog(activity, R.style.ActionSheetDialogStyle)

        //填充对话框的布局
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        // The sheet width is set from the activity before the dialog is shown.
        CommonUtil.setDialogWidth(dialog, activity as Activity)
        //将布局设置给Dialog
        dialog.window!!.setGravity(Gravity.BOTTOM)//设置对话框显示在底部
        dialog.setCanceledOnTouchOutside(true)//点击Dialog外部消失

        val entity = itemList[position]
        // Example: a row with gmid 42 gives h5/#/infoCollect?gmid=42&token=<stored token>&type=1.
        infoUrl = "h5/#/infoCollect?gmid=" + entity.gmid + "&token=" + token + "&type=1"

        ivPartake.setOnClickListener {
            if (itemList[position].isbunk == 1) {
                showToast("您已参与")
            } else {
                startActivityForResult(Intent(activity, CommunicateTypeActivity::class.java).putExtra("gmid", gMid).putExtra("type", "1")
                        , 101)
                dialog.dismiss()
            }
        }
        ivSponsor.setOnClickListener {
            if (itemList[position].issponsor == 1) {
                showToast("您已赞助")
            } else {
                startActivityForResult(Intent(activity, CommunicateTypeActivity::class.java).putExtra("gmid", gMid).putExtra("type", "2")
                        , 102)
                dialog.dismiss()
            }
        }
        ivCooperate.setOnClickListener {
            if (itemList[position].isjoin == 1) {
                showToast("您已合作")
            } else {
                startActivityForResult(Intent(activity, CommunicateTypeActivity::class.java).putExtra("gmid", gMid).putExtra("type", "3")
                        , 103)
                dialog.dismiss()
            }
        }
        // 报名
        ivAudience.setOnClickListener {//参观 报名
            // The audience button opens the web form with type 13 through startActivity, so it
            // returns no result to onActivityResult, unlike the other three buttons.
            if (itemList[position].isapply == 1) {
                showToast("您已报名")
            } else {
                startActivity(Intent(activity, WebViewActivity::class.java).putExtra("type", 13).putExtra("url", infoUrl))
                dialog.dismiss()
            }

        }
        layShare.setOnClickListener {
            val title = itemList[position].share_title
            val desc = itemList[position].share_desc
            val url = itemList[position].shareurl
            val thumbs = itemList[position].thumbs.firstOrNull()?.url ?: ""
            // The sheet is dismissed first, so the share sheet opened next replaces it rather than
            // stacking on top.
            dialog.dismiss()
            share(title, desc, url, thumbs)
        }

        dialog.show()
    }

    /**
     * Reports the share outcome with a toast; onStart does nothing.
     */
    private val umShareListener = object : UMShareListener {
        override fun onStart(p0: SHARE_MEDIA?) {
        }

        override fun onResult(p0: SHARE_MEDIA?) {
            showToast("分享成功")
        }

        override fun onCancel(p0: SHARE_MEDIA?) {
            showToast("取消分享")
        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            showToast("分享失败")
        }
    }

    /**
     * Builds one UMWeb from the row's share fields and shows a bottom sheet whose WeChat, Moments
     * and DingTalk buttons each share that same UMWeb with umShareListener and close the sheet.
     * The download entry is hidden.
     */
    private fun share(title: String, desc: String, url: String, thumbs: String) {

        val view = View.inflate(activity, R.layout.dialog_share, null)
        var weiXinLin = view.findViewById<TextView>(R.id.tv_wei_xin)
        var circleLin = view.findViewById<TextView>(R.id.tv_circle)
        var tvDD = view.findViewById<TextView>(R.id.tv_dd)
        var tvDownload = view.findViewById<TextView>(R.id.tv_download)

        val dialog = Dialog(activity, R.style.ActionSheetDialogStyle)

        //填充对话框的布局
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        activity?.let { CommonUtil.setDialogWidth(dialog, it) }
        // 将布局设置给Dialog
        dialog.window?.setGravity(Gravity.BOTTOM)//设置对话框显示在底部
        dialog.setCanceledOnTouchOutside(true)//点击Dialog外部消失
        //显示
        dialog.show()

        tvDownload.visibility = View.GONE

        val web = UMWeb("" + url)
        web.title = title   //标题
        web.setThumb(UMImage(activity, "" + thumbs))  //缩略图
        // An empty description falls back to the app's slogan string resource.
        if (desc.isEmpty()) web.description = resources.getString(R.string.slogan)
        else web.description = desc//描述

        // Each platform button builds a fresh ShareAction but reuses the same UMWeb prepared
        // above.
        weiXinLin.setOnClickListener {  //微信分享
            ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share()
            dialog.dismiss()
        }
        circleLin.setOnClickListener { //微信朋友圈

            ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share()
            dialog.dismiss()
        }
        tvDD.setOnClickListener {
            ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.DINGTALK)
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share()
            dialog.dismiss()
        }

    }

    /**
     * Handles header and top-bar taps: search, the ranking list with type "2", group creation with
     * type "2", and the release-type chooser. The chooser receives the role values stored in the
     * Preference properties.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_search -> startActivity(Intent(activity, SearchActivity::class.java))
            R.id.tv_change -> {
                startActivity(Intent(activity, GroupActiveRankingActivity::class.java).putExtra("type", "2"))
            }
            R.id.iv_create -> startActivity(Intent(activity, CreateGroupActivity::class.java).putExtra("type", "2"))

            R.id.iv_add -> startActivity(Intent(activity, ChooseReleaseTypeActivity::class.java).putExtra("isMaster", isMaster)
                    .putExtra("isAdmin", isGroupAdmin).putExtra("is_group_auth", isGroupAuth))
        }

    }


    /**
     * Reports every menu item as handled without acting on any of them.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return true
    }

    /**
     * Only logs the result; no permission is acted on here.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        Logger.e("" + requestCode + "..." + permissions + "..." + grantResults)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshMainProfileEvent(event: RefreshMainProfileEvent) {
        // Refetches the profile so that loadProfile rewrites the Preference-backed role and user
        // fields.
        mPresenter.getProfile()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: RefreshEvent) {
        // Same full reload as pull-to-refresh, but the home red point is not cleared.
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(1)

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshEvent(event: EditEventSuccessAndRefreshEvent) {
        // Reloads the feed from page 1 after an event is edited.
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(1)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshMainCommentAndZanEvent(event: RefreshMainCommentAndZanEvent) {
        try {
            // from 1 changes nothing. from 2 copies the new counts into the row at event.position,
            // where -1 means keep that count. Any exception, such as a bad index, is swallowed.
            when (event.from) {
                1   -> {
                }
                2   -> {
                    val commentNum = event.commentNum
                    val zanNumber = event.zanNumber
                    val postion = event.position
                    if (commentNum != -1)  itemList[postion].commentcount = commentNum
                    if (zanNumber != -1) itemList[postion].zancount = zanNumber

                    mAdapter.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshMainStateEvent(event: RefreshMainStateEvent) {////刷新主页状态state
        try {
            // Event positions are one above itemList indices, so position 1 updates itemList[0]. A
            // bad index is only logged.
            val postion = event.position - 1
            val state = event.state
            itemList[postion].state = state
            mAdapter.notifyDataSetChanged()
            Logger.e("支付成功: " + postion + "..." + state)
        } catch (e: Exception) {
            Logger.e("支付成功: " + e.toString())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySuccessAndRefreshMySignedEvent(event: ApplySuccessEvent) {
        try {
            // Uses the same one-based position. If goodId fails to convert to Int, state has
            // already been written and the failure goes to crash reporting.
            val position = event.position - 1
            val state = event.state
            val goodID = event.goodId
            itemList[position].state = state
            itemList[position].good_id = goodID.toInt()
            mAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun applySuccessAndRefreshEvent(event: ApplySuccessForFreeEvent) {
        try {
            val position = event.position - 1
            // A free application always sets state 2, whatever the event carries.
            val state = 2
            val goodID = event.goodId
            itemList[position].state = state
            itemList[position].good_id = goodID.toInt()
            mAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun boardFinishEvent(event: BoardFinishEvent) {
        try {
            Logger.e("私董会人数不足结束boardFinishEvent: ")

            // Reloads the feed from page 1.
            isRefresh = true
            mAdapter.setEnableLoadMore(false)
            page = 1
            mPresenter.request(1)
        } catch (e: Exception) {
            Logger.e("私董会人数不足结束boardFinishEvent: ")
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Preference-backed chat unread count, written by the receiver when a chat message count
     * arrives.
     */
    private var unReadRingNum: Int by Preference("unReadRingNum", 0)

    private var avatar: String by Preference("avatar", "")

    private var username: String by Preference("username", "")

    private var mobile: String by Preference("mobile", "")

    /**
     * Preference-backed text of the header's unread banner. initView restores the banner from it,
     * a banner tap clears it, and the receiver writes new counts into it.
     */
    private var unReadNumber: String by Preference("unreadnumber", "")

    /**
     * Only read here, for the release-type chooser; nothing in this class writes it.
     */
    private var isMaster: Int by Preference("ismaster", 0)

    private var isGroupAdmin: Int by Preference("is_group_admin", 0)

    private var isGroupAuth: Int by Preference("is_group_auth", 0)


    private var imageList = ArrayList<String>()
    private var mMessageReceiver: MessageReceiver? = null

    /**
     * isForeground is shared by every instance through the companion. onResume sets it and onPause
     * clears it, and loadNoticeData reads it to choose between showing a notice at once or after a
     * delay. The other constants are the action and the extra keys the receiver matches and reads.
     */
    companion object {
        // 是否在前台显示
        var isForeground = false
        val MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION"
        val KEY_TITLE = "title"
        val KEY_MESSAGE = "message"
        val KEY_TYPE = "type"
        val KEY_EXTRAS = "extras"
    }

    /**
     * Registers with LocalBroadcastManager, so only broadcasts sent through it inside this process
     * reach the receiver.
     */
    private fun registerMessageReceiver() {
        mMessageReceiver = MessageReceiver()
        val filter = IntentFilter()
        filter.priority = 1000
        filter.addAction(MESSAGE_RECEIVED_ACTION)
        LocalBroadcastManager.getInstance(activity as AppCompatActivity).registerReceiver(mMessageReceiver!!,
                filter)
    }

    /**
     * Every resume reloads the feed from page 1, so returning from another screen shows fresh rows
     * and load-more restarts from page 2.
     */
    override fun onResume() {
        isForeground = true
        super.onResume()
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(1)
    }


    override fun onPause() {
        isForeground = false
        super.onPause()
    }

    override fun onDestroy() {
        // Unregisters the receiver created in registerMessageReceiver. The !! throws if that
        // method never ran.
        LocalBroadcastManager.getInstance(activity as MainActivity).unregisterReceiver(mMessageReceiver!!)
        super.onDestroy()
    }

    /**
     * Any request code with a result code of 100 reloads page 1 and the profile; every other
     * result code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            100   -> { // 刷新页面
                mPresenter.request(1)
                mPresenter.getProfile()
            }
        }
    }


    /**
     * Receives pushed message broadcasts and, depending on the type in the JSON and the type
     * extra, refreshes notices, opens dialogs, reloads the feed or updates unread counts. Any
     * exception is reported to crash reporting instead of being thrown.
     */
    inner class MessageReceiver : BroadcastReceiver() {
        val fragment: MainFragment get() = this@MainFragment

        override fun onReceive(context: Context, intent: Intent) {
            Logger.e("MessageReceiver收到消息推送:" + intent.action)
            try {
                if (MESSAGE_RECEIVED_ACTION == intent.action) {
                    val json = intent.getStringExtra(KEY_MESSAGE) ?: ""
                    // When the type extra is absent it defaults to 1, so none of the type == 2
                    // conditions match.
                    val type = intent.getIntExtra(KEY_TYPE, 1)
                    // The message JSON is parsed into UnReadMessageNumBean. A null result skips
                    // all handling and the log line.
                    val mBean = Gson().fromJson<UnReadMessageNumBean>(json, UnReadMessageNumBean::class.java)
                    if (mBean != null) {
                        // Type 1 with extra 2 re-checks notices through the presenter, which may
                        // open the notice dialog through loadNoticeData, and shows the home red
                        // point.
                        if (mBean.type == 1 && type == 2) {
                            mPresenter.receiveNewNotice()
                            //提示红点显示
                            EventBus.getDefault().post(ShowOrHideHomeRedPointEvent(1))


                        } else if (mBean.type == 8 && type == 2) {
                            // Type 8 opens the dialog after a 3-second delay; the Handler also
                            // fires if the fragment has gone by then, so the dialog opens only
                            // while the fragment is still added.
                            Handler().postDelayed({
                                if (isAdded) startActivity(Intent(activity, MedalDialogActivity::class.java).putExtra("dataJson", json))
                                activity?.overridePendingTransition(R.anim.actionsheet_dialog_in, R.anim.actionsheet_dialog_out)
                            }, 3000)
                        } else if (mBean.type == 9 && type == 2) {
                            // Type 9 opens the honor dialog at once, without the delay or the
                            // isAdded check used for type 8.
                            startActivity(Intent(activity, HonorDialogActivity::class.java).putExtra("dataJson", json))
                            activity?.overridePendingTransition(R.anim.actionsheet_dialog_in, R.anim.actionsheet_dialog_out)
                        } else if (mBean.type == 13 && type == 2) {
                            // Type 13 reloads the feed from page 1 with the same steps as
                            // pull-to-refresh.
                            isRefresh = true
                            mAdapter.setEnableLoadMore(false)
                            page = 1
                            mPresenter.request(1)
                        } else if (mBean.type == 2 || mBean.type == 3 || mBean.type == 4 || mBean.type == 15 || mBean.type == 16 && type == 2) {
                            // Posts the chat red point with the count, stores the count in both
                            // Preference properties and shows the header banner with that number.
                            EventBus.getDefault().post(ShowOrHideChatRedPointEvent(1, mBean.unReadMessageNum))
                            unReadRingNum = mBean.unReadMessageNum
                            EventBus.getDefault().post(ShowOrHideMainChatRedPointEvent(2))
                            tvUnRead?.text = mBean.unReadMessageNum.toString()
                            unReadNumber = mBean.unReadMessageNum.toString()
                            rlNewMsg?.visibility = View.VISIBLE

                        } else {
                            // For any other type, the banner is shown only when the count is
                            // nonzero. A zero count leaves the banner and the stored text as they
                            // were.
                            if (mBean.unReadMessageNum != 0) {
                                tvUnRead?.text = mBean.unReadMessageNum.toString()
                                unReadNumber = mBean.unReadMessageNum.toString()
                                rlNewMsg?.visibility = View.VISIBLE
                            }
                        }
                        Logger.e("MainFragment接受JPush..未读消息数=" + unReadNumber + ",type=" + type)

                    }
                }
            } catch (e: Exception) {
                CrashReport.postCatchedException(e)
            }
        }


    }


}
