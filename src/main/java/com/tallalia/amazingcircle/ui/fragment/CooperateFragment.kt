/*
 * Shows a paged, pull-to-refresh list of cooperation entries filtered by a tab index taken from
 * the fragment's "name" argument. Pull-to-refresh, load-more and the delete and publish actions
 * all go through doRequest, which fetches one page. loadData then either replaces itemList or
 * appends the new page through the adapter. isRefresh and page are shared by every path and must
 * be set before doRequest runs, because showLoading, hideLoading, showError and loadData all read
 * them.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseFragment
import com.tallalia.amazingcircle.mvp.model.bean.MyCooperateBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.activity.group.ChatActivity
import com.tallalia.amazingcircle.ui.activity.group.CommunicateActivity
import com.tallalia.amazingcircle.ui.adapter.CooperateAdapter
import com.tallalia.amazingcircle.utils.showToast
import kotlinx.android.synthetic.main.recyclerview2.*
import kotlinx.android.synthetic.main.recyclerview2.view.*

class CooperateFragment : BaseFragment() {
    // Filter value sent with every list request; it stays 0 unless the name argument starts with
    // one of the prefixes checked in initView.
    private var index = 0
    // Backing list handed to the adapter; the child-click handlers read entries from it by adapter
    // position.
    var itemList = ArrayList<MyCooperateBean.DataBean.ListBean>()
    // Holds only the most recently fetched later page; it is cleared each time so addData appends
    // just that page.
    private var addMoreList = ArrayList<MyCooperateBean.DataBean.ListBean>()
    private val mAdapter: CooperateAdapter by lazy {
        CooperateAdapter(itemList, R.layout.item_enrolled)
    }
    // True for a first-page load, false for load-more; it decides replace-or-append, spinner use
    // and failure handling.
    var isRefresh = true
    // 1-based page number sent as a string; it is reset to 1 before every reload.
    var page = 1
    override fun attachLayoutRes() = R.layout.recyclerview2

    override fun initView() {
        // The spinner is shown at once, covering the gap until lazyLoad starts the first request.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter.apply {
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            onItemClickListener = this@CooperateFragment.onItemClickListener
            onItemChildClickListener = this@CooperateFragment.onItemChildClickListener
            setEmptyView(R.layout.empty_data)
        }
        // The prefixes map to 0, 1 and 2; when several could match, the last matching check wins.
        val name = arguments?.getString("name")
        if (name?.isNotEmpty()!!) {
            if (name.startsWith("全部")) index = 0
            if (name.startsWith("待审核")) index = 1
            if (name.startsWith("已合作")) index = 2
        }
    }

    // The first fetch uses page 1 and whatever index initView resolved.
    override fun lazyLoad() {
        doRequest()
    }

    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        // Load-more is switched off during a refresh so a paging request cannot run alongside it;
        // hideLoading turns it back on.
        mAdapter.setEnableLoadMore(false)
        page = 1
        doRequest()
    }
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        view!!.swipeRefreshLayout.isRefreshing = false
        // The page is advanced before the request; showError steps it back if that request fails.
        page++
        doRequest()
    }

    private val onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {

        }
    }
    private val onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
            when (view.id) {
                R.id.tv_cooperate_enter -> {
                    itemList[position].apply {
                        // When status is 1 a toast is shown and nothing is opened; any other
                        // status opens the entry by its gmid.
                        if (status == 1) {
                            showToast(this@CooperateFragment, "云交会还未开始")
                        } else {
                            startActivity(
                                Intent(
                                    activity,
                                    CommunicateActivity::class.java
                                ).putExtra("gmid", itemList[position].gmid)
                            )
                        }
                    }

                }
                R.id.iv_chart -> {

                    // Opens a chat with the entry's chat_user, passing fixed zero ids, a fixed
                    // name and a fixed avatar path.
                    startActivity(
                        Intent(
                            activity,
                            ChatActivity::class.java
                        )
                            .putExtra("bunkId", 0)
                            .putExtra("anchorId", 0)
                            .putExtra("id", itemList[position].chat_user)
                            .putExtra("name", "主办方")
                            .putExtra("avatar", "/assets/img/avatar.png")
                    )

                }
                // Deletes by the entry's id with delayed retries; on code 0 the list reloads from
                // page 1 so positions stay consistent with the server.
                R.id.iv_cooperate_delete -> RetrofitManager.service
                    .deleteCommunicate(itemList[position].id)
                    .compose(SchedulerUtils.ioToMain())
                    .retryWhen(RetryWithDelay())
                    .subscribe({ results ->
                        when (results.code) {
                            0 -> {
                                showToast(this@CooperateFragment, "已删除")
                                isRefresh = true
                                page = 1
                                doRequest()
                            }
                            else -> {
                                // A non-zero code shows the server message and leaves the list
                                // unchanged.
                                showToast(this@CooperateFragment, results.msg)
                            }
                        }
                    }, { t: Throwable ->
                        ApiErrorHelper.handleCommonError(App.context, t)
                    })
                // Publishes by the entry's gmid; on success it reloads from page 1, the same way
                // delete does.
                R.id.iv_cooperate_publish -> RetrofitManager.service
                    .publishToGroup(itemList[position].gmid)
                    .compose(SchedulerUtils.ioToMain())
                    .retryWhen(RetryWithDelay())
                    .subscribe({ results ->
                        when (results.code) {
                            0 -> {
                                showToast(this@CooperateFragment, "发布成功")
                                isRefresh = true
                                page = 1
                                doRequest()
                            }
                            else -> {
                                showToast(this@CooperateFragment, results.msg)
                            }
                        }
                    }, { t: Throwable ->
                        ApiErrorHelper.handleCommonError(App.context, t)
                    })
            }
        }
    }

    // Fetches page `page` for `index`; code 0 goes to loadData, any other code or a thrown error
    // goes to showError. Both outcomes end in hideLoading.
    private fun doRequest() {
        showLoading()
        RetrofitManager.service
            .cooperateList(page.toString(), index)
            .compose(SchedulerUtils.ioToMain())
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                when (results.code) {
                    0 -> loadData(results.data)
                    else -> showError(results.msg)
                }
                hideLoading()
            }, { t: Throwable ->
                showError(ExceptionHandle.handleException(t))
                // A thrown error shows a toast through showError and is also passed to the shared
                // error helper.
                ApiErrorHelper.handleCommonError(App.context, t)
                hideLoading()
            })
    }

    fun showLoading() {
        // During load-more this sets the spinner to false, so only the adapter's footer shows
        // progress.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    fun hideLoading() {
        // The safe call skips the update if the layout's view is already gone when a late response
        // arrives.
        swipeRefreshLayout?.isRefreshing = false
        if (isRefresh) {
            // This undoes the disable from the refresh listener. After load-more, the adapter's
            // own footer state is left as loadData set it.
            mAdapter.setEnableLoadMore(true)
        }
    }

    fun showError(errorMsg: String) {
        showToast(this, errorMsg)
        mAdapter.apply {
            // A failed first page re-enables load-more that the refresh listener turned off; a
            // failed later page steps page back and marks the footer as failed, so the user's
            // retry asks for the same page again.
            if (isRefresh) setEnableLoadMore(true) else loadMoreFail()
            if (!isRefresh) page--
        }
    }

    // If isRefresh is true, a page of 10 replaces itemList. If it is false, the 10 go into
    // addMoreList and are appended with addData, and the footer is then closed or completed
    // according to isHas_more.
    fun loadData(mBean: MyCooperateBean.DataBean) {
        if (isRefresh)
            itemList.apply {
                clear()
                addAll(mBean.list)
            }
        else {
            addMoreList.apply {
                clear()
                addAll(mBean.list)
            }
        }
        mAdapter.apply {
            // A refresh swaps the contents of the list the adapter was given, so a full notify is
            // needed; appending through addData animates only the new rows.
            if (isRefresh) notifyDataSetChanged() else addData(addMoreList)
            if (!mBean.isHas_more)              //如果没有更多数据了,则隐藏加载更多
                // Passing isRefresh hides the end footer when even the first page has nothing
                // more, and shows the end state after a later page.
                loadMoreEnd(isRefresh)
            else
                loadMoreComplete()
        }
    }
}
