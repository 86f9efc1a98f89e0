/*
 * Shows one group's events in a two-column grid, with pull-to-refresh and paged load-more, and
 * acts as the view for GroupMessagesPresenter. initData reads groupId and isMaster from the
 * intent, and start asks for the first page. Every reload path sets isRefresh, page and the
 * adapter's load-more flag before it calls mPresenter.request with the same first three arguments.
 * loadData and showError read isRefresh to decide whether a response replaces the list or is
 * appended, and whether page is rolled back. EventBus events patch single rows in place or trigger
 * a reload, and the report icon opens an action sheet of moderation choices.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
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
import com.tallalia.amazingcircle.ui.activity.circle.TopicDetailActivity
import com.tallalia.amazingcircle.ui.adapter.GroupMessages_EventsAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.MyActionSheetDialog
import com.tencent.bugly.crashreport.CrashReport

import kotlinx.android.synthetic.main.activity_event.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EventActivity : BaseActivity(), GroupMessagesContract.View, View.OnClickListener {
    /**
     * Set from the "isMaster" extra in initData, defaulting to 0 when the extra is absent.
     */
    private var isMaster: Int = 0
    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int = R.layout.activity_event

    /**
     * The adapter is built on this same list instance, so clearing and refilling it followed by
     * notifyDataSetChanged redraws the grid; every adapter position used by clicks and events
     * indexes into it.
     */
    var itemList = ArrayList<GroupMessagesBean.DataBean.ListBean>()
    /**
     * Holds one fetched page only until addData appends it to the adapter, so itemList keeps being
     * the single source of rows.
     */
    private var addMoreList = ArrayList<GroupMessagesBean.DataBean.ListBean>()
    /**
     * Stays -1 when the intent has no "groupId"; the create-event handlers skip reloading in that
     * case.
     */
    private var groupId = -1
    val mPresenter by lazy {
        GroupMessagesPresenter()
    }
    /**
     * Lazy, so it is first built in initView, after itemList already exists.
     */
    private val mAdapter by lazy {
        GroupMessages_EventsAdapter(itemList, R.layout.item_groupmessage_event)
    }

    override fun initView() {
        // Attached before any request so presenter callbacks always find a view; detached in
        // onDestroy.
        mPresenter.attachView(this)
        iv_finish.setOnClickListener(this)
        // The spinner is shown up front because start fires the first request right after setup.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.layoutManager =GridLayoutManager(this,2)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        // Span count 2 matches the GridLayoutManager above, with zero spacing.
        recyclerView.addItemDecoration(GridSpacingItemDecoration(2, 0, false))
        mAdapter.apply {
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            onItemClickListener = this@EventActivity.onItemClickListener
            onItemChildClickListener = onItemChlidClickListener
            setEmptyView(R.layout.empty_data_gray)
            setHeaderAndEmpty(true)
        }
    }

    override fun initData() {
        groupId = intent.getIntExtra("groupId", -1)
        isMaster = intent.getIntExtra("isMaster", 0)
        tv_title.text = "活动"
    }

    override fun start() {
        // Hardcodes page 1, which agrees with the initial values page = 1 and isRefresh = true, so
        // the first response replaces the list.
        mPresenter.request(0, 2, groupId, 1)
    }

    override fun showLoading() {
        // Only a refresh shows the spinner; a load-more shows its progress in the adapter footer
        // instead.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        // Load-more was disabled when the refresh began, so it is turned back on only once a
        // refresh finishes.
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        }
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        } else {
            // Undoes the increment made by onRequestLoadMoreListener, so a retry asks for the same
            // page again; for example, a failed page 3 drops page back to 2, and the next
            // load-more raises it to 3.
            page--
            mAdapter.loadMoreFail()
        }
    }

    override fun loadData(mBean: GroupMessagesBean.DataBean) {
        // A refresh replaces the rows, while a load-more collects the page separately and appends
        // it through the adapter.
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
        // loadMoreComplete lets the footer trigger the next page; otherwise paging stops until the
        // next refresh.
        if (!mBean.isHas_more) {
            //第一页如果不够一页就不显示没有更多数据布局
            mAdapter.loadMoreEnd(isRefresh)
        } else {
            mAdapter.loadMoreComplete()
        }
    }

    override fun loadUserIntroList(mBean: GroupMemberListBean) {
    }

    /**
     * Runs after blackEvent succeeds and drops the hidden row; any exception, such as a stale
     * position, is reported to Bugly instead of crashing.
     */
    override fun loadEventMessage(data: BaseBean, position: Int) {
        try {
            itemList.removeAt(position)
            mAdapter.notifyItemRemoved(position)
            mAdapter.notifyDataSetChanged()
        } catch (e: java.lang.Exception) {
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Shows the server message, then reloads from page 1 the same way a pull-to-refresh does.
     */
    override fun loadUserMessage(data: BaseBean) {
        showToast(data.msg)
        try {
            isRefresh = true
            mAdapter.setEnableLoadMore(false)
            page = 1
            mPresenter.request(0, 2, groupId, page)
        } catch (e: java.lang.Exception) {
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Same reload sequence as loadUserMessage.
     */
    override fun loadTopInfo(data: BaseBean) {
        showToast(data.msg)
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(0, 2, groupId, page)
    }

    override fun loadGroupLives(data: GroupLivesBean.DataBean) {
    }

    override fun delHistoryLiveSuccess(position: Int) {
    }

    override fun loadIsTopicDetail(mBean: IsTopicDetailBean.DataBean) {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
        }
    }

    /**
     * Removes the row whose position was passed to mPresenter.delete; unlike loadEventMessage,
     * this is not wrapped in a try.
     */
    override fun delSuccess(position: Int) {
        itemList.removeAt(position)
        mAdapter.notifyItemRemoved(position)
        mAdapter.notifyDataSetChanged()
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
            // state is assigned before this conversion, so an exception here leaves state changed
            // without the row being redrawn.
            itemList[position].good_id = goodID.toInt()
            mAdapter.notifyItemChanged(position)
        } catch (e: Exception) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun activityCreateSuccessAndRefreshGroupDetailEvent(event: ActivityCreateSuccessAndRefreshGroupDetailEvent) {
        // A newly created activity reloads the first page, but only when a real group id was
        // given.
        if (groupId != -1) {
            isRefresh = true
            mAdapter.setEnableLoadMore(false)
            page = 1
            mPresenter.request(0, 2, groupId, page)
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun topicCreateSuccessAndRefreshGroupDetailEvent(event: TopicCreateSuccessAndRefreshGroupDetailEvent) {
        if (groupId != -1) {
            isRefresh = true
            mAdapter.setEnableLoadMore(false)
            page = 1
            mPresenter.request(0, 2, groupId, page)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Starts as true so the first response from start is treated as a refresh.
     */
    private var isRefresh = true
    private var page = 1
    private val onRefreshListener: SwipeRefreshLayout.OnRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        // Load-more is disabled so that a page fetch cannot interleave with the refresh;
        // hideLoading enables it again.
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(0, 2, groupId, page)
    }
    private val onRequestLoadMoreListener: BaseQuickAdapter.RequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // The refresh spinner is cleared, and page is advanced before the request, e.g. from 1 to
        // 2.
        isRefresh = false
        swipeRefreshLayout.isRefreshing = false
        page++
        mPresenter.request(0, 2, groupId, page)
    }


    /**
     * The category picks the screen: 1 opens topic detail, 2 opens event detail along with
     * from_gid, and 5 opens the finished or live board depending on whether board_state is 5. Any
     * other category starts nothing. Every started screen receives message_id.
     */
    private val onItemClickListener: BaseQuickAdapter.OnItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
            if (itemList.size == 0 || itemList.size == 0) return
            var intent: Intent? = null
            val item = itemList[position]
            if (item.category == 1) {
                intent = Intent(this@EventActivity, TopicDetailActivity::class.java)
            } else if (item.category == 2) {
                intent = Intent(this@EventActivity, EventDetailActivity::class.java)
                intent.putExtra("from_gid", itemList[position].from_gid)
            } else if (item.category == 5) {
                if (itemList[position].board_state == 5) {
                    intent = Intent(this@EventActivity, BoardFinishActivity::class.java)
                } else {
                    intent = Intent(this@EventActivity, BoardDetailActivity::class.java)
                }
            }
            intent?.putExtra("message_id", item.message_id)
            if (intent != null) {
                startActivity(intent)
            }
        }
    }
    private val onItemChlidClickListener: BaseQuickAdapter.OnItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, v: View?, position: Int) {
            // position is captured by the sheet callbacks, which read itemList[position] when
            // tapped, not when the sheet is built.
            when (v?.id) {
                R.id.iv_jubao_tag -> {
                    val dialog = MyActionSheetDialog(this@EventActivity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                    // Report and block options are offered only for rows whose is_sponsor is not
                    // 1.
                    if (itemList[position].is_sponsor != 1) {//用户不是我
                        dialog.addSheetItem("举报用户", MyActionSheetDialog.SheetItemColor.Black, MyActionSheetDialog.OnSheetItemClickListener {
                            mPresenter.report(itemList[position].message_id)
                        }).addSheetItem("屏蔽用户", MyActionSheetDialog.SheetItemColor.Black, MyActionSheetDialog.OnSheetItemClickListener {
                            mPresenter.blackUser(itemList[position].user_id)
                        }).addSheetItem("屏蔽事件", MyActionSheetDialog.SheetItemColor.Black, MyActionSheetDialog.OnSheetItemClickListener {
                            mPresenter.blackEvent(itemList[position].message_id, position)
                        })
                    }
                    if (itemList[position].ismaster == 1) {//我是管理员
                        // This branch shows the sheet itself and returns, so the dialog.show
                        // further down never runs a second time.
                        if (itemList[position].category != 2) {//只有不是活动才可以删除
                            dialog.addSheetItem("删除事件", MyActionSheetDialog.SheetItemColor.Red, MyActionSheetDialog.OnSheetItemClickListener {
                                mPresenter.delete(position, itemList[position].message_id)
                            }).show()
                            return
                        }
                    }
                    dialog.show()
                }
            }
        }
    }
}
