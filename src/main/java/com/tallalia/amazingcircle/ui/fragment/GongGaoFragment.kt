/*
 * Shows a group's message feed as a pull-to-refresh list that loads more pages as the user
 * scrolls, with a header row of member avatars and links to the intro list and the extended group.
 * initView builds the header and wires the adapter, lazyLoad reads the arguments and asks the
 * presenter for page 1, and the presenter reports back through loadData, showError and the other
 * view callbacks. The shared isRefresh flag and page counter decide whether a result replaces the
 * list or is appended to it. EventBus subscribers either patch one row in place or restart from
 * page 1.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseFragment
import com.tallalia.amazingcircle.event.ActivityCreateSuccessAndRefreshGroupDetailEvent
import com.tallalia.amazingcircle.event.ApplySuccessEvent
import com.tallalia.amazingcircle.event.PaySuccessAndRefreshGroupDetailEvent
import com.tallalia.amazingcircle.event.TopicCreateSuccessAndRefreshGroupDetailEvent
import com.tallalia.amazingcircle.mvp.contract.GroupMessagesContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupLivesBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberListBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessagesBean
import com.tallalia.amazingcircle.mvp.model.bean.IsTopicDetailBean
import com.tallalia.amazingcircle.mvp.presenter.GroupMessagesPresenter
import com.tallalia.amazingcircle.ui.activity.circle.EventDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.ExtendGroupActivity
import com.tallalia.amazingcircle.ui.activity.circle.IntroListActivity
import com.tallalia.amazingcircle.ui.activity.circle.TopicDetailActivity
import com.tallalia.amazingcircle.ui.adapter.GroupMessagesAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.PileAvertView
import com.tallalia.amazingcircle.widget.iosdialog.MyActionSheetDialog
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.android.synthetic.main.fragment_publish.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Explain:公告
 */
class GongGaoFragment : BaseFragment(), GroupMessagesContract.View,View.OnClickListener {

    /**
     * The adapter is built on this same list, so clearing or filling it and then notifying the
     * adapter changes what is shown. Positions passed back from the presenter index into it.
     */
    private var itemList = ArrayList<GroupMessagesBean.DataBean.ListBean>()
    /**
     * Holds only the newest page, so addData appends just those rows.
     */
    private val addMoreList = ArrayList<GroupMessagesBean.DataBean.ListBean>()
    private val mPresenter: GroupMessagesPresenter by lazy { GroupMessagesPresenter() }
    private val mAdapter: GroupMessagesAdapter by lazy { GroupMessagesAdapter(itemList, R.layout.item_group_messages) }
    /**
     * Stays -1 until lazyLoad runs, and the create-event subscribers skip reloading while it is
     * -1.
     */
    private var groupId = -1
    private var isintro = 0
    private var group_level = -1
    private var set_extend_public = 0
    private var isMaster = 0
    private var groupname = ""
    /**
     * When this is 1, lazyLoad shows the header row and fetches the avatars, and a pull-to-refresh
     * fetches them again.
     */
    private var set_member_intro_public: Int = 0
    /**
     * Set to true when the latest request replaces the list from page 1, and false for a load-more
     * page. showLoading, hideLoading, showError and loadData all branch on it.
     */
    private var isRefresh = true
    /**
     * Number of the last page requested. It is raised before each load-more request and lowered
     * again in showError when that request fails.
     */
    private var page = 1

    private var ll_top: LinearLayout? = null
    private var ll_extend_group: LinearLayout? = null
    private var pileAvertView: PileAvertView ? =null

    override fun attachLayoutRes(): Int = R.layout.fragment_publish

    override fun initView() {
        // Inflated with no parent and added to the adapter only after the adapter is configured.
        val header = View.inflate(activity, R.layout.header_groupdetail, null)
        ll_top = header.findViewById(R.id.ll_top)
        ll_extend_group = header.findViewById(R.id.ll_extend_group)
        pileAvertView = header.findViewById(R.id.pileAvertView)
        mPresenter.attachView(this)
        ll_top?.setOnClickListener(this)
        ll_extend_group?.setOnClickListener(this)
        // The spinner is turned on at once, before lazyLoad issues the first request.
        requireView().swipeRefreshLayout.run {
            isRefreshing = true
            setOnRefreshListener(onRefreshListener)
        }
        requireView().recyclerView.run {
            layoutManager = LinearLayoutManager(activity)
            adapter = mAdapter
            itemAnimator = DefaultItemAnimator()
        }
        mAdapter.run {
            bindToRecyclerView(requireView().recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, requireView().recyclerView)
            onItemClickListener = this@GongGaoFragment.onItemClickListener
            onItemChildClickListener = this@GongGaoFragment.onItemChlidClickListener
            setEmptyView(R.layout.empty_data_top)
            // Keeps the header visible above the empty view when there are no rows.
            setHeaderAndEmpty(true)
        }
        mAdapter.addHeaderView(header)
    }

