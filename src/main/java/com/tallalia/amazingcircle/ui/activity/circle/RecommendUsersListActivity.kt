/*
 * Shows a paged list of recommended users, with pull-to-refresh, load-more paging, and a detail
 * screen opened on tap. initData attaches the presenter, and every request goes through it: the
 * first for page 1 from start, the rest from the two listeners. The presenter answers through
 * loadRecommendUsersList, showLoading, hideLoading and showError. The isRefresh flag is set by
 * whichever trigger fired last, and it decides whether a result replaces the shared list or is
 * appended to the adapter. page holds the last page requested.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.RecommendUsersListContract
import com.tallalia.amazingcircle.mvp.model.bean.RecommendUsersListBean
import com.tallalia.amazingcircle.mvp.presenter.RecommendUsersListPresenter
import com.tallalia.amazingcircle.ui.adapter.RecommendUsersListAdapter
import com.tallalia.amazingcircle.utils.showToast
import kotlinx.android.synthetic.main.activity_recommend_user_list.*

class RecommendUsersListActivity :BaseActivity(),RecommendUsersListContract.View{
    override fun attachLayoutRes(): Int =R.layout.activity_recommend_user_list

    private val mPresenter by lazy { RecommendUsersListPresenter() }

    // Backs the adapter; refresh results are copied into this same instance, and item clicks index
    // into it by position.
    private var list= arrayListOf<RecommendUsersListBean.DataBean.ListBean>()

    // Holds only the newest load-more page, so addData receives just the new rows.
    private var addMoreList = arrayListOf<RecommendUsersListBean.DataBean.ListBean>()

    private val mAdapter :RecommendUsersListAdapter by lazy {
        RecommendUsersListAdapter(
                list,
                R.layout.item_recommend_user_list
        )
    }
    private val linearLayoutManager :LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    private val onItemClickListener = object :BaseQuickAdapter.OnItemClickListener{
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
            // position indexes list directly, so list must stay in step with the rows the adapter
            // shows.
            startActivity(Intent(this@RecommendUsersListActivity,RecommendMemberDetailActivity::class.java).putExtra("userId",list[position].user_id))
        }
    }

    private var isRefresh =true

    private var page =1

    override fun initData() {
        mPresenter.attachView(this)
    }

    override fun initView() {
        // Shows the spinner right away for the first load that start begins.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView?.apply {
            layoutManager = linearLayoutManager
            itemAnimator = DefaultItemAnimator()
            adapter = mAdapter
        }
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
        mAdapter.setEmptyView(R.layout.empty_data)
        mAdapter.onItemClickListener = onItemClickListener
        iv_finish.setOnClickListener {
            finish()
        }
    }

    override fun start() {
        mPresenter.getRecommendUsersList(1)
    }

    private val onRefreshListener = object : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            isRefresh = true
            // Load-more is switched off during a refresh so both kinds of request cannot overlap;
            // hideLoading or showError turns it back on.
            mAdapter.setEnableLoadMore(false)
            // Resets paging so the next load-more asks for page 2.
            page = 1
            mPresenter.getRecommendUsersList(1)
        }
    }
    private val onRequestLoadMoreListener = object : BaseQuickAdapter.RequestLoadMoreListener{
        override fun onLoadMoreRequested() {
            isRefresh = false
            // Clears the pull spinner so it does not show alongside the load-more footer.
            swipeRefreshLayout.isRefreshing = false
            // Example: after pages 1 and 2 have loaded, page becomes 3 before the request is sent.
            page++
            mPresenter.getRecommendUsersList(page)
        }
    }

    // A refresh replaces the list; a load-more appends the new page to the adapter
    override fun loadRecommendUsersList(mBean: RecommendUsersListBean.DataBean) {
        if (isRefresh){
            list.clear()
            list.addAll(mBean.list)
        }else{
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }
        mAdapter.run {
            if (isRefresh){
                // The refreshed rows are already in list, so only a redraw is needed.
                notifyDataSetChanged()
            }else{
                addData(addMoreList)
            }
            if (!mBean.isHas_more){
                // Passing isRefresh hides the end footer when a refresh alone returned the whole
                // list.
                loadMoreEnd(isRefresh)
            }else{
                loadMoreComplete()
            }
        }
        // The count shown is the server's total, not the number of rows loaded.
        tv_num.text = mBean.total.toString()

    }

    override fun showLoading() {
        // Only a refresh uses the pull spinner; load-more relies on the adapter footer.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        // Restores the load-more that onRefresh switched off.
        if (isRefresh) mAdapter.setEnableLoadMore(true)
    }

    // After a refresh error load-more is enabled again; after a load-more error the footer shows
    // its failed state.
    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        // A failed load-more rolls page back, so the retry asks for the same page again.
        if (!isRefresh) page--
        mAdapter.run { if (isRefresh) setEnableLoadMore(true) else loadMoreFail() }
    }
}
