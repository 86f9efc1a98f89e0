/*
 * Shows a paged list of the user's sponsored items, filtered by a status category taken from the
 * "name" argument. A pull-to-refresh resets to page 1 and replaces the rows, while scrolling to
 * the end requests the next page and appends it. The shared isRefresh flag, set by whichever
 * listener fired, tells the request callbacks which of these two paths to finish. initView must
 * run before lazyLoad, since it wires the views and sets the filter index that every request
 * sends.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.content.Intent
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseFragment
import com.tallalia.amazingcircle.mvp.model.bean.MySponsorBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.activity.group.CommunicateActivity
import com.tallalia.amazingcircle.ui.activity.group.SponsorListActivity
import com.tallalia.amazingcircle.ui.adapter.SponsorAdapter
import com.tallalia.amazingcircle.utils.showToast
import kotlinx.android.synthetic.main.recyclerview2.*
import java.util.ArrayList

/**
 * 我是发起人的fragment
 */
class SponsorFragment : BaseFragment() {


    /**
     * Rows of the first page; replaced on each refresh and read by position in the child-click
     * handler.
     */
    private var itemList = ArrayList<MySponsorBean.DataBean.ListBean>()
    /**
     * Holds only the latest load-more page until it is passed to the adapter's addData.
     */
    private var addMoreList = ArrayList<MySponsorBean.DataBean.ListBean>()

    private val mAdapter: SponsorAdapter by lazy {
        SponsorAdapter(itemList, R.layout.item_enrolled)
    }
    /**
     * Starts true because the first request from lazyLoad is treated as a refresh; loadData,
     * showError and hideLoading branch on it.
     */
    private var isRefresh = true
    /**
     * 1-based page number sent with each request; showError rolls it back when a load-more fails.
     */
    private var page = 1
    //请求类型  0:全部--1:进行中--2:已完成
    private var index = 0

    override fun attachLayoutRes() = R.layout.recyclerview2

    override fun initView() {

        swipeRefreshLayout.run {
            // The spinner is shown at once because the first load runs as a refresh.
            isRefreshing = true
            setOnRefreshListener(onRefreshListener)
        }

        recyclerView.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = mAdapter
            itemAnimator = DefaultItemAnimator()
        }
        mAdapter.run {
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            setOnItemClickListener(this@SponsorFragment.onItemClickListener)
            setOnItemChildClickListener(this@SponsorFragment.onItemChildClickListener)
            setEmptyView(R.layout.empty_data)
        }
        // A missing "name" argument throws; a name matching none of the three prefixes leaves
        // index at 0.
        arguments?.getString("name")?.let {
            if (it.isNotEmpty()) {
                if (it.startsWith("全部"))
                    index = 0
                if (it.startsWith("进行中"))
                    index = 1
                if (it.startsWith("已完成"))
                    index = 2
            }
        } ?: throw  NullPointerException()
    }

    override fun lazyLoad() {
        doRequest()
    }

    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        // Load-more stays off while a refresh is in flight; hideLoading or showError turns it back
        // on.
        mAdapter.setEnableLoadMore(false)
        page = 1
        doRequest()
    }
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        // Stops the refresh spinner so only the load-more footer shows progress.
        swipeRefreshLayout.isRefreshing = false
        page++
        doRequest()
    }
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->

    }
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        when (view.id) {
            R.id.tv_sponsor_enter -> {
                // Status 1 only shows a toast; any other status opens the chat screen with this
                // row's gmid.
                if (itemList[position].status == 1) {
                    showToast("云交会还未开始")
                } else {
                    //进入云交会
                    startActivity(Intent(activity,CommunicateActivity::class.java).putExtra("gmid",itemList[position].gmid))
                }


            }
            R.id.tv_needs_list -> {
                //发出的需求列表
                startActivity(Intent(activity, SponsorListActivity::class.java).putExtra("gmid", itemList[position].gmid))
            }
        }
    }

    private fun doRequest() {
        showLoading()
        RetrofitManager.service.sponsorList(page,index)
            .compose(SchedulerUtils.ioToMain())
            .retryWhen(RetryWithDelay())
            .subscribe({
                // A nonzero code goes through showError, so a failed page is rolled back just like
                // a network error.
                if (it.code == 0) {
                    loadData(it.data)
                } else {
                    showError(it.msg)
                }
                // Both callbacks end with hideLoading, so the spinner stops on success and on
                // failure.
                hideLoading()
            },{
                showError(ExceptionHandle.handleException(it))
                ApiErrorHelper.handleCommonError(App.context,it)
                hideLoading()
            })
    }

    fun showLoading() {
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        }
    }

    fun showError(errorMsg: String) {
        showToast(errorMsg)
        val adapter = mAdapter
        if (isRefresh) {
            adapter.setEnableLoadMore(true)
        } else {
            // For example, a failed request for page 3 sets page back to 2, so the next scroll
            // asks for page 3 again.
            page--
            adapter.loadMoreFail()
        }

    }

    fun loadData(mBean: MySponsorBean.DataBean) {
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list)

        }
        val adapter = mAdapter
        if (isRefresh) {
            // itemList was refilled above, so a full redraw is enough here.
            adapter.notifyDataSetChanged()
        }else{
            adapter.addData(addMoreList)
        }
        if (!mBean.isHas_more) {
            // With no more pages, passing isRefresh hides the end footer after a refresh but keeps
            // it after an appended page.
            adapter.loadMoreEnd(isRefresh)
        } else {
            adapter.loadMoreComplete()
        }
    }
}