    override fun lazyLoad() {
        // Bundle.getInt returns 0 for a missing key, so the -1 and 0 fallbacks apply only when
        // arguments itself is null.
        groupId = arguments?.getInt("groupId") ?: -1
        isintro = arguments?.getInt("isintro") ?: 0
        isMaster = arguments?.getInt("isMaster") ?: 0
        group_level = arguments?.getInt("group_level") ?: -1
        set_extend_public = arguments?.getInt("set_extend_public") ?: 0
        groupname = arguments?.getString("groupname") ?: ""
        // The fourth argument is the page number. The load-more listener passes ++page in the same
        // slot.
        mPresenter.request(1, 0, groupId, 1)
        set_member_intro_public = arguments?.getInt("set_member_intro_public") ?: 0
        if (set_member_intro_public == 1) {
            ll_top?.setVisibility(View.VISIBLE)
            // Level 3 groups show the intro row but hide the extended-group row.
            if (group_level == 3) {
                ll_extend_group?.setVisibility(View.GONE)
            } else {
                ll_extend_group?.setVisibility(View.VISIBLE)
            }
            mPresenter.getUserIntroList(groupId, 1)
        } else {
            ll_top?.setVisibility(View.GONE)
            ll_extend_group?.setVisibility(View.GONE)
        }
    }

    override fun showLoading() {
        // Only a refresh shows the swipe spinner. A load-more relies on the adapter's footer
        // instead.
        requireView().swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        requireView().swipeRefreshLayout?.run { isRefreshing = false }
        // The refresh paths switch load-more off before requesting, so it is switched back on here
        // once a refresh finishes.
        isRefresh.let {
            if (it) mAdapter.setEnableLoadMore(true)
        }
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        // A failed refresh just re-enables load-more; a failed page shows the adapter's retry
        // footer. The page counter is rolled back so a retry asks for the same page again.
        mAdapter.run { if (isRefresh) setEnableLoadMore(true) else { this@GongGaoFragment.page--; loadMoreFail() } }
    }

