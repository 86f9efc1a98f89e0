/*
 * Shows a paged ranking of group members in a swipe-to-refresh list, asking the presenter for
 * rankings by group id and page number. start reads the group id from the intent and requests page
 * 1. A pull-to-refresh resets to page 1, while the adapter's load-more callback asks for the next
 * page. The isRefresh flag, set by whichever callback fired last, decides whether loadRankingData
 * replaces or appends rows, and how showLoading, hideLoading and showError treat the spinner and
 * the load-more footer.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.GroupMemberDataContract
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberDataBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberRankingBean
import com.tallalia.amazingcircle.mvp.presenter.GroupMemberDataPresenter
import com.tallalia.amazingcircle.ui.adapter.GroupMemberActiveRankingAdapter
import com.tallalia.amazingcircle.utils.showToast
import kotlinx.android.synthetic.main.activity_group_active_ranking.*

class GroupMemberActiveRankingActivity : BaseActivity(), GroupMemberDataContract.View, View.OnClickListener {


    // The adapter shares this list, so a refresh clears and refills it in place and then only
    // needs notifyDataSetChanged.
    private val list = arrayListOf<GroupMemberRankingBean.DataBean.ListBean>()
    // Holds just the latest load-more page, which addData appends to the adapter's rows.
    private val addMoreList = arrayListOf<GroupMemberRankingBean.DataBean.ListBean>()

    // Stays -1 when the intent has no groupId extra, and that value is still sent to the
    // presenter.
    private var groupId = -1
    private val mPresenter by lazy { GroupMemberDataPresenter() }

    private val mAdapter: GroupMemberActiveRankingAdapter by lazy { GroupMemberActiveRankingAdapter(list, R.layout.item_reactive_ranking_member) }
    private val linearLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this) }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_group_active_ranking
    }

    override fun initData() {
        // Attaches this activity so the presenter's results come back through the View callbacks
        // below.
        mPresenter.attachView(this)
        iv_finish.setOnClickListener(this)
    }

    override fun initView() {
        // The spinner shows at once because start requests page 1 while isRefresh is already true.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        //初始化recyclerView
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter
        //mAdapter 初始化
        mAdapter.apply {
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            setEmptyView(R.layout.empty_data)
            onItemClickListener = this@GroupMemberActiveRankingActivity.onItemClickListener
        }
    }

    override fun start() {
        groupId = intent.getIntExtra("groupId", -1)
        //先获取第一页数据
        mPresenter.userDataRanking(groupId, 1)
    }

    private var isRefresh = true
    private var page = 1

    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        //重新获取数据
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.userDataRanking(groupId, 1)
    }
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        // Stops the pull spinner so a load-more shows only the adapter footer.
        swipeRefreshLayout.isRefreshing = false
        // The page is bumped before the request and is rolled back in showError on failure, so a
        // retry after loadMoreFail asks for the same page again.
        page++
        mPresenter.userDataRanking(groupId, page)
    }

    private val onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {

        }
    }

    override fun loadData(mBean: GroupMemberDataBean.DataBean) {
    }

    override fun loadRankingData(mBean: GroupMemberRankingBean.DataBean) {
        if (isRefresh) {
            list.clear()
            list.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }
        mAdapter.apply {
            if (isRefresh)
                notifyDataSetChanged()
            else
                addData(addMoreList)
            if (!mBean.isHas_more)
                // Passing isRefresh hides the end footer when a refresh returns the only page, but
                // shows it after the last appended page.
                loadMoreEnd(isRefresh)
            else
                loadMoreComplete()
        }
    }

    override fun showLoading() {
        // Load-more has its own footer, so the pull spinner only turns on for refreshes.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        if (isRefresh)
            mAdapter.setEnableLoadMore(true)
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        if (!isRefresh)
            page--
        mAdapter.apply {
            // A failed refresh keeps the old rows and lets paging resume, while a failed load-more
            // puts the footer into its retry state.
            if (isRefresh)
                setEnableLoadMore(true)
            else
                loadMoreFail()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
        }
    }
}
