/*
 * Shows a group's event messages in a two-column list that can be pulled to refresh and grows by
 * pages as the user scrolls. A presenter fetches the data and calls back into this fragment's view
 * methods, such as loadData, showError and loadUserIntroList. The isRefresh and page fields are
 * shared by all these paths: every refresh entry point sets isRefresh, turns off load-more and
 * requests page 1, and the load-more listener clears isRefresh and asks for page + 1. The header
 * rows and the member avatars appear only when the fragment arguments allow it. Event bus messages
 * update single rows in place or reload the whole list.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseFragment
import com.tallalia.amazingcircle.event.ActivityCreateSuccessAndRefreshGroupDetailEvent
import com.tallalia.amazingcircle.event.ApplySuccessEvent
import com.tallalia.amazingcircle.event.PaySuccessAndRefreshGroupDetailEvent
import com.tallalia.amazingcircle.event.TopicCreateSuccessAndRefreshGroupDetailEvent
import com.tallalia.amazingcircle.imagepicker.view.GridSpacingItemDecoration
import com.tallalia.amazingcircle.mvp.contract.GroupMessagesContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupLivesBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberListBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessagesBean
import com.tallalia.amazingcircle.mvp.model.bean.IsTopicDetailBean
import com.tallalia.amazingcircle.mvp.presenter.GroupMessagesPresenter
import com.tallalia.amazingcircle.ui.activity.circle.BoardDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.BoardFinishActivity
import com.tallalia.amazingcircle.ui.activity.circle.EventDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.ExtendGroupActivity
import com.tallalia.amazingcircle.ui.activity.circle.IntroListActivity
import com.tallalia.amazingcircle.ui.activity.circle.TopicDetailActivity
import com.tallalia.amazingcircle.ui.adapter.GroupMessages_EventsAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.PileAvertView
import com.tallalia.amazingcircle.widget.iosdialog.MyActionSheetDialog
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.android.synthetic.main.fragment_event.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EventFragment : BaseFragment(), GroupMessagesContract.View, View.OnClickListener {

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Header views are looked up in initView and stay null until then, so every use goes through a
     * safe call.
     */
    private var ll_extend_group: LinearLayout? = null
    private var ll_top: LinearLayout? = null
    private var pileAvertView: PileAvertView? = null
    //组通知列表
    internal var itemList = ArrayList<GroupMessagesBean.DataBean.ListBean>()
    /**
     * Holds only the page just fetched in load-more mode, so that page can be handed to the
     * adapter's addData.
     */
    private var addMoreList = ArrayList<GroupMessagesBean.DataBean.ListBean>()
    //是否为管理员
    private var isMaster: Int = 0
    private var isintro: Int = 0
    //组ID
    private var groupId: Int = -1
    private var group_level: Int = -1
    private var groupname: String = ""

    private var set_extend_public: Int = 0

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_event
    }

    internal val mPresenter: GroupMessagesPresenter by lazy {
        GroupMessagesPresenter()
    }
    /**
     * The adapter is built over itemList, and the click handlers index itemList with the positions
     * the adapter reports.
     */
    private val mAdapter: GroupMessages_EventsAdapter by lazy {
        GroupMessages_EventsAdapter(itemList, R.layout.item_groupmessage_event)
    }

    /**
     * Attaches the presenter before anything can call it, then builds the header, the list and the
     * refresh control. The spinner is turned on here because the first request is sent from
     * lazyLoad.
     */
    override fun initView() {
        mPresenter.attachView(this)

        val headerView: View = View.inflate(activity, R.layout.header_groupdetail, null)
        ll_top = headerView.findViewById(R.id.ll_top)
        ll_extend_group = headerView.findViewById(R.id.ll_extend_group)
        pileAvertView = headerView.findViewById(R.id.pileAvertView)
        ll_top?.setOnClickListener(this)
        ll_extend_group?.setOnClickListener(this)
        //刷新
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)

        recyclerView.layoutManager = GridLayoutManager(activity, 2)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.addItemDecoration(GridSpacingItemDecoration(2, 0, false))
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
        mAdapter.setOnItemClickListener(onItemClickListener)
        mAdapter.onItemChildClickListener = onItemChlidClickListener
        mAdapter.setEmptyView(
            R.layout.empty_data_top
        )
        // Keeps the header visible even when the list is empty, so the member rows stay reachable.
        mAdapter.setHeaderAndEmpty(true)
        mAdapter.addHeaderView(headerView)

    }
    private var set_member_intro_public: Int = 0

    /**
     * Reads the arguments, with a fallback for each one that is missing, and requests page 1. The
     * header rows are shown only when set_member_intro_public is 1. Group level 3 hides just the
     * extend row, and only in that visible case is the avatar list fetched.
     */
    override fun lazyLoad() {
        groupId = arguments?.getInt("groupId") ?: -1
        isintro = arguments?.getInt("isintro") ?: 0
        isMaster = arguments?.getInt("isMaster") ?: 0
        group_level = arguments?.getInt("group_level") ?: -1
        set_extend_public = arguments?.getInt("set_extend_public") ?: 0
        groupname = arguments?.getString("groupname") ?: ""
        mPresenter.request(0, 2, groupId, 1)

        set_member_intro_public = arguments?.getInt("set_member_intro_public") ?: 0

        if (set_member_intro_public == 1) {
            ll_top?.visibility = View.VISIBLE
            if (group_level == 3) {
                ll_extend_group?.visibility = View.GONE
            } else {
                ll_extend_group?.visibility = View.VISIBLE
            }
            mPresenter.getUserIntroList(groupId, 1)
        } else {
            ll_top?.visibility = View.GONE
            ll_extend_group?.visibility = View.GONE
        }

    }

    /**
     * Follows isRefresh, so a load-more request does not bring the pull-to-refresh spinner back.
     */
    override fun showLoading() {
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    /**
     * The null check covers a callback that arrives when the layout's views are no longer there.
     * Load-more is turned back on only after a refresh, because every refresh path turns it off.
     */
    override fun hideLoading() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.isRefreshing = false
        }
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        }
    }

    /**
     * After a failed refresh, load-more is simply turned back on. After a failed page,
     * loadMoreFail lets the adapter offer a retry, and page stays where it was.
     */
    override fun showError(errorMsg: String) {
        showToast(this, errorMsg)
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        } else {
            mAdapter.loadMoreFail()
        }
    }

    /**
     * A refresh replaces itemList and redraws everything. A load-more appends the new page and
     * advances page, so page always names the last page that loaded. When isHas_more is false,
     * loadMoreEnd is passed isRefresh, so a first page and an appended page end the list
     * differently.
     */
    override fun loadData(mBean: GroupMessagesBean.DataBean) {

        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean!!.list)
            page++
        }
        if (isRefresh) {
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.addData(addMoreList)
        }
        if (mBean.isHas_more) {
            mAdapter.loadMoreComplete()
        } else {
            mAdapter.loadMoreEnd(isRefresh)
        }
    }

    /**
     * Keeps the avatars at indices 0 through 3. For example, with six members only the first four
     * are passed to the pile view, and a list of two gives two.
     */
    override fun loadUserIntroList(mBean: GroupMemberListBean) {
        val images = ArrayList<String>()
        images.clear()

        var i = 0
        for (datas in mBean.data.list) {
            if (i <= 3) {
                images.add("" + datas.avatar)
            }
            i++
        }

        pileAvertView?.setAvertImages(images)
    }

    /**
     * Called after blackEvent succeeds, with the row position that was captured when the menu
     * opened. If the list has changed since then, the removal can throw; the exception is reported
     * instead of crashing.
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

    //是否刷新
    private var isRefresh = true
    private var page = 1
    /**
     * Called after reporting or blocking a user; it shows the server message and reloads from page
     * 1 so that rows hidden by the server disappear.
     */
    override fun loadUserMessage(data: BaseBean) {
        val msg = data.msg
        showToast(this, msg)
        try {
            isRefresh = true
            mAdapter.setEnableLoadMore(false)
            page = 1
            mPresenter.request(0, 2, groupId, 1)
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
    }

    override fun loadGroupLives(data: GroupLivesBean.DataBean) {

    }

    override fun delHistoryLiveSuccess(position: Int) {

    }

    /**
     * 刷新
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(0, 2, groupId, 1)
        if (set_member_intro_public == 1) {
            mPresenter.getUserIntroList(groupId, 1)
        }
    }

    /**
     * 加载更多
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // Stops the swipe spinner so the refresh and load-more indicators never show together.
        // page is advanced only once the next page has loaded, so a failed page is asked for again.
        isRefresh = false
        swipeRefreshLayout.isRefreshing = false
        mPresenter.request(0, 2, groupId, page + 1)
    }
    /**
     * Reloads from page 1 in the same way as loadUserMessage, but without the try/catch.
     */
    override fun loadTopInfo(data: BaseBean) {
        val msg = data.msg
        showToast(this, msg)
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(0, 2, groupId, 1)
    }

    override fun loadIsTopicDetail(mBean: IsTopicDetailBean.DataBean) {

    }

    /**
     * 查看更多
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.ll_extend_group) {
            startActivity(
                Intent(activity, ExtendGroupActivity::class.java)
                    .putExtra("isMaster", isMaster)
                    .putExtra("groupId", groupId)
                    .putExtra("groupName", groupname)
                    .putExtra("set_extend_public", set_extend_public)
            )
        } else if (v?.id == R.id.ll_top) {
            startActivity(
                Intent(activity, IntroListActivity::class.java)
                    .putExtra("groupId", groupId)
                    .putExtra("isIntro", isintro)
            )
        }
    }

    /**
     * Unlike loadEventMessage, this removal is not wrapped in a try/catch, so a stale position
     * throws here.
     */
    override fun delSuccess(position: Int) {
        itemList.removeAt(position)
        mAdapter.notifyItemRemoved(position)
        mAdapter.notifyDataSetChanged()
    }
    //跳转详情
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        if (itemList.size == 0) {
            return@OnItemClickListener
        } else {
            if (itemList.size != 0) {
                var intent: Intent? = null
                if (itemList[position].category == 1) {
                    //话题
                    intent = Intent(activity, TopicDetailActivity::class.java)
                } else if (itemList[position].category == 2) {
                    //活动
                    intent = Intent(activity, EventDetailActivity::class.java)
                    intent.putExtra("from_gid", itemList[position].from_gid)
                } else if (itemList[position].category == 5) {
                    //记功簿
                    intent = if (itemList[position].board_state == 5) {
                        Intent(activity, BoardFinishActivity::class.java)
                    } else {
                        Intent(activity, BoardDetailActivity::class.java)
                    }
                }
                intent?.putExtra("message_id", itemList[position].message_id)
                startActivity(intent)
            }
        }
    }

    /**
     * Builds the "more" menu for a row from two independent checks. Rows where is_sponsor is not 1
     * get report, block-user and block-event items. The delete item is added only when ismaster is
     * 1 and the category is not 2. For example, a master's topic row with is_sponsor 1 shows
     * delete alone. The block-event and delete items pass position so that their callbacks can
     * remove that row.
     */
    private val onItemChlidClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
            if (view?.id == R.id.iv_more) {
                val dialog = MyActionSheetDialog(activity).builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                if (itemList[position].is_sponsor != 1) {
                    dialog.addSheetItem("举报用户", MyActionSheetDialog.SheetItemColor.Black, MyActionSheetDialog.OnSheetItemClickListener { //举报
                        mPresenter.report(itemList[position].message_id)
                    })
                        .addSheetItem("屏蔽用户", MyActionSheetDialog.SheetItemColor.Black, MyActionSheetDialog.OnSheetItemClickListener {//屏蔽用户
                            mPresenter.blackUser(itemList[position].user_id)
                        })
                        .addSheetItem("屏蔽事件", MyActionSheetDialog.SheetItemColor.Black, MyActionSheetDialog.OnSheetItemClickListener { //屏蔽事件
                            mPresenter.blackEvent(itemList[position].message_id, position)
                        })
                }
                if (itemList[position].ismaster == 1 && itemList[position].category != 2) {
                    dialog.addSheetItem("删除事件", MyActionSheetDialog.SheetItemColor.Red, MyActionSheetDialog.OnSheetItemClickListener { //删除事件
                        mPresenter.delete(position, itemList[position].message_id)
                    }).show()
                } else {
                    dialog.show()
                }
            }
        }
    }

    /**
     * Detaches the presenter so that late callbacks are no longer delivered to this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
    /**
     * Updates the state of one row at the position carried by the event. An index outside itemList
     * throws, and the empty catch drops the update without a message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshMainStateEvent(event: PaySuccessAndRefreshGroupDetailEvent) {
        try {
            val p = event.position
            val state = event.state
            itemList[p].state = state
            mAdapter.notifyItemChanged(p)
        } catch (e: Exception) {
        }
    }
    //接收事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySuccessAndRefreshMySignedEvent(event: ApplySuccessEvent) {
        try {
            val p = event.position
            val state = event.state
            val goodID = event.goodId
            itemList[p].state = state
            itemList[p].good_id = goodID.toInt()
            mAdapter.notifyItemChanged(p)
        } catch (e: Exception) {
        }

    }

    /**
     * A newly created activity reloads the list from page 1; the groupId check skips the reload
     * until the arguments have been read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun activityCreateSuccessAndRefreshGroupDetailEvent(event: ActivityCreateSuccessAndRefreshGroupDetailEvent) {
        if (groupId != -1) {
            isRefresh = true
            mAdapter.setEnableLoadMore(false)
            page = 1
            mPresenter.request(0, 2, groupId, 1)
        }
    }

    /**
     * Reloads in the same way as the activity-created handler, this time for a newly created
     * topic.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun topicCreateSuccessAndRefreshGroupDetailEvent(event: TopicCreateSuccessAndRefreshGroupDetailEvent) {
        if (groupId != -1) {
            isRefresh = true
            mAdapter.setEnableLoadMore(false)
            page = 1
            mPresenter.request(0, 2, groupId, 1)
        }
    }
}
