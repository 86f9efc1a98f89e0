/*
 * Shows the home feed in a RecyclerView whose header holds a search box, a new-message bar and a
 * group ranking list. It implements MainContract.View for the MainPresenter built with this
 * fragment, which answers with feed pages, rankings, profile data and action results. initView
 * builds the header once and registers a local push receiver, and lazyLoad attaches the presenter,
 * binds the adapters and asks for the ranking. Feed reloads share the isRefresh and page fields
 * and are started by EventBus events, push messages and block results. Taps on parts of a row send
 * sign, block and report requests, and the replies update itemList in place.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.app.ProgressDialog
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
import com.tallalia.amazingcircle.ui.activity.circle.GoodsDetailsActivity
import com.tallalia.amazingcircle.ui.activity.circle.GroupActiveRankingActivity
import com.tallalia.amazingcircle.ui.activity.circle.HonorDialogActivity
import com.tallalia.amazingcircle.ui.activity.circle.MainActivity
import com.tallalia.amazingcircle.ui.activity.circle.MainDialogActivity
import com.tallalia.amazingcircle.ui.activity.circle.MedalDialogActivity
import com.tallalia.amazingcircle.ui.activity.circle.NewMessageActivity
import com.tallalia.amazingcircle.ui.activity.circle.SearchActivity
import com.tallalia.amazingcircle.ui.activity.circle.WebViewActivity
import com.tallalia.amazingcircle.ui.activity.netty.Wait2StartNActivity
import com.tallalia.amazingcircle.ui.adapter.GroupActiveRankingAdapter
import com.tallalia.amazingcircle.ui.adapter.MainAdapter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.DoubleClick
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.MyActionSheetDialog
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.tencent.bugly.crashreport.CrashReport
import com.youth.banner.listener.OnBannerClickListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewHomeFragment : BaseLazyFragment(), MainContract.View, View.OnClickListener, ViewPager.OnPageChangeListener,
    OnBannerClickListener {
    /**
     * Target handed to the go-to-top task on double tap; nothing in this class changes it from 0.
     */
    private var firstPosition = 0

    companion object {
        /**
         * Static, so every instance shares it: true between onResume and onPause, and read by
         * loadNoticeData to choose between opening the notice dialog at once or after a delay.
         */
        var isForeground = false
        /**
         * Action the push receiver is registered for; onReceive reads the KEY_MESSAGE extra as a
         * JSON body and the KEY_TYPE extra as an int that defaults to 1 when absent.
         */
        val MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION"
        val KEY_TITLE = "title"
        val KEY_MESSAGE = "message"
        val KEY_TYPE = "type"
        val KEY_EXTRAS = "extras"
    }


    /**
     * Official group id copied from the last profile passed to loadProfile.
     */
    private var groupId: Int = 0
    /**
     * Inflated on the first initView and then kept, so a later initView can tell it is not the
     * first run; the header view fields below are looked up from it only once.
     */
    private var headerView: View? = null
    private var tvUnRead: TextView? = null
    private var tvSearch: TextView? = null
    private var tvJoin: TextView? = null
    private var rcvJoin: RecyclerView? = null
    private var rcvGroup: RecyclerView? = null
    private var ivCreate: ImageView? = null
    private var tvChange: TextView? = null
    private var llRank: LinearLayout? = null
    private var rlNewMsg: RelativeLayout? = null
    private var mMessageReceiver: MessageReceiver? = null        //极光广播拦截

    /**
     * Row data for mAdapter, which is built from this list; every position-based handler indexes
     * into it and follows a change with a notify call.
     */
    var itemList = ArrayList<HomeBean.DataBean.MessagelistBean>()  //首页数据源
    private var hotGoods = HotGoods()
    private var addMoreList = ArrayList<HomeBean.DataBean.MessagelistBean>()
    private var recentJoinEventList = ArrayList<RecentJoinEventBean.DataBean>()
    /**
     * Backing list of mRankingAdapter; loadGroupRanking replaces its contents without replacing
     * the list object.
     */
    private var groupRankingList = ArrayList<GroupRankingBean.DataBean>()


    private var token by Preference("token", "")
    private var avatar by Preference("avatar", "")
    private var username by Preference("username", "")
    private var mobile by Preference("mobile", "")
    /**
     * Unread count kept as text; initView shows the new-message bar only when this is not empty,
     * and tapping the bar clears it.
     */
    private var unReadNumber by Preference("unreadnumber", "")
    private var imageList = ArrayList<String>()
    private var unReadRingNum by Preference("unReadRingNum", 0)


    /**
     * Built on the first showDialog call, when requireActivity can return the host activity.
     */
    private val mDialog: ProgressDialog by lazy {
        DialogUtil.getWaitDialog(requireActivity() as AppCompatActivity, "loading...")
    }


    //http请求工具
    val mPresenter by lazy { MainPresenter(this) }

    /**
     * Feed adapter over itemList, created once and kept, so the header added on the first initView
     * stays on it when the view is created again.
     */
    private val mAdapter: MainAdapter by lazy { MainAdapter(itemList) }
    private val linearLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(activity) }
    private val mRankingAdapter: GroupActiveRankingAdapter by lazy {
        GroupActiveRankingAdapter(
            groupRankingList,
            R.layout.item_reactive_ranking_group
        )
    }
    private val mRankingLinearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(activity)
    }

    /**
     * Notice JSON kept by loadNoticeData when the fragment is not in the foreground.
     */
    private var json = ""

    /**
     * isRefresh is true while a request reloads page 1 and false while it loads the next page;
     * page is the last page loaded. Example: with page 2, load-more asks for 3, and loadData
     * raises page to 3 only when that reply arrives.
     */
    private var isRefresh = true
    private var page = 1

    override fun attachLayoutRes(): Int = R.layout.fragment_new_home


    override fun initView() {
        requireView().findViewById<ImageView>(R.id.iv_add).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_top).setOnClickListener(this)

        //注册广播
        registerMessageReceiver()

        // Taken before inflating, so it is true only on the first call; it keeps addHeaderView and
        // bindToRecyclerView below from running again, which would add a second header or bind the
        // ranking adapter twice.
        val firstInit = headerView == null
        if (headerView == null) {
            headerView = View.inflate(activity, R.layout.item_header_home, null)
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

        if (firstInit) mAdapter.addHeaderView(headerView)
        tvSearch?.setOnClickListener(this)
        tvChange?.setOnClickListener(this)
        ivCreate?.setOnClickListener(this)




        // The ranking list sits inside the header and gets its own layout manager, apart from the
        // one the feed list uses.
        rcvGroup?.let {
            mRankingLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            it.layoutManager = mRankingLinearLayoutManager
            it.itemAnimator = DefaultItemAnimator()
            it.adapter = mRankingAdapter
        }
        if (firstInit) mRankingAdapter.bindToRecyclerView(rcvGroup)
        mRankingAdapter.onItemClickListener = onRankingItemClickListener


        // Tapping the bar opens the message screen, clears the saved count so the next initView
        // leaves the bar hidden, and hides the bar now.
        headerView?.findViewById<RelativeLayout>(R.id.rl_new_msg)?.apply {
            setOnClickListener {
                startActivity(Intent(activity, NewMessageActivity::class.java))
                unReadNumber = ""
                this.visibility = View.GONE
            }
        }
        // A saved unread count is shown on start, and the new-message bar is made visible with it.
        if (unReadNumber.isNotEmpty()) {
            tvUnRead?.text = unReadNumber
            headerView?.findViewById<RelativeLayout>(R.id.rl_new_msg)?.visibility = View.VISIBLE
        }


        // Pull-to-refresh does not call the presenter; onRefreshListener restarts MainActivity
        // instead.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setOnRefreshListener(onRefreshListener)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        //下滑刷新,防止下滑refreshLayout.setEnabled一直为true
        recyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Top edge of the first attached child, or 0 for an empty list. Below 0 means that
                // child is partly scrolled off, so the swipe gesture is turned off and a downward
                // drag scrolls the list; e.g. a top of -40 disables it and a top of 0 enables it.
                val topRowVerticalPosition =
                    if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top

                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!.isEnabled =
                    topRowVerticalPosition >= 0
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }


    /**
     * Banner positions are treated as one past the goods index: position 1 opens
     * hotGoods.data.goods[0].
     */
    override fun OnBannerClick(position: Int) {
        GoodsDetailsActivity.actionStart(requireActivity(), hotGoods.data.goods[position - 1].message_id)
    }




    /**
     * The ViewPager page callbacks have no behaviour in this class.
     */
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }


    //刷新
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        // Starts a new MainActivity and finishes the current activity, rather than resetting page
        // and calling the presenter like the other reload paths.
        startActivity(Intent(context, MainActivity::class.java))
        activity?.finish()
    }

    //加载更多
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // Marks the request as a next-page load, so loadData raises page on success and showError
        // calls loadMoreFail on failure; the swipe spinner is also stopped.
        isRefresh = false
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!.isRefreshing = false
        // Asks for page + 1 without changing page, so after a failure the next load-more asks for
        // the same page again.
        mPresenter.request(page + 1)
    }

    //点击条目
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->

    }

    private val onJoinItemClickListener =
        BaseQuickAdapter.OnItemClickListener { adapter, view, position ->

        }

    /**
     * Opens WebViewActivity with type 12 and the tapped row's group_id; position indexes
     * groupRankingList directly.
     */
    private val onRankingItemClickListener =
        BaseQuickAdapter.OnItemClickListener { _, _, position ->
            startActivity(
                Intent(activity, WebViewActivity::class.java)
                    .putExtra("type", 12)
                    .putExtra("groupId", groupRankingList[position].group_id)
            )
        }


    /**
     * Attaches the presenter, sets up the feed list with mAdapter and its load-more and click
     * listeners, requests the group ranking with argument 3 and registers a double tap on the top
     * bar.
     */
    override fun lazyLoad() {
        mPresenter.attachView(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.let {
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            it.layoutManager = linearLayoutManager
            it.itemAnimator = DefaultItemAnimator()
            it.adapter = mAdapter
        }

        mAdapter.apply {
            // Binds the adapter to the same RecyclerView that setOnLoadMoreListener is given on
            // the next line.
            bindToRecyclerView(requireView().findViewById(R.id.recyclerView))
            setOnLoadMoreListener(onRequestLoadMoreListener, requireView().findViewById(R.id.recyclerView))
            onItemChildClickListener = this@NewHomeFragment.onItemChildClickListener
            onItemClickListener = this@NewHomeFragment.onItemClickListener
        }

        // Asked for here without waiting for loadRecommendGroups, which asks again when its data
        // is 1.
        mPresenter.groupRanking(3)//排行榜数据

        // Until loadRecommendGroups answers, the join section stays hidden and the ranking block
        // shows, the same as that method's data == 1 case.
        tvJoin?.visibility = View.GONE
        rcvJoin?.visibility = View.GONE
        llRank?.visibility = View.VISIBLE

        //双击GoTop
        DoubleClick.registerDoubleClickListener(
            requireView().findViewById(R.id.rl_top),
            object : OnDoubleClickListener {
                override fun OnSingleClick(v: View?) {

                }

                // A double tap runs GoTopTask on the feed list with firstPosition; a single tap
                // does nothing.
                override fun OnDoubleClick(v: View?) {
                    val task = DoubleClick.GoTopTask(requireView().findViewById(R.id.recyclerView) as RecyclerView)
                    task.execute(firstPosition)
                }
            })

    }


    //操作item事件
    private val onItemChildClickListener =
        BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_header -> {
                    // board_state 1 sends a sign request; 3 opens the preparation screen with the
                    // message id, the row position and from = main; any other state does nothing.
                    when (itemList[position].board_state) {
                        1 -> {
                            // Must be set before the sign request, because signSuccess reads the
                            // row from offPosition rather than getting a position.
                            offPosition = position
                            //do http请求
                            mPresenter.sign(itemList[position].message_id)
                        }
                        3 -> {
                            //进入准备阶段
                            val intent = Intent()
                            intent.setClass(requireActivity(), Wait2StartNActivity::class.java)
                            intent.putExtra("message_id", itemList[position].message_id)
                            intent.putExtra("position", position)
                            intent.putExtra("from", "main")//进入准备界面来自mainFragment
                            startActivity(intent)
                        }
                    }
                }
                R.id.bt_buy_now -> {
                    GoodsDetailsActivity.actionStart(requireActivity(), itemList[position].message_id)
                }
                R.id.iv_main_more -> {
                    // Action sheet with three choices: block the row's user by user_id, block the
                    // event by message_id together with the row position, or report the
                    // message_id.
                    MyActionSheetDialog(activity).builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem(
                            "屏蔽用户", MyActionSheetDialog.SheetItemColor.Black
                        ) {
                            //do http请求
                            mPresenter.blackUser(itemList[position].user_id)
                        }
                        .addSheetItem(
                            "屏蔽事件", MyActionSheetDialog.SheetItemColor.Black
                        ) {
                            //do http请求
                            mPresenter.blackEvent(itemList[position].message_id, position)
                        }
                        .addSheetItem(
                            "举报用户", MyActionSheetDialog.SheetItemColor.Black
                        ) { mPresenter.report(itemList[position].message_id) }
                        .show()
                }
            }
        }


    override fun hotsResult(mBean: HotGoods) {
    }


    /**
     * Copies profile fields into the Preference-backed fields and keeps official_group_id in
     * groupId.
     */
    override fun loadProfile(mBean: ProfileBean.DataBean) {//个人资料数据
        avatar = mBean.avatar + ""
        username = mBean.username
        mobile = mBean.mobile
        groupId = mBean.official_group_id
    }


    /**
     * Row index of the last sign request, written by the header tap handler and read by
     * signSuccess.
     */
    private var offPosition = 0
    /**
     * Reads only the has-more flag from mBean. On a next-page load page goes up by one first; then
     * load-more is marked complete when more pages exist and ended otherwise, with isRefresh
     * passed to loadMoreEnd.
     */
    override fun loadData(mBean: HomeBean.DataBean, json: String) {
        if (!isRefresh) page += 1
        if (mBean.isHas_more) mAdapter.loadMoreComplete() else mAdapter.loadMoreEnd(isRefresh)
    }

    /**
     * data 1 requests the ranking and shows its block; any other value hides the block. The join
     * section is hidden in both cases.
     */
    override fun loadRecommendGroups(mBean: ShowGroupRankBean) {
        if (mBean.data == 1) {//0不显示，1排行榜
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


    /**
     * Clears and refills the list that mRankingAdapter was built with, logs it as JSON, then
     * redraws the ranking.
     */
    override fun loadGroupRanking(mBean: List<GroupRankingBean.DataBean>) {
        groupRankingList.clear()
        groupRankingList.addAll(mBean)
        Logger.e("数据打印: ${Gson().toJson(groupRankingList)}")
        mRankingAdapter.notifyDataSetChanged()
    }


    /**
     * Sets the new board_state of the row at offPosition from its begintime, compared in seconds
     * with the current epoch time. A start 300 s or less away, or already past, gives 3, the state
     * whose tap opens the preparation screen; later starts give 2. Example: now + 120 gives 3, now
     * + 600 gives 2.
     */
    override fun signSuccess() {
        if (itemList[offPosition].begintime.toInt() - (System.currentTimeMillis() / 1000).toInt()<=300) {
            itemList[offPosition].board_state = 3
        } else {
            itemList[offPosition].board_state = 2
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Does nothing unless unreadnoticenum is above 0.
     */
    override fun loadNoticeData(mBean: NoticeBean.DataBean, json: String) {
        if (mBean.unreadnoticenum > 0) {
            // While the fragment is resumed, the notice dialog opens at once. Otherwise it opens
            // after one second with the last received json, and is skipped if the fragment is no
            // longer attached by then.
            if (isForeground) {
                startActivity(
                    Intent(activity, MainDialogActivity::class.java)
                        .putExtra("dataJson", json)
                )
                activity?.overridePendingTransition(R.anim.actionsheet_dialog_in, R.anim.actionsheet_dialog_out)
            } else {
                // The field keeps this JSON, but the delayed task below sends the json parameter
                // it captured.
                this.json = json
                if (this.json.isNotEmpty()) {
                    android.os.Handler().postDelayed(Runnable {
                        if (!isAdded) return@Runnable
                        startActivity(
                            Intent(activity, MainDialogActivity::class.java)
                                .putExtra("dataJson", json)
                        )
                        activity?.overridePendingTransition(R.anim.actionsheet_dialog_in, R.anim.actionsheet_dialog_out)
                    }, 1000)


                }

            }
        }
    }



    /**
     * Handles taps on the header's search, change and create views and on the add button. The type
     * extras are sent as strings, and opening group creation also finishes the current activity.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_search -> {
                startActivity(Intent(activity, SearchActivity::class.java))
            }
            R.id.tv_change -> {
                startActivity(
                    Intent(activity, GroupActiveRankingActivity::class.java)
                        .putExtra("type", "2")
                )
            }
            R.id.iv_create -> {
                startActivity(
                    Intent(activity, CreateGroupActivity::class.java)
                        .putExtra("type", "1")
                )
                activity?.finish()
            }
            R.id.iv_add -> {
                startActivity(Intent(activity, ChooseReleaseTypeActivity::class.java))
            }
        }
    }


    /**
     * The swipe spinner shows only for page-1 reloads; a next-page load leaves it off.
     */
    override fun showLoading() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!.isRefreshing = isRefresh
    }


    /**
     * After a page-1 reload, turns load-more back on to undo the setEnableLoadMore(false) that
     * every reload path runs first.
     */
    override fun hideLoading() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        if (isRefresh) mAdapter.setEnableLoadMore(true)
    }

    /**
     * A failed page-1 reload turns load-more back on; a failed next-page load marks the footer as
     * failed and leaves page as it was.
     */
    override fun showError(errorMsg: String) {
        showToast(this, errorMsg)
        if (isRefresh) mAdapter.setEnableLoadMore(true) else mAdapter.loadMoreFail()
    }

    override fun showScanMsg(msg: String) {
        showToast(this, msg)
    }

    override fun showDialog() {
        mDialog.show()
    }

    override fun hideDialog() {
        mDialog.dismiss()
    }


    override fun loadMessage(data: BaseBean) {
        showToast(this, data.msg)
    }

    /**
     * Removes the row at position and notifies the adapter; an exception such as an out-of-range
     * position is caught and sent to CrashReport.
     */
    override fun loadEventMessage(data: BaseBean, position: Int) {
        try {
            itemList.removeAt(position)
            mAdapter.notifyItemRemoved(position)
            mAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
    }


    /**
     * Shows the message, then reloads from page 1. Load-more is turned off first so the list
     * cannot ask for page 2 while page 1 is pending, and hideLoading turns it on again.
     */
    override fun loadUserMessage(data: BaseBean) {
        showToast(this, data.msg)
        try {
            isRefresh = true
            mAdapter.setEnableLoadMore(false)
            page = 1
            //do http
            mPresenter.request(page)
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }

    }

    /**
     * Reports every menu item as handled without acting on it.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return true
    }

    /**
     * Logs the request code; the two arrays appear as object references, not their contents.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        Logger.e("$requestCode...$permissions...$grantResults")
    }

    /**
     * 开启
     */
    override fun useEventBus(): Boolean = true

    /**
     * Asks the presenter for the profile again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshMainProfileEvent(event: RefreshMainProfileEvent) {
        //刷新首页个人资料,再请求个人资料
        mPresenter.getProfile()
    }

    /**
     * Same page-1 reload as loadUserMessage, without a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: RefreshEvent) {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        //do http
        mPresenter.request(page)
    }

    /**
     * Same page-1 reload as loadUserMessage, without a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshEvent(event: EditEventSuccessAndRefreshEvent) {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        //do http
        mPresenter.request(page)
    }

    /**
     * Only from == 2 changes a row. A count of -1 means leave that count alone, so commentNum 5
     * with zanNumber -1 changes only commentcount. position indexes itemList directly, unlike the
     * state events below, and any exception is dropped without a log.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshMainCommentAndZanEvent(event: RefreshMainCommentAndZanEvent) {
        try {
            val position = event.position
            when (event.from) {
                1 -> {
                }
                2 -> {
                    try {
                        if (event.commentNum != -1) {
                            itemList[position].commentcount = event.commentNum
                        }
                        if (event.zanNumber != -1) {
                            itemList[position].zancount = event.zanNumber
                        }
                        mAdapter.notifyDataSetChanged()
                    } catch (e: Exception) {
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    //刷新首页状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshMainStateEvent(event: RefreshMainStateEvent) {
        try {
            // Event positions are one past the itemList index: position 3 updates itemList[2]. An
            // exception such as an out-of-range index is caught and only logged.
            val position = event.position - 1
            val state = event.state
            itemList[position].state = state
            mAdapter.notifyDataSetChanged()
            Logger.e("支付成功: $position...$state")
        } catch (e: Exception) {
            Logger.e("支付成功: $e")
        }
    }


    /***
     * 报名成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySuccessAndRefreshMySignedEvent(event: ApplySuccessEvent) {
        try {
            // Paid sign-up: takes the row state from the event and converts goodId to good_id,
            // using the same one-past index as above; exceptions go to CrashReport.
            val position = event.position - 1
            val state = event.state
            val goodID = event.goodId
            itemList[position].state = state
            itemList[position].good_id = goodID.toInt()
            mAdapter.notifyDataSetChanged()


        } catch (e: java.lang.Exception) {
            CrashReport.postCatchedException(e)
        }
    }


    /***
     * 免费报名成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun applySuccessAndRefreshEvent(event: ApplySuccessForFreeEvent) {

        try {
            val position = event.position - 1
            // Free sign-up: like the paid case, but the state is always 2.
            val state = 2
            val goodID = event.goodId
            itemList[position].state = state
            itemList[position].good_id = goodID.toInt()
            mAdapter.notifyDataSetChanged()

        } catch (e: java.lang.Exception) {
            CrashReport.postCatchedException(e)
        }
    }


    /***
     * 私董会人数不足结束
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun boardFinishEvent(event: BoardFinishEvent) {
        // Page-1 reload as in loadUserMessage, logged before the request.
        try {
            Logger.e("私董会人数不足结束boardFinishEvent: ")
            isRefresh = true
            mAdapter.setEnableLoadMore(false)
            page = 1
            //do http
            mPresenter.request(page)
        } catch (e: java.lang.Exception) {
            Logger.e("私董会人数不足结束boardFinishEvent: ")
            CrashReport.postCatchedException(e)
        }
    }


    //for 极光
    private fun registerMessageReceiver() {
        // A new receiver instance is registered with LocalBroadcastManager for
        // MESSAGE_RECEIVED_ACTION only.
        mMessageReceiver = MessageReceiver()
        val filter = IntentFilter()
        filter.priority = 1000//设置优先级
        filter.addAction(MESSAGE_RECEIVED_ACTION)
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(mMessageReceiver!!, filter)
    }

    /**
     * Inner class, so it can reach the fragment's presenter, fields and isAdded. It parses the
     * message extra as JSON into UnReadMessageNumBean and picks a branch from the bean's type
     * together with the type extra.
     */
    inner class MessageReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.e("MessageReceiver收到消息推送:" + intent.action)
            try {
                if (MESSAGE_RECEIVED_ACTION == intent.action) {

                    // A missing message extra is replaced before parsing, and a bean that parses
                    // to null is skipped by the check below.
                    val messge = intent.getStringExtra(KEY_MESSAGE) ?: ""
                    val type = intent.getIntExtra(KEY_TYPE, 1)



                    val mBean = Gson().fromJson(messge, UnReadMessageNumBean::class.java)
                    if (mBean != null) {
                        // type 1 with extra type 2 asks the presenter for the new notice and posts
                        // the home red point event.
                        if (mBean.type == 1 && type == 2) {//更新公告，首页红点
                            mPresenter.receiveNewNotice()
                            EventBus.getDefault().post(ShowOrHideHomeRedPointEvent(1))
                        } else if (mBean.type == 8 && type == 2) {//勋章激活
                            // The medal dialog waits three seconds before opening and is skipped
                            // if the fragment is no longer attached to an activity at that time.
                            android.os.Handler().postDelayed(Runnable {
                                if (!isAdded) return@Runnable
                                startActivity(
                                    Intent(activity, MedalDialogActivity::class.java)
                                        .putExtra("dataJson", messge)
                                )
                                activity?.overridePendingTransition(
                                    R.anim.actionsheet_dialog_in,
                                    R.anim.actionsheet_dialog_out
                                )
                            }, 3000)

                        } else if (mBean.type == 9 && type == 2) {//荣誉激活
                            startActivity(
                                Intent(activity, HonorDialogActivity::class.java)
                                    .putExtra("dataJson", messge)
                            )
                            activity?.overridePendingTransition(R.anim.actionsheet_dialog_in, R.anim.actionsheet_dialog_out)
                        } else if (mBean.type == 13 && type == 2) {
                            isRefresh = true
                            mAdapter.setEnableLoadMore(false)
                            page = 1
                            //do http
                            mPresenter.request(page)
                        } else if (mBean.type == 2 || mBean.type == 3 || mBean.type == 4 || mBean.type == 15 || (mBean.type == 16 && type == 2)) {
                            EventBus.getDefault().post(ShowOrHideChatRedPointEvent(1, mBean.unReadMessageNum))
                            unReadRingNum = mBean.unReadMessageNum
                            EventBus.getDefault().post(ShowOrHideMainChatRedPointEvent(2))
                            tvUnRead?.text = mBean.unReadMessageNum.toString()
                            unReadNumber = mBean.unReadMessageNum.toString()
                        } else {
                            // Every other case, including types 1, 8, 9 and 13 with an extra type
                            // other than 2, only updates the unread text and its saved copy, and
                            // only when the count is not 0.
                            if (mBean.unReadMessageNum != 0) {
                                tvUnRead?.text = mBean.unReadMessageNum.toString()
                                unReadNumber = mBean.unReadMessageNum.toString()
                            }
                        }

                        Logger.e("MainFragment接受JPush..未读消息数=$unReadNumber,type=$type")
                    }
                }
            } catch (e: Exception) {
                // Exceptions thrown during onReceive, such as a JSON parse failure, are sent to
                // CrashReport; the delayed medal task runs later, outside this try.
                CrashReport.postCatchedException(e)
            }
        }
    }


    /**
     * Sets the shared static flag that loadNoticeData reads; it follows whichever instance resumed
     * or paused last.
     */
    override fun onResume() {
        isForeground = true
        super.onResume()
    }

    override fun onPause() {
        isForeground = false
        super.onPause()
    }

    override fun onDestroy() {
        // Undoes registerMessageReceiver, which initView called, so mMessageReceiver is set here.
        LocalBroadcastManager.getInstance(requireActivity() as MainActivity).unregisterReceiver(mMessageReceiver!!)
        super.onDestroy()
    }

}
