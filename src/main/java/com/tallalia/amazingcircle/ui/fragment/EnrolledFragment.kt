/*
 * Shows one tab of the user's enrolled list, paged from the server with pull-to-refresh and
 * scroll-to-load-more. initView wires the RecyclerView and adapter and reads the tab name into
 * index. doRequest sends index and page, and its callbacks lead to loadData, showError and
 * hideLoading. The refresh and load-more listeners set the shared isRefresh flag and page counter
 * before each request, and these decide whether a result replaces the rows or is appended. Tapping
 * a child view in a row opens another screen with that row's fields.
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
import com.tallalia.amazingcircle.mvp.model.bean.MyEnrolledBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.activity.circle.PhotoAlbumActivity
import com.tallalia.amazingcircle.ui.activity.group.AddressBookActivity
import com.tallalia.amazingcircle.ui.activity.group.CommunicateActivity
import com.tallalia.amazingcircle.ui.adapter.EnrolledAdapter
import com.tallalia.amazingcircle.utils.showToast
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.recyclerview2.*

/**
 * 已报名列表标签页内的Fragment
 */
class EnrolledFragment : BaseFragment() {
    //查询全部、进行中、已完成说明0是全部 1是进行中 2是已完成
    private var index = 0
    // Handed to the adapter; the child-click handler reads rows from it by adapter position, so it
    // must hold what is on screen.
    private var itemList: ArrayList<MyEnrolledBean.DataBean.ListBean> = arrayListOf()
    // Holds only the most recently loaded page, which is then appended through the adapter.
    private var addMoreList: ArrayList<MyEnrolledBean.DataBean.ListBean> = arrayListOf()
    private val mAdapter: EnrolledAdapter by lazy { EnrolledAdapter(itemList, R.layout.item_enrolled) }

    override fun attachLayoutRes(): Int = R.layout.recyclerview2

    // True for the first load and pull-to-refresh, false after load more; showLoading,
    // hideLoading, showError and loadData all branch on it.
    private var isRefresh: Boolean = true
    // Pages start at 1. A refresh resets page to 1, and load more increments it before requesting;
    // a failed load more steps it back.
    private var page = 1

    override fun initView() {
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)

        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()

        with(mAdapter) {
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            onItemClickListener = this@EnrolledFragment.onItemClickListener
            onItemChildClickListener = this@EnrolledFragment.onItemChildClickListener
            setEmptyView(R.layout.empty_data)
        }
        // The fragment must be given a "name" string argument, or the !! throws. A name matching
        // none of the three prefixes leaves index at 0.
        arguments?.getString("name")!!.let {
            if (it.isNotEmpty()) {
                if (it.startsWith("全部")) {
                    index = 0
                }
                if (it.startsWith("进行中")) {
                    index = 1
                }
                if (it.startsWith("已完成")) {
                    index = 2
                }
            }
        }


    }

    override fun lazyLoad() {
        doRequest()
    }

    // index and page are sent as strings, so both must be set before this runs. hideLoading runs
    // on success, on a server error code and on a thrown error.
    private fun doRequest() {
        showLoading()
        RetrofitManager
                .service
                .enrolledList(index.toString(), page.toString())
                .compose(SchedulerUtils.ioToMain()).retryWhen(RetryWithDelay()).subscribe(Consumer {
                    // Only code 0 counts as success; any other code shows the server's msg through
                    // the same path as a network failure.
                    if (it.code == 0) {
                        loadData(it.data)
                    } else {
                        showError(it.msg)
                    }
                    hideLoading()
                }, Consumer {
                    // The throwable is turned into a display message and is also passed to the
                    // shared API error helper.
                    showError(ExceptionHandle.handleException(it))
                    ApiErrorHelper.handleCommonError(App.context, it)
                    hideLoading()
                })
    }

    fun showLoading() {
        // The spinner appears only for a refresh; load more relies on the adapter's own footer.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    fun hideLoading() {
        // Skips the spinner when the synthetic view lookup returns null.
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.isRefreshing = false

        // Undoes the load-more disable that the refresh listener applies.
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        }
    }

    fun showError(errorMsg: String) {
        showToast(this, errorMsg)
        with(mAdapter) {
            if (isRefresh) {
                setEnableLoadMore(true)
            } else {
                // Rolls back the increment made before the request. If loading page 3 fails, page
                // returns to 2, and the next scroll requests 3 again.
                page--
                loadMoreFail()
            }
        }
    }

    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        // Load more stays off while the list is reset to page 1, so a load-more request cannot run
        // alongside the refresh.
        mAdapter.setEnableLoadMore(false)
        page = 1
        doRequest()
    }


    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        // Clears any refresh spinner, and page is advanced before the request.
        swipeRefreshLayout.isRefreshing = false
        page++
        doRequest()
    }

    fun loadData(mBean: MyEnrolledBean.DataBean) {
        // A refresh replaces the rows in place, keeping the same list object the adapter was
        // given.
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }
        with(mAdapter) {
            if (isRefresh) {
                notifyDataSetChanged()
            } else {
                addData(addMoreList)
            }

            // The server's has_more flag decides whether the footer ends or stays ready for
            // another page.
            if (!mBean.isHas_more) {
                this.loadMoreEnd(isRefresh)
            } else {
                loadMoreComplete()
            }
        }
    }

    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->

    }


    // status 1 blocks entry with a toast; any other status opens the chat screen with the row's
    // gmid.
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
        when (view.id) {
            R.id.tv_enrolled_enter -> {
                //进入
                if (itemList[position].status == 1) {
                    showToast(this@EnrolledFragment, "云交会还未开始")
                } else {
                    startActivity(
                            Intent(activity, CommunicateActivity::class.java)
                                    .putExtra("gmid", itemList[position].gmid)
                    )
                }

            }
            // Passes the row's poster, title, view count, message id and role flags to the album
            // screen.
            R.id.tv_album -> {//圈相册
                startActivity(
                        Intent(activity, PhotoAlbumActivity::class.java)
                                .putExtra("poster", "" + itemList[position].images)
                                .putExtra("title", itemList[position].title)
                                .putExtra("album_views", itemList[position].album_views)
                                .putExtra("message_id", itemList[position].m_id)
                                .putExtra("isMaster", itemList[position].ismaster)
                                .putExtra("isAdmin", itemList[position].isadmin)
                                .putExtra("isSponsor", itemList[position].is_sponsor)


                )
            }
            R.id.tv_address_book -> {//通讯录
                startActivity(
                        Intent(activity, AddressBookActivity::class.java)
                                .putExtra("gmid", itemList[position].gmid)
                )
            }
        }
    }
}
