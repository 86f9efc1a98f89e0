/*
 * Shows a paged two-column grid of honor certificates fetched through HonorPresenter, with
 * pull-to-refresh and load-more. Both listeners set the shared isRefresh flag and page counter
 * before calling request. The view callbacks loadData, showLoading, hideLoading and showError then
 * read that flag to decide whether to replace the list or append a page, and which spinner or
 * footer state to restore. Tapping a card opens HonorDetailActivity with that certificate's image
 * URLs.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseFragment
import com.tallalia.amazingcircle.mvp.contract.HonorContract
import com.tallalia.amazingcircle.mvp.model.bean.HonorListBean
import com.tallalia.amazingcircle.mvp.presenter.HonorPresenter
import com.tallalia.amazingcircle.ui.adapter.HonorAdapter
import com.tallalia.amazingcircle.utils.showToast

/**
 * Description:荣誉界面
 * HonorFragment
 */
class HonorFragment : BaseFragment(), View.OnClickListener, HonorContract.View {
    private var tvGet: TextView? = null
    /**
     * The adapter was built on this exact list, so a refresh clears and refills it in place and
     * then calls notifyDataSetChanged rather than handing the adapter a new list.
     */
    private var itemList = ArrayList<HonorListBean.DataBean.ListBean>()
    /**
     * Holds one page at a time. It is cleared before each append and passed to addData, which adds
     * its items after the adapter's existing data.
     */
    private var addMoreList = ArrayList<HonorListBean.DataBean.ListBean>()

    private val mPresenter: HonorPresenter by lazy {
        HonorPresenter()
    }

    private val mAdapter: HonorAdapter by lazy {
        HonorAdapter(itemList, R.layout.item_honor)
    }

    private val gridLayoutManager: GridLayoutManager by lazy {
        GridLayoutManager(activity, 2)
    }

    /***
     * 列表item点击事件
     */
    private val onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        // Passes the tapped item's full and thumbnail certificate URLs as the "url" and
        // "url_thumb" extras.
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            startActivity(
                Intent(activity, HonorDetailActivity::class.java)
                    .putExtra("url", itemList[position].certurl)
                    .putExtra("url_thumb", itemList[position].certurl_thumb)
            )
        }
    }

    /**
     * True means the current request replaces the list, and false means it appends a page. It
     * starts true, so the first load is treated as a refresh.
     */
    private var isRefresh: Boolean = true //是否刷新
    /**
     * Page numbers start at 1. Load-more increments this before requesting, and showError steps it
     * back on failure so a retry asks for the same page.
     */
    private var page: Int = 1


    /***刷新**/
    private val onRefreshListener = object : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            isRefresh = true
            // Load-more is disabled while a refresh runs so the two requests cannot overlap.
            // hideLoading or showError turns it back on.
            mAdapter.setEnableLoadMore(false)
            page = 1
            mPresenter.request(page)
        }
    }

    /***加载更多**/
    private val onRequestLoadMoreListener = object : BaseQuickAdapter.RequestLoadMoreListener {
        override fun onLoadMoreRequested() {

            isRefresh = false
            // Stops the pull spinner so that only the load-more footer shows progress.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            page += 1
            mPresenter.request(page)
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_honor
    }

    override fun initView() {
        mPresenter.attachView(this)

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter

        mAdapter.apply {
            bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerView))//主布局
            setEmptyView(R.layout.empty_honor)//空数据
            onItemClickListener = this@HonorFragment.onItemClickListener//点击监听
            setOnLoadMoreListener(
                onRequestLoadMoreListener,//加载更多监听
                requireView().findViewById<RecyclerView>(R.id.recyclerView) //加载更多父视图
            )
        }

        // The header holds tvGet, which loadData fills with the server's total count.
        val headerView = View.inflate(activity, R.layout.item_header_honor, null)
        tvGet = headerView.findViewById(R.id.tv_get)
        mAdapter.addHeaderView(headerView)//头布局

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply {
            // Shows the spinner before the first request returns. hideLoading clears it.
            isRefreshing = true
            setOnRefreshListener(onRefreshListener)
        }

    }

    override fun lazyLoad() {
        // Always asks for page 1, which matches the initial page and isRefresh values.
        mPresenter.request(1)
    }

    override fun loadData(mBean: HonorListBean.DataBean) {
        // Uses the total reported by the server, not the number of items loaded so far.
        tvGet?.text = "共获得" + mBean.total.toString() + "张荣誉"

        // For example, loading page 2 with 10 items takes the else branch: addMoreList gets those
        // 10 items and addData appends them after page 1.
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }
        mAdapter.apply {
            if (isRefresh) { //刷新
                notifyDataSetChanged()
            } else { //加载更多
                addData(addMoreList)
            }
            // isRefresh is passed as BaseQuickAdapter's gone argument, so after a refresh the
            // end-of-list footer is hidden, while after a load-more it stays visible.
            if (!mBean.isHas_more) { //没有更多数据
                loadMoreEnd(isRefresh)
            } else { //有下一页
                loadMoreComplete()
            }
        }
    }

    override fun showLoading() {
        // The pull spinner is shown only for refreshes. Load-more relies on the adapter footer
        // instead.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = isRefresh
    }

    override fun hideLoading() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.run {
            isRefreshing = false
        }
        // Re-enables the load-more that onRefresh disabled.
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        }
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        } else {
            // Undoes the increment from onLoadMoreRequested. For example, if page 3 fails, page
            // returns to 2, so the next load-more requests 3 again.
            page -= 1
            mAdapter.loadMoreFail()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }
}
