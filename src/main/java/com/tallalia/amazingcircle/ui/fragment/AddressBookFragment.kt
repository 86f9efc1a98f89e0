/*
 * Shows a paged contact list fetched from the server, with pull-to-refresh and load-more. The
 * isRefresh flag and page counter are the shared state: the refresh listener sets isRefresh true
 * and page to 1, while the load-more listener sets it false and advances page. Both then call
 * doRequest, whose response goes to loadData, which either replaces the list or appends to it.
 * showError rolls page back when a load-more fails. initView must run before lazyLoad, because
 * gMid and index are read from the arguments there.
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
import com.tallalia.amazingcircle.mvp.model.bean.AddressBookBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.activity.group.ChatActivity
import com.tallalia.amazingcircle.ui.adapter.AddressBookListAdapter
import com.tallalia.amazingcircle.utils.showToast
import kotlinx.android.synthetic.main.fragment_address_book.*

/*
 * 通讯录
 */
class AddressBookFragment : BaseFragment() {

    // Chooses whether a response replaces the list or is appended to it; it starts true so the
    // first load replaces.
    private var isRefresh = true
    // One-based page sent to the server: reset to 1 on refresh, incremented on load-more and
    // decremented when a load-more fails.
    private var page = 1
    // The adapter works on this same list, so a refresh changes it in place and then notifies the
    // adapter.
    private val list: ArrayList<AddressBookBean.DataBean.ListBean> = ArrayList()
    // Holds one extra page only long enough to hand it to addData.
    private val addMoreList: ArrayList<AddressBookBean.DataBean.ListBean> = ArrayList()
    private val mAdapter: AddressBookListAdapter by lazy {
        AddressBookListAdapter(list, R.layout.item_intro_list)
    }
    private var gMid: Int = 0
    // Third query parameter; it stays 2 unless the name argument matches the second case, which
    // sets it to 1.
    private var index = 2
    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_address_book
    }

    override fun initView() {

        // Shows the spinner before lazyLoad sends the first request.
        swipe_ab.isRefreshing = true
        swipe_ab.setOnRefreshListener(onRefreshListener)
        rv_ab.layoutManager = LinearLayoutManager(activity)
        rv_ab.adapter = mAdapter
        rv_ab.itemAnimator = DefaultItemAnimator()
        mAdapter.bindToRecyclerView(rv_ab)
        mAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, rv_ab)
        mAdapter.onItemClickListener = onItemClickListener
        mAdapter.onItemChildClickListener = onItemChildClickListener
        mAdapter.setEmptyView(R.layout.empty_data)
        var name = arguments?.getString("name")
        // Falls back to 2 when the arguments lack the gmid key.
        gMid = arguments?.getInt("gmid",2)!!

        // A name that matches neither case leaves index at its default of 2.
        if (name!!.isNotEmpty()) {
            when (name) {
                "组织及参与方" -> index = 2
                "购票观众" -> index = 1
            }
        }
    }


    override fun lazyLoad() {
        doRequest()
    }

    private fun doRequest() {
        showLoading()
        // Reads gMid, page and index at call time, so listeners must update them before calling.
        RetrofitManager.getService().addressBookList(gMid,page,index)
            .compose(SchedulerUtils.ioToMain())
            .retryWhen(RetryWithDelay())
            .subscribe({
                // Code 0 means success; any other code sends the server message down the error
                // path.
                if (it.code == 0) {
                    loadData(it.data)
                } else {
                    showError(it.msg)
                }
                hideLoading()
            }, {
                // Network or parse failure: shows a readable message, then hands the throwable to
                // the shared error handler.
                showError(ExceptionHandle.handleException(it))
                ApiErrorHelper.handleCommonError(App.context, it)
                hideLoading()
            })

    }



    private fun showLoading() {
        if (swipe_ab != null) {
            // The spinner only reflects refreshes; load-more progress uses the adapter footer.
            swipe_ab.isRefreshing = isRefresh
        }
    }

    private fun hideLoading() {
        if (swipe_ab != null) {
            swipe_ab.isRefreshing = false
        }
        // Re-enables load-more, which the refresh listener turned off while its request was
        // pending.
        if (isRefresh)  mAdapter.setEnableLoadMore(true)
    }

    private fun showError(errorMsg: String) {
        showToast(this, errorMsg)
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        } else {
            // Undo the increment so a retry asks for the same page: page 3 fails, drops back to 2,
            // and the next load-more asks for 3 again.
            page--
            mAdapter.loadMoreFail()
        }
    }

    fun loadData(mBean: AddressBookBean.DataBean) {
        if (isRefresh) {
            list.clear()
            list.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }
        if (isRefresh) {
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.addData(addMoreList)
        }

        // With no more data, ends paging and passes isRefresh to loadMoreEnd; otherwise the footer
        // is reset for the next page.
        if (!mBean.isHas_more) {
            mAdapter.loadMoreEnd(isRefresh)
        } else {
            mAdapter.loadMoreComplete()
        }
    }

    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        // Load-more is turned off so it cannot start while the refresh request is still pending.
        mAdapter.setEnableLoadMore(false)
        page = 1
        doRequest()
    }


    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        // Clears any pull spinner, since this request is tracked by the footer instead.
        swipe_ab.isRefreshing = false
        page++
        doRequest()
    }
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->

    }

    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        when (view.id) {

            R.id.tv_guangzhu -> {
                // Opens a chat with the tapped row's chat_user, username and avatar; bunkId and
                // anchorId are always 0 here.
                startActivity(Intent(activity, ChatActivity::class.java)
                        .putExtra("bunkId", 0)
                        .putExtra("anchorId", 0)
                        .putExtra("id", list!![position].chat_user)
                        .putExtra("name", list!![position].username)
                        .putExtra("avatar", list!![position].avatar))
            }


        }
    }


}
