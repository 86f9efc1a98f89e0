/*
 * Shows a paged list of sponsor needs for the gMid passed in the intent, with pull-to-refresh and
 * load-more at the bottom. Both gestures set the shared fields isRefresh and page, then call
 * doRequest. doRequest wraps the network call in showLoading and hideLoading. Its reply goes to
 * loadData, or to showError on a failure. isRefresh decides whether a reply replaces the list or
 * appends to it, and how the spinner and load-more footer are reset.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.model.bean.SponsorNeedsListBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.adapter.SponsorListAdapter
import com.tallalia.amazingcircle.utils.showToast

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_sponsor_list.*

class SponsorListActivity : BaseActivity(), View.OnClickListener {
    // Backing list handed to the adapter; a refresh clears and refills it in place, so
    // notifyDataSetChanged shows the new rows.
    private var itemList = ArrayList<SponsorNeedsListBean.DataBean.ListBean>()
    // Holds only the most recent page and is cleared before each one, so addData appends just that
    // page.
    private var addMoreList = ArrayList<SponsorNeedsListBean.DataBean.ListBean>()
    private val mAdapter: SponsorListAdapter by lazy {
        SponsorListAdapter(itemList, R.layout.item_sponsor_list)
    }
    // Read in initData and sent with every request; it is 0 when the extra is missing.
    private var gMid: Int = 0

    override fun attachLayoutRes(): Int {
        return R.layout.activity_sponsor_list
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        // The spinner starts on before the first request; isRefresh also starts true, so
        // showLoading leaves it on.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter.run {
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            onItemClickListener = this@SponsorListActivity.onItemClickListener
            setEmptyView(R.layout.empty_data)
        }
    }

    override fun initData() {
        gMid = intent.getIntExtra("gmid", 0)
    }

    override fun start() {
        doRequest()
    }

    // Shared request state: each reply is applied in the mode set by the gesture that fired it.
    // For example, after two load-mores page is 3, and a pull-to-refresh sets it back to 1.
    private var isRefresh = true
    private var page = 1
    /**
     * 网络请求
     */
    private fun doRequest() {
        showLoading()
        RetrofitManager.getService().sponsorNeedsList(gMid, page)
            .compose(SchedulerUtils.ioToMain())
            .retryWhen(RetryWithDelay())
            .subscribe(Consumer { results ->
                if (results.code == 0) {
                    loadData(results.getData())
                } else {
                    showError(results.getMsg())
                }
                // This runs on a reply; the error branch also calls it after showError to stop
                // the spinner.
                hideLoading()
            }, Consumer { throwable ->
                showError(ExceptionHandle.handleException(throwable))
                hideLoading()
                ApiErrorHelper.handleCommonError(App.context, throwable)

            })
    }


    /**
     * 下拉刷新
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)//这里的作用是防止下拉刷新的时候还可以上拉加载
        // Restarting at 1 means the next load-more asks for page 2.
        page = 1
        doRequest()
    }

    /**
     * 上拉加载
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        // Load-more shows its own footer progress, so the pull spinner is turned off; showLoading
        // keeps it off because isRefresh is now false.
        swipeRefreshLayout.isRefreshing = false
        // Incremented before the request; if page 3 fails, showError steps it back to 2, and the
        // retry asks for 3 again.
        page++
        doRequest()
    }
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, _ ->
    }

    override fun onClick(v: View?) {
        // v may be null, and only the close icon is handled.
        when (v?.id) {
            R.id.iv_finish ->
                finish()
        }
    }

    fun showLoading() {
        // The spinner appears only for a refresh, never for a load-more.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        // Load-more was turned off when the refresh began, so it is turned back on here only in
        // refresh mode.
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        }
    }

    fun showError(errorMsg: String) {
        showToast(errorMsg)
        // A failed refresh must still turn load-more back on, because the refresh listener turned
        // it off.
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        } else {
            // Marks the footer as failed so the user can tap it and retry the page; page steps
            // back so the retry asks for that page again.
            page--
            mAdapter.loadMoreFail()
        }
    }

    fun loadData(mBean: SponsorNeedsListBean.DataBean) {
        // A refresh replaces the whole list, while a load-more only buffers the new page for
        // appending.
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.getList())
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.getList())
        }
        if (isRefresh) {
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.addData(addMoreList)
        }
        // With no more pages, loadMoreEnd gets isRefresh, which this adapter treats as whether to
        // hide the end footer; otherwise the footer is reset for the next page.
        if (!mBean.isHas_more) {
            mAdapter.loadMoreEnd(isRefresh)
        } else {
            mAdapter.loadMoreComplete()
        }
    }

}
