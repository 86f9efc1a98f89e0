/*
 * Lists same-city groups page by page through FindMoreSameGroupPresenter, and this activity acts
 * as the contract's view. Two fields drive every reply: isRefresh decides whether loadData
 * replaces the list or appends to it, and page is the number sent to the presenter. A
 * pull-to-refresh and every onResume reset to page 1, while scrolling to the end adds one.
 * hideLoading and showError re-enable load-more after a refresh, and a failed load-more steps the
 * page back so a retry asks for it again. Tapping a row opens a group detail or a web page, chosen
 * by its gmstate.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.FindMoreGroupContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.VicinalGroupsBean
import com.tallalia.amazingcircle.mvp.presenter.FindMoreSameGroupPresenter
import com.tallalia.amazingcircle.ui.activity.group.NewGroupDetailActivity
import com.tallalia.amazingcircle.ui.adapter.FindMoreSameGroupAdapter
import com.tallalia.amazingcircle.utils.showToast
import kotlinx.android.synthetic.main.activity_more_group_same.*

/**
 * 发现-同城群
 */
class FindMoreSameGroupActivity : BaseActivity(), View.OnClickListener, FindMoreGroupContract.View {

    override fun attachLayoutRes(): Int {
        return R.layout.activity_more_group_same
    }

    override fun initData() {
        // The spinner is turned on before any request, so the first load already shows progress.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter.bindToRecyclerView(recyclerView)
        // Load-more is set up after the adapter is bound to recyclerView, the same view passed
        // here.
        mAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
        mAdapter.onItemClickListener = onItemClickListener
        mAdapter.setEmptyView(R.layout.empty_data)
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
    }

    override fun start() {
        mPresenter.attachView(this)
        // onResume also requests page 1, so a reload happens each time the screen comes back to
        // the front.
        mPresenter.request(1)
    }

    private val mPresenter: FindMoreSameGroupPresenter by lazy {
        FindMoreSameGroupPresenter()
    }

    // This is the adapter's own backing list: a refresh changes it in place and then calls
    // notifyDataSetChanged.
    private var itemList = ArrayList<VicinalGroupsBean.DataBean.ListBean>()

    // Holds only the newest load-more page, which addData appends to the adapter.
    private var addMoreList = ArrayList<VicinalGroupsBean.DataBean.ListBean>()

    private val mAdapter: FindMoreSameGroupAdapter by lazy {
        FindMoreSameGroupAdapter(itemList, R.layout.item_label)
    }

    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    /** 是否下拉刷新标记 */
    private var isRefresh: Boolean = true
    /** 当前页码标记 */
    private var page = 1 //默认第一页

    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        // Load-more stays off during a refresh so a scroll can't ask for page 2 at the same time;
        // hideLoading turns it back on.
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(page)
    }

    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        // Stops the refresh spinner and moves to the next page; after page 1 this requests page 2.
        swipeRefreshLayout.isRefreshing = false
        page++
        mPresenter.request(page)
    }

    /** 列表item Click */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        if (itemList.size == 0) return@OnItemClickListener
        // gmstate 2 opens NewGroupDetailActivity; every other value opens WebViewActivity with
        // type 12 and the same groupId.
        when (itemList[position].gmstate) {
            0 -> {
                startActivity(
                    Intent(this, WebViewActivity::class.java).putExtra("type", 12)
                        .putExtra("groupId", itemList[position].group_id)
                )
            }
            2 -> {
                startActivity(Intent(this, NewGroupDetailActivity::class.java).putExtra("groupId", itemList[position].group_id))
            }
            -1 -> {
                startActivity(
                    Intent(this, WebViewActivity::class.java).putExtra("type", 12)
                        .putExtra("groupId", itemList[position].group_id)
                )
            }
            else -> {
                startActivity(
                    Intent(this, WebViewActivity::class.java).putExtra("type", 12)
                        .putExtra("groupId", itemList[position].group_id)
                )
            }
        }
    }

    override fun showLoading() {
        // The spinner shows only for a refresh; a load-more uses the adapter's footer instead.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.isRefreshing = false
        }
        // Load-more is re-enabled only after a refresh, which is the only case that turned it off.
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        }
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        // A failed refresh only re-enables load-more; a failed load-more is marked failed so the
        // footer offers a retry. The page counter is rolled back for a failed load-more.
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        } else {
            // On failure page steps back, so the footer retry requests the same page number
            // again.
            page--
            mAdapter.loadMoreFail()
        }
    }

    override fun loadCurrentLocationInfo(mBean: BaseBean) {

    }

    override fun loadData(mBean: VicinalGroupsBean.DataBean) {
        // A refresh replaces the list contents, while a load-more gathers only the new rows to
        // append.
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

        // loadMoreEnd(isRefresh) hides the end footer when the first page is already the last, but
        // shows it after a load-more.
        if (!mBean.isHas_more) { //没有更多了
            mAdapter.loadMoreEnd(isRefresh)
        } else {
            mAdapter.loadMoreComplete() //当前页请求完成
        }
    }

    // Coming back to this screen always restarts from page 1 in refresh mode.
    override fun onResume() {
        super.onResume()
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(page)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
        }
    }
}
