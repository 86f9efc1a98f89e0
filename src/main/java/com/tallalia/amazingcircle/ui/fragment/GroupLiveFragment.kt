/*
 * Shows a group's live-stream list in a paged, pull-to-refresh RecyclerView, under a header with
 * member-intro avatars and links to the intro list and extended-group screens. lazyLoad reads the
 * group settings from the fragment arguments and asks the presenter for page 1, plus the intro
 * list when intros are public; results come back through the contract callbacks such as
 * loadGroupLives and showError. isRefresh and page are shared state: the refresh, load-more,
 * reload and EventBus handlers set them before each request, and the callbacks read isRefresh to
 * choose between replacing and appending rows. Row clicks open playback or the signed list, or
 * confirm a delete whose success callback removes the row.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseFragment
import com.tallalia.amazingcircle.event.ActivityCreateSuccessAndRefreshGroupDetailEvent
import com.tallalia.amazingcircle.event.PaySuccessAndRefreshGroupDetailEvent
import com.tallalia.amazingcircle.mvp.contract.GroupMessagesContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupLivesBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberListBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessagesBean
import com.tallalia.amazingcircle.mvp.model.bean.IsTopicDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.LiveListBean
import com.tallalia.amazingcircle.mvp.presenter.GroupMessagesPresenter
import com.tallalia.amazingcircle.ui.activity.circle.ExtendGroupActivity
import com.tallalia.amazingcircle.ui.activity.circle.GroupLiveSignedListActivity
import com.tallalia.amazingcircle.ui.activity.circle.IntroListActivity
import com.tallalia.amazingcircle.ui.adapter.GroupMessages_LiveAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.PileAvertView
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.android.synthetic.main.fragment_event.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupLiveFragment : BaseFragment(), GroupMessagesContract.View, View.OnClickListener {

    /**
     * These header views are looked up in initView and stay null until then, so every use goes
     * through a safe call.
     */
    private var ll_top: LinearLayout? = null
    private var ll_extend_group: LinearLayout? = null
    private var pileAvertView: PileAvertView? = null
    private var tvSignedList: TextView? = null
    /**
     * Copies of the fragment arguments, filled in lazyLoad and only passed on to the screens
     * opened from the header.
     */
    private var isintro: Int = 0
    private var isMaster: Int = 0
    private var set_extend_public: Int = 0
    private var set_member_intro_public: Int = 0
    /**
     * The adapter is built on this same list object, so refreshes change it in place and notify;
     * giving it a new list would detach it from the adapter.
     */
    internal var itemList = ArrayList<GroupLivesBean.DataBean.ListBean>()
    /**
     * Holds only the latest load-more page, which is handed to addData to be appended.
     */
    private var addMoreList = ArrayList<GroupLivesBean.DataBean.ListBean>()
    /**
     * Stays -1 until lazyLoad runs, and the create-success event handler checks for that.
     */
    private var groupId: Int = -1
    private var group_level: Int = -1
    private var groupname: String = ""
    override fun attachLayoutRes(): Int {
        return R.layout.fragment_event
    }

    /**
     * Attached in initView and detached in onDestroy, so callbacks only arrive while the view
     * exists.
     */
    internal val mPresenter: GroupMessagesPresenter by lazy { GroupMessagesPresenter() }
    private val mAdapter: GroupMessages_LiveAdapter by lazy { GroupMessages_LiveAdapter(itemList, R.layout.item_groupmessage_live) }

    /**
     * True means the next list result replaces the rows, false means it is appended. It starts
     * true so the first response from lazyLoad replaces the empty list.
     */
    private var isRefresh: Boolean = true
    /**
     * The last page requested; the refresh paths reset it to 1 and load-more advances it.
     */
    private var page: Int = 1

    override fun initView() {
        val headerView = View.inflate(activity, R.layout.header_groupdetail, null)
        ll_top = headerView.findViewById(R.id.ll_top)
        ll_extend_group = headerView.findViewById(R.id.ll_extend_group)
        pileAvertView = headerView.findViewById(R.id.pileAvertView)
        tvSignedList = headerView.findViewById(R.id.tv_signed_list)
        mPresenter.attachView(this)
        ll_top?.setOnClickListener(this)
        ll_extend_group?.setOnClickListener(this)
        tvSignedList?.setOnClickListener(this)
        // The spinner is shown up front because the first request is sent from lazyLoad without a
        // pull.
        swipeRefreshLayout.setRefreshing(true)
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        // The adapter must be bound to the RecyclerView before setEmptyView with a layout id,
        // since that layout is inflated against the bound view.
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
        mAdapter.onItemClickListener = onItemClickListener
        mAdapter.onItemChildClickListener = onItemChlidClickListener
        mAdapter.setEmptyView(R.layout.empty_data_top)
        // With setHeaderAndEmpty(true), the empty layout appears below the header instead of
        // replacing it.
        mAdapter.setHeaderAndEmpty(true)
        mAdapter.addHeaderView(headerView)
    }

    /**
     * The ?: defaults apply only when arguments is null; Bundle.getInt returns 0 for a missing
     * key, so a missing "groupId" gives 0, not -1.
     */
    override fun lazyLoad() {
        groupId = arguments?.getInt("groupId") ?: -1
        isintro = arguments?.getInt("isintro") ?: 0
        isMaster = arguments?.getInt("isMaster") ?: 0
        group_level = arguments?.getInt("group_level") ?: -1
        set_extend_public = arguments?.getInt("set_extend_public") ?: 0
        groupname = arguments?.getString("groupname") ?: ""
        mPresenter.groupLives(groupId, 1)
        set_member_intro_public = arguments?.getInt("set_member_intro_public") ?: 0
        // The intro header shows only when member intros are public; in that case a group_level of
        // 3 still hides the extend-group entry.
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
     * Only a refresh shows the top spinner; a load-more shows the adapter's footer instead.
     */
    override fun showLoading() {
        swipeRefreshLayout.setRefreshing(isRefresh)
    }

    /**
     * A refresh disables load-more before it starts, so it is turned back on here once the refresh
     * ends.
     */
    override fun hideLoading() {
        swipeRefreshLayout?.setRefreshing(false)
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        }
    }

    /**
     * A failed refresh just turns load-more back on, while a failed load-more shows the footer's
     * retry state.
     */
    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        } else {
            // Only a failed load-more (the footer is loading) rolls the page back.
            if (mAdapter.isLoading) page -= 1
            mAdapter.loadMoreFail()
        }
    }

    /**
     * Example: a refresh returning 10 rows with has_more true replaces itemList and calls
     * loadMoreComplete; a later load-more with has_more false appends its rows and calls
     * loadMoreEnd(false), which shows the end footer. loadMoreEnd(true) after a refresh hides that
     * footer.
     */
    override fun loadGroupLives(mBean: GroupLivesBean.DataBean) {

        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }
        if (isRefresh) {
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.addData(addMoreList)
        }
        if (!mBean.isHas_more) {
            mAdapter.loadMoreEnd(isRefresh)
        } else {
            mAdapter.loadMoreComplete()
        }
    }

    override fun loadData(mBean: GroupMessagesBean.DataBean) {

    }

    /**
     * Only the first four avatars are kept (index 0 to 3). With six members, avatars 0 to 3 go to
     * the pile view and 4 and 5 are dropped.
     */
    override fun loadUserIntroList(mBean: GroupMemberListBean) {
        val headImgList = arrayListOf<String>()
        headImgList.clear()
        val urls = mBean.getData().list
        var index = 0
        for (url in urls) {
            if (index <= 3) {
                headImgList.add("" + url.avatar)
            }
            index++
        }
        pileAvertView?.setAvertImages(headImgList)
    }

    /**
     * Removes the row at the given data position. Any exception, such as an index that is no
     * longer valid, is reported to Bugly instead of being thrown.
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
     * After the server message is shown, the list reloads from page 1 as a refresh, in the same
     * way as a pull.
     */
    override fun loadUserMessage(data: BaseBean) {
        val msg = data.msg
        showToast(msg)
        try {
            isRefresh = true
            mAdapter.setEnableLoadMore(false)
            page = 1
            mPresenter.groupLives(groupId, 1)
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }

    }

    override fun loadTopInfo(data: BaseBean) {

    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_top -> {
                startActivity(Intent(activity, IntroListActivity::class.java)
                        .putExtra("groupId", groupId)
                        .putExtra("isIntro", isintro)
                )
            }
            R.id.ll_extend_group -> {
                startActivity(Intent(activity, ExtendGroupActivity::class.java)
                        .putExtra("isMaster", isMaster)
                        .putExtra("groupId", groupId)
                        .putExtra("groupName", groupname)
                        .putExtra("set_extend_public", set_extend_public)
                )
            }
        }
    }

    /**
     * 上拉加载更多
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // Setting this to false makes loadGroupLives append the page, and the pull spinner is
        // cleared so that both indicators are never shown together.
        isRefresh = false
        swipeRefreshLayout.setRefreshing(false)
        // The page is advanced before the request and rolled back in showError, so a retry after
        // loadMoreFail asks for the same page.
        ++page
        mPresenter.groupLives(groupId, page)
    }
    /**
     * 刷新
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        // Load-more is paused so a footer request cannot overlap the refresh; hideLoading or
        // showError turn it back on.
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.groupLives(groupId, 1)
        if (set_member_intro_public == 1) {
            mPresenter.getUserIntroList(groupId, 1)
        }
    }


    /**
     * The adapter passes a data position that already excludes the header. State 3 only shows a
     * toast, state 2 either publishes (when isanchor is 1) or plays, and any other state does
     * nothing.
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->

        if (itemList.size != 0) {
            var state = itemList[position].state
            if (state == 3) {
                showToast("该直播不能回放，下次记得参加哦~")
            } else if (state == 2) {
                if (itemList.get(position).isanchor == 1) {
                    var userId = itemList.get(position).user_id
                    var userName = itemList.get(position).name
                    var groupname = itemList.get(position).groupname
                    var headimg = itemList.get(position).headimg
                    var shareurl = itemList.get(position).shareurl
                    startPublish(userId, userName, groupname, headimg, shareurl)
                } else {
                    //跳转看直播页面
                    val item = LiveListBean.DataBean.ListBean()
                    item.setHeadimg("" + itemList[position].headimg)
                    item.setName(itemList[position].name)
                    item.setRoom_id(itemList[position].room_id)
                    item.pull_url = itemList[position].pull_url
                    item.groupname = itemList[position].groupname
                    item.createtime = itemList[position].createtime
                    item.user_id = itemList[position].user_id
                    startLivePlay(item)
                }
            }
        }
    }


    /**
     * The position is captured when the sheet opens and passed through the presenter, so
     * delHistoryLiveSuccess later removes the row at that same index.
     */
    private val onItemChlidClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->

        if (view?.id == R.id.tv_signed_list) {
            startActivity(Intent(activity, GroupLiveSignedListActivity::class.java)
                    .putExtra("glid", itemList.get(position).glid)
            )
        } else if (view?.id == R.id.iv_clear) {
            ActionSheetDialog(activity).builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("删除此条直播历史", ActionSheetDialog.SheetItemColor.Red,
                            ActionSheetDialog.OnSheetItemClickListener {
                                mPresenter.deleteHistoryLive(itemList.get(position).glid, itemList.get(position).group_id, position)
                            }).show()
        }
    }

    /**
     * 开始推流
     */
    private fun startPublish(userId: Int, userName: String, groupname: String, headimg: String, shareurl: String) {

    }

    /**
     * 开始拉流
     */
    private fun startLivePlay(item: LiveListBean.DataBean.ListBean) {

    }

    /**
     * Both delete callbacks take a data position and remove that row from itemList before
     * notifying the adapter.
     */
    override fun delSuccess(position: Int) {
        itemList.removeAt(position)
        mAdapter.notifyItemRemoved(position)
        mAdapter.notifyDataSetChanged()

    }

    override fun delHistoryLiveSuccess(position: Int) {
        itemList.removeAt(position)
        mAdapter.notifyItemRemoved(position)
        mAdapter.notifyDataSetChanged()
    }

    override fun loadIsTopicDetail(mBean: IsTopicDetailBean.DataBean) {

    }

    /**
     * Runs on the main thread through EventBus. The event's position is a data position, so the
     * header count is added for the adapter; with one header, position 2 refreshes item 3. An
     * invalid position is silently ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshMainStateEvent(event: PaySuccessAndRefreshGroupDetailEvent) {
        try {
            var position = event.position
            var state = event.state
            itemList.get(position).setState(state)
            mAdapter.notifyItemChanged(position + mAdapter.headerLayoutCount)
        } catch (e: Exception) {

        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun activityCreateSuccessAndRefreshGroupDetailEvent(event: ActivityCreateSuccessAndRefreshGroupDetailEvent) {
        if (groupId != -1) {
            // This reloads page 1 as a refresh, so it replaces the current rows, page restarts at
            // 1 and load-more is paused until it finishes.
            isRefresh = true
            mAdapter.setEnableLoadMore(false)
            // The reload happens without a pull, so any visible pull spinner is cleared first.
            swipeRefreshLayout.setRefreshing(false)
            page = 1
            mPresenter.groupLives(groupId, 1)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching after super.onDestroy stops the presenter from calling back into a destroyed
        // fragment.
        mPresenter.detachView()
    }

}
