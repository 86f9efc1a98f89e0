/*
 * Shows a paged list of audit items and opens a detail screen for the tapped item, fetching pages
 * through MyAuditEventPresenter. Pull-to-refresh, the RefreshAuditsListEvent handler and lazyLoad
 * request page 1, and the adapter's load-more callback requests the next page. The shared
 * isRefresh flag tells showLoading, hideLoading, showError and loadData which kind of request the
 * latest result belongs to. The presenter is attached in initView and detached in onDestroy.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseFragment
import com.tallalia.amazingcircle.event.RefreshAuditsListEvent
import com.tallalia.amazingcircle.mvp.contract.MyAuditEventContract
import com.tallalia.amazingcircle.mvp.model.bean.MyAuditEventBean
import com.tallalia.amazingcircle.mvp.presenter.MyAuditEventPresenter
import com.tallalia.amazingcircle.ui.activity.circle.BoardAuditDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.EventAuditDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.TopicAuditDetailActivity
import com.tallalia.amazingcircle.ui.adapter.MyAuditEventAdapter
import com.tallalia.amazingcircle.utils.showToast
import kotlinx.android.synthetic.main.fragment_audit.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Describe 我的审核的事件列表
 */
class MyAuditEventFragment : BaseFragment(), MyAuditEventContract.View, View.OnClickListener {

    /**
     * The adapter is built over this same list instance, so a refresh clears and refills it in
     * place and then notifies, rather than assigning a new list.
     */
    private var itemList: ArrayList<MyAuditEventBean.DataBean.ListBean> =
        ArrayList<MyAuditEventBean.DataBean.ListBean>()
    /**
     * Holds only the most recently received page, which addData appends to the adapter.
     */
    private var addMoreList: ArrayList<MyAuditEventBean.DataBean.ListBean> =
        ArrayList<MyAuditEventBean.DataBean.ListBean>()

    private val mPresenter by lazy {
        MyAuditEventPresenter()
    }

    private val mAdapter: MyAuditEventAdapter by lazy {
        MyAuditEventAdapter(itemList, R.layout.item_audit_event)
    }
    /**
     * True while the pending request is for page 1 and false while it is for a later page; every
     * callback below branches on it.
     */
    private var isRefresh = true
    /**
     * Number of the last page requested; both refresh paths reset it to 1.
     */
    private var page = 1

    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int = R.layout.fragment_audit

    override fun initView() {
        mPresenter.attachView(this)
        swipeRefreshLayout.run {
            // The spinner starts on so that the first request triggered by lazyLoad already shows
            // progress.
            isRefreshing = true
            setOnRefreshListener(onRefreshListener)
        }
        recyclerView.run {
            layoutManager = LinearLayoutManager(activity)
            adapter = mAdapter
            itemAnimator = DefaultItemAnimator()
        }
        mAdapter.run {
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            onItemClickListener = this@MyAuditEventFragment.onItemClickListener
            onItemLongClickListener = this@MyAuditEventFragment.onItemLongClickListener
            setEmptyView(R.layout.empty_data)
        }
    }

    override fun lazyLoad() {
        mPresenter.request(1)
    }

    override fun showLoading() {
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        // The refresh paths disable load-more before requesting page 1, so it is switched back on
        // here once that request has finished.
        if (isRefresh) mAdapter.setEnableLoadMore(true)
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        // A failed refresh only re-enables load-more, while a failed page steps page back and lets
        // the footer offer a retry.
        if (isRefresh) mAdapter.setEnableLoadMore(true) else mAdapter.loadMoreFail()
        if (!isRefresh) page--
    }

    override fun loadData(mBean: MyAuditEventBean.DataBean) {
        // A refresh replaces the whole list, while a later page is kept apart so that only the new
        // rows are handed to addData.
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list!!)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean?.list!!)
        }

        if (isRefresh) mAdapter.run {
            notifyDataSetChanged()
        } else
            mAdapter.addData(addMoreList)

        // isRefresh is passed as loadMoreEnd's gone argument, so when page 1 reports no more data
        // the end footer is hidden, while after a later page it stays visible.
        if (!mBean.isHas_more){
            mAdapter.loadMoreEnd(isRefresh)
        }else{
            mAdapter.loadMoreComplete()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(page)
    }

    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        // Stops the pull spinner so that it does not show at the same time as the load-more
        // footer.
        swipeRefreshLayout.isRefreshing = false
        // The page number moves forward before the request and showError steps it back on failure,
        // so a retry after loadMoreFail asks for the same page.
        page++
        mPresenter.request(page)
    }

    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        if (itemList.size==0){
            return@OnItemClickListener
        }
        // Category 1 opens the topic detail, 2 the event detail and 5 the board detail, each given
        // the item's message_id; any other category does nothing.
        if (itemList[position].category == 1){
            startActivity(Intent(activity, TopicAuditDetailActivity::class.java)
                .putExtra("message_id", itemList[position].message_id))
        }else if (itemList[position].category == 2){//事件
            startActivity(Intent(activity, EventAuditDetailActivity::class.java)
                .putExtra("message_id", itemList[position].message_id))
        }else if (itemList[position].category == 5){
            startActivity(Intent(activity, BoardAuditDetailActivity::class.java)
                .putExtra("message_id", itemList[position].message_id))
        }
    }

    /**
     * item长按点击事件
     */
    private val onItemLongClickListener =
        BaseQuickAdapter.OnItemLongClickListener { adapter, view, position ->
            when (view.id) {
                // Only a long press reporting the tv_result id shows a toast; returning true marks
                // the long press as handled in every case.
                R.id.tv_result -> {
                    showToast("同意")
                }
            }
            true
        }

    /**
     * Delivered on the main thread, and it performs the same reset as pull-to-refresh: load-more
     * is disabled, page goes back to 1 and the first page is requested again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshAuditsListEvent(event: RefreshAuditsListEvent) {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(page)
    }
}
