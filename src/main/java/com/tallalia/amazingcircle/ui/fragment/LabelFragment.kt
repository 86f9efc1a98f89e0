/*
 * Shows a paged list of labels for one index, with pull-to-refresh and load-more driving
 * LabelPresenter, and opens a group screen when an item is tapped. The presenter is attached in
 * initView and detached in onDestroy. lazyLoad issues the first request, and the presenter answers
 * through showLoading, hideLoading, showError and loadData. The isRefresh flag is set before every
 * request and tells those callbacks whether the reply replaces the list or extends it. page tracks
 * which page load-more asks for next.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.content.Intent
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseFragment
import com.tallalia.amazingcircle.mvp.contract.LabelContract
import com.tallalia.amazingcircle.mvp.model.bean.LabelBean
import com.tallalia.amazingcircle.mvp.presenter.LabelPresenter
import com.tallalia.amazingcircle.ui.activity.circle.WebViewActivity
import com.tallalia.amazingcircle.ui.activity.group.NewGroupDetailActivity
import com.tallalia.amazingcircle.ui.adapter.LabelAdapter
import com.tallalia.amazingcircle.utils.showToast
import kotlinx.android.synthetic.main.recyclerview.*
import kotlinx.android.synthetic.main.recyclerview.view.*

/**
 * 标签列表页
 */
class LabelFragment : BaseFragment(), LabelContract.View {

    // Passed with every request; lazyLoad sets it from the "index" argument, so it is -1 if that
    // key is missing.
    private var index = 0
    private var itemList: ArrayList<LabelBean.DataBean.ListBean> = ArrayList()
    //加载更多数据列表
    private var addMoreList = ArrayList<LabelBean.DataBean.ListBean>()
    private val mPresenter: LabelPresenter by lazy{ LabelPresenter() }
    private var isRefresh = true
    // Last requested page: refresh resets it to 1, load-more increments it before requesting, and
    // a failed load-more decrements it. For example, 1 becomes 2 and is requested, the request
    // fails and it returns to 1, so the retry asks for 2 again.
    private var page = 1
    private val mAdapter: LabelAdapter by lazy {
        // The adapter is constructed with itemList, which loadData clears and refills on refresh
        // before calling notifyDataSetChanged.
        LabelAdapter(itemList, R.layout.item_label)
    }
    override fun attachLayoutRes(): Int {
        return R.layout.recyclerview
    }

    override fun initView() {
        mPresenter.attachView(this)
        // The spinner starts on before any data arrives; hideLoading turns it off when the first
        // request finishes.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter.apply {
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            onItemClickListener = this@LabelFragment.onItemClickListener
            setEmptyView(R.layout.empty_data)
        }
    }

    override fun lazyLoad() {
        arguments?.getString("name")
        // Throws if the fragment was given no arguments.
        index = arguments?.getInt("index",-1) ?: throw NullPointerException()

        // The first page goes through the append branch of loadData, so it is added with addData
        // rather than by refilling itemList.
        isRefresh = false
        mPresenter.request(1,index)
    }

    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true

        //在请求时禁用LoadMoreRequest事件
        mAdapter.setEnableLoadMore(false)
        page = 1

        mPresenter.request(1,index)
    }


    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        // Stops the pull-to-refresh spinner so only the load-more footer shows while the next page
        // loads.
        requireView().swipeRefreshLayout.isRefreshing = false
        page++
        mPresenter.request(page,index)
    }

    /**
     * item点击事件
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        if(itemList.size != 0)
            // gmstate 2 opens the group detail screen, and every other value opens WebViewActivity
            // with type 12; both pass the item's group_id.
            when(itemList[position].gmstate){
                2 ->{
                    startActivity(Intent(activity, NewGroupDetailActivity::class.java)
                        .putExtra("groupId", itemList[position].group_id))
                }
                0,-1 ->{
                    startActivity(Intent(activity, WebViewActivity::class.java).putExtra("type",12)
                        .putExtra("groupId", itemList[position].group_id))
                }
                else ->{
                    startActivity(Intent(activity, WebViewActivity::class.java).putExtra("type",12)
                        .putExtra("groupId", itemList[position].group_id))
                }

            }
    }


    /**
     * item中子view事件点击
     */
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, _ ->
        when (view?.id) {

        }
    }

    override fun showLoading() {
        requireView().swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        requireView().swipeRefreshLayout?.isRefreshing = false
        // Load-more is re-enabled only after a refresh, because only the refresh listener disables
        // it.
        if(isRefresh)
        mAdapter.setEnableLoadMore(true)
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        // A failed refresh only re-enables load-more; a failed page shows the adapter's retry
        // footer, and page steps back so the retry asks for the same page.
        if(isRefresh){
            mAdapter.setEnableLoadMore(true)
        }else{
            page--
            mAdapter.loadMoreFail()
        }
    }

    override fun loadData(mBean: LabelBean.DataBean) {
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }
        mAdapter.apply {
            if (isRefresh) notifyDataSetChanged() else addData(addMoreList)
            // When there are no more pages, load-more is ended and isRefresh is passed to
            // loadMoreEnd; otherwise loadMoreComplete marks this page as done.
            if (!mBean.isHas_more) loadMoreEnd(isRefresh) else loadMoreComplete()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initView.
        mPresenter.detachView()
    }

}