    override fun loadData(mBean: GroupMessagesBean.DataBean) {
        // A refresh replaces the contents of itemList, which is the adapter's own list, and
        // redraws everything. A load-more page goes through addMoreList and is appended.
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }
        mAdapter.run {
            if (isRefresh) {
                notifyDataSetChanged()
            } else {
                addData(addMoreList)
            }
            // With no more pages, loadMoreEnd(true) after a refresh hides the footer, while
            // loadMoreEnd(false) after a load-more shows the end-of-list footer.
            if (!mBean.isHas_more)
                loadMoreEnd(isRefresh)
            else
                loadMoreComplete()
        }
    }
    override fun loadUserIntroList(mBean: GroupMemberListBean) {
        // Only indexes 0 to 3 are kept, so at most four avatars are shown. For example, 10 members
        // give 4 images and 2 members give 2.
        var introdatas = ArrayList<String>()
        introdatas.clear()
        mBean.data.list.forEachIndexed { index, data ->
            if (index<=3){
                introdatas.add(data.avatar.toString())
            }
        }
        pileAvertView?.setAvertImages(introdatas)
    }

    override fun loadEventMessage(data: BaseBean, position: Int) {
        try {
            // Removes the blocked event's row at the position captured when the menu was opened.
            // Any exception, such as an out-of-range position, is reported to Bugly rather than
            // thrown.
            itemList.removeAt(position)
            mAdapter.run {
                notifyItemRemoved(position)
                notifyDataSetChanged()
            }
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Called after a report or block succeeds. It shows the server message and then reloads from
     * page 1, the same way a pull-to-refresh does.
     */
    override fun loadUserMessage(data: BaseBean) {
        showToast(data.msg)
        try {
            isRefresh = true
            mAdapter.setEnableLoadMore(false)
            page = 1
            mPresenter.request(1, 0, groupId, 1)
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
    }

    override fun delSuccess(position: Int) {
        // Does the same removal as loadEventMessage, but without the try/catch, so an invalid
        // position throws here.
        itemList.removeAt(position)
        mAdapter.run {
            notifyItemRemoved(position)
            notifyDataSetChanged()
        }
    }

    /**
     * These contract callbacks do nothing in this screen.
     */
    override fun loadTopInfo(data: BaseBean) {

    }

    override fun delHistoryLiveSuccess(position: Int) {

    }

    override fun loadGroupLives(data: GroupLivesBean.DataBean) {

    }

    override fun loadIsTopicDetail(mBean: IsTopicDetailBean.DataBean) {

    }

    private val onRefreshListener =
        SwipeRefreshLayout.OnRefreshListener {
            // Load-more is switched off before the page 1 request so a scroll cannot fire a page
            // request during the refresh. hideLoading or showError switch it back on.
            isRefresh = true
            mAdapter.setEnableLoadMore(false)
            page = 1
            mPresenter.request(1, 0, groupId, 1)
            if (set_member_intro_public == 1) {
                mPresenter.getUserIntroList(groupId, 1)
            }
        }

    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        //这里的作用是防止下拉刷新的时候还可以上拉加载
        isRefresh = false
        requireView().swipeRefreshLayout.isRefreshing = false
        // The counter is raised before the call, so the first load-more after a refresh asks for
        // page 2.
        mPresenter.request(1, 0, groupId, ++page)
    }

    private val onItemClickListener =
        BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if (itemList.size == 0)
                return@OnItemClickListener
            if (itemList.size == 0)
                return@OnItemClickListener
            // Category 1 opens the topic detail screen and every other category opens the event
            // detail screen. Both receive the row's message_id.
            val intent = Intent(
                activity,
                if (itemList[position].category == 1) TopicDetailActivity::class.java
                else EventDetailActivity::class.java
            )
            intent.putExtra("message_id", itemList[position].message_id)
            startActivity(intent)
        }


    private val onItemChlidClickListener =
        BaseQuickAdapter.OnItemChildClickListener { adapter, v, position ->
            if (v != null) {
                when (v.id) {
                    R.id.iv_comment_more -> {
                        // Each sheet item's click lambda reads itemList[position] when it runs,
                        // not when the dialog is built.
                        val dialog = MyActionSheetDialog(activity).builder().setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                        // Rows whose is_sponsor is not 1 get report-user, block-user and
                        // block-event actions. Block-event passes the position so loadEventMessage
                        // can remove that row.
                        if (itemList[position].is_sponsor != 1) {
                            dialog.addSheetItem(
                                "举报用户",
                                MyActionSheetDialog.SheetItemColor.Black,
                                MyActionSheetDialog.OnSheetItemClickListener { mPresenter.report(itemList[position].message_id) })
                                .addSheetItem(
                                    "屏蔽用户",
                                    MyActionSheetDialog.SheetItemColor.Black,
                                    MyActionSheetDialog.OnSheetItemClickListener { mPresenter.blackUser(itemList[position].user_id) })
                                .addSheetItem(
                                    "屏蔽事件",
                                    MyActionSheetDialog.SheetItemColor.Black,
                                    MyActionSheetDialog.OnSheetItemClickListener { mPresenter.blackEvent(itemList[position].message_id, position) })
                        }
                        // The delete action is added only when ismaster is 1 and the category is
                        // not 2. Both branches end by showing the dialog, so it appears even if it
                        // has no items.
                        if (itemList[position].ismaster == 1 && itemList[position].category != 2) {
                            dialog.addSheetItem(
                                "删除事件",
                                MyActionSheetDialog.SheetItemColor.Red,
                                MyActionSheetDialog.OnSheetItemClickListener { mPresenter.delete(position, itemList[position].message_id) })
                                .show()
                        } else {
                            dialog.show()
                        }
                    }
                }
            }
        }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_top ->{
                // The intro list screen receives the group id and the isintro flag read in
                // lazyLoad.
                startActivity(Intent(activity, IntroListActivity::class.java).putExtra("groupId", groupId).putExtra("isIntro",isintro))

            }
            R.id.ll_extend_group -> {
                // The extended-group screen receives the master flag, group id, group name and the
                // set_extend_public flag.
                startActivity(Intent(activity, ExtendGroupActivity::class.java).putExtra("isMaster",isMaster).putExtra("groupId", groupId).putExtra("groupName",groupname).putExtra("set_extend_public",set_extend_public))
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshMainStateEvent(event: PaySuccessAndRefreshGroupDetailEvent) {
        try {
            val position = event.position
            val state = event.state
            itemList[position].state = state
            mAdapter.notifyItemChanged(position)
        } catch (e: Exception) {

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySuccessAndRefreshMySignedEvent(event: ApplySuccessEvent) {
        try {
            val position = event.position
            val state = event.state
            val goodID = event.goodId
            itemList[position].state = state
            // Also stores the row's good_id. Any failure in indexing or in the toInt conversion is
            // dropped silently, like the state update above.
            itemList[position].good_id = goodID.toInt()
            mAdapter.notifyItemChanged(position)
        } catch (e: Exception) {

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun activityCreateSuccessAndRefreshGroupDetailEvent(event: ActivityCreateSuccessAndRefreshGroupDetailEvent) {
        // Reloads from page 1 only once lazyLoad has set a group id.
        if (groupId != -1) {
            isRefresh = true
            mAdapter.setEnableLoadMore(false)
            page = 1
            mPresenter.request(1, 0, groupId, 1)
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun topicCreateSuccessAndRefreshGroupDetailEvent(event: TopicCreateSuccessAndRefreshGroupDetailEvent) {
        // Works the same as the activity-created handler, but is triggered by the topic-created
        // event.
        if (groupId != -1) {
            isRefresh = true
            mAdapter.setEnableLoadMore(false)
            page = 1
            mPresenter.request(1, 0, groupId, 1)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching the view stops presenter callbacks from reaching this fragment after it is
        // destroyed.
        mPresenter.detachView()
    }
}
