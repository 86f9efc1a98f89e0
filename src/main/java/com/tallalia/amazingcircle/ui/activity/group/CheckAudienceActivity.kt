/*
 * Lists members for the gmid passed in the intent, page by page, using pull-to-refresh and the
 * adapter's load-more. Each trigger sets isRefresh and page before it calls doRequest. loadData
 * then either replaces itemList on a refresh or appends the new page through addMoreList on a
 * load-more. The loading helpers branch on isRefresh, either toggling the pull spinner and
 * re-enabling load-more or reporting load-more completion or failure. Load-more stays disabled
 * while a refresh is running.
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
import com.tallalia.amazingcircle.mvp.model.bean.MemberListBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.adapter.MemberAdapter
import com.tallalia.amazingcircle.utils.showToast
import kotlinx.android.synthetic.main.activity_check_audience.*
import java.util.ArrayList

/**
 *@描述    直播听众查询
 */
class CheckAudienceActivity : BaseActivity(), View.OnClickListener {

    /**
     * Group id from the "gmid" extra, 0 when absent, and sent unchanged with every request.
     */
    private var gMid = 0

    /**
     * 1-based page number of the next request, which is reset to 1 on refresh and incremented
     * before each load-more.
     */
    private var page = 1

    /**
     * True for the first load and for pull-to-refresh, false during load-more, and loadData,
     * showLoading, hideLoading and showError all branch on it.
     */
    private var isRefresh = true

    private var itemList = ArrayList<MemberListBean.DataBean.Member>()
    /**
     * Holds one loaded page at a time, cleared before each fill and then appended to the adapter.
     */
    private var addMoreList = ArrayList<MemberListBean.DataBean.Member>()
    /**
     * The adapter is built over itemList itself, so clearing and refilling itemList and then
     * calling notifyDataSetChanged redraws the list.
     */
    private val mAdapter by lazy {
        MemberAdapter(itemList, R.layout.item_member2)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_check_audience
    }

    override fun initData() {

    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        // The spinner shows at once because start issues the first request while isRefresh is
        // already true.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()

        mAdapter.apply {
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            onItemClickListener = this@CheckAudienceActivity.onItemClickListener
            setEmptyView(R.layout.empty_data)
        }
    }

    override fun start() {
        gMid = intent.getIntExtra("gmid", 0)
        doRequest()

    }

    private fun doRequest() {
        showLoading()
        RetrofitManager.service.getMemberList(gMid, page)
                .compose(SchedulerUtils.ioToMain())
                .retryWhen(RetryWithDelay())
                .subscribe({
                    // Code 0 is treated as success, and any other code shows the server message
                    // and still ends loading.
                    if (it.code == 0) {
                        loadData(it.data!!)
                    } else {
                        showToast(it.msg!!)
                    }
                    hideLoading()
                }, {
                    // On failure hideLoading is not called; showError stops the refresh spinner
                    // and re-enables or fails load-more.
                    showError(ExceptionHandle.handleException(it))
                    ApiErrorHelper.handleCommonError(App.context, it)
                })
    }

    fun loadData(mBean: MemberListBean.DataBean) {
        // Example: a refresh replaces the list with page 1's items, and a later load-more for page
        // 2 appends its items after them.
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list!!)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list!!)
        }

        mAdapter.apply {
            if (isRefresh) {
                notifyDataSetChanged()
            } else {
                addData(addMoreList)
            }
            // When there are no more pages, loadMoreEnd gets true after a refresh, which hides the
            // end footer for a single-page result. Otherwise loadMoreComplete lets the next scroll
            // request another page.
            if (!mBean.isHas_more) loadMoreEnd(isRefresh) else loadMoreComplete()
        }
    }


    /**
     * 点击事件
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
    }

    /**
     * 下拉刷新和上拉加载更多
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        // Load-more stays off until hideLoading or showError turns it back on after this refresh.
        mAdapter.setEnableLoadMore(false)
        page = 1
        doRequest()
    }

    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        // Any pull spinner is stopped so that only the load-more footer shows progress.
        swipeRefreshLayout.isRefreshing = false
        // page moves forward before the request; after a failed load showError moves it back, so
        // the next load asks for the same page again.
        page++
        doRequest()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
        }
    }

    fun showLoading() {
        // Only a refresh shows the pull spinner, and a load-more sets it to false.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        if (isRefresh) mAdapter.setEnableLoadMore(true)
    }

    fun showError(errorMsg: String) {
        showToast(errorMsg)
        swipeRefreshLayout?.isRefreshing = false
        // A failed refresh re-enables load-more in the same way as hideLoading, while a failed
        // load-more marks the footer as failed.
        if (isRefresh) mAdapter.setEnableLoadMore(true) else { mAdapter.loadMoreFail(); page-- }
    }


}
