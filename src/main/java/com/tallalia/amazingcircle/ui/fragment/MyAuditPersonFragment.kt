/*
 * Shows a paged list of audit records for people, with pull-to-refresh, load-more, delete on long
 * press and a button that opens the reply screen. Page-1 loads start from lazyLoad, onResume, the
 * refresh gesture or an AuditSuccessEvent, while load-more asks for the next page. The presenter
 * answers through showLoading, hideLoading, showError, loadData and loadDeleteInfo. The shared
 * isRefresh and page fields decide whether a response replaces itemList or is appended to it. The
 * adapter is built over itemList itself, so the list is changed in place and then the adapter is
 * notified.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseLazyFragment
import com.tallalia.amazingcircle.event.AuditSuccessEvent
import com.tallalia.amazingcircle.event.RefreshAuditRedPointEvent
import com.tallalia.amazingcircle.mvp.contract.MyAuditPersonContract
import com.tallalia.amazingcircle.mvp.model.bean.MyAuditPersonBean
import com.tallalia.amazingcircle.mvp.presenter.MyAuditPersonPresenter
import com.tallalia.amazingcircle.ui.activity.circle.ReplyGroupActivity
import com.tallalia.amazingcircle.ui.adapter.MyAuditPersonAdapter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.showToast
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.android.synthetic.main.fragment_audit.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyAuditPersonFragment : BaseLazyFragment(), MyAuditPersonContract.View, View.OnClickListener {

    /**
     * The adapter is constructed over this exact list, so a refresh clears and refills it rather
     * than assigning a new one; every position the click and delete handlers use indexes into it.
     */
    private var itemList: ArrayList<MyAuditPersonBean.DataBean.ListBean> = ArrayList()

    /**
     * Holds only the most recent load-more page; it is cleared on each load-more and handed to
     * addData.
     */
    private var addMoreList: ArrayList<MyAuditPersonBean.DataBean.ListBean> = ArrayList()

    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_audit
    }

    override fun initView() {

        mPresenter.attachView(this)

        // Shows the spinner before the first request starts, so the initial load looks like a
        // refresh.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)

        recyclerView.run {
            layoutManager = LinearLayoutManager(activity)
            adapter = mAdapter
            itemAnimator = DefaultItemAnimator()
        }
        mAdapter.run {
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            // The qualified this is needed because inside run the bare name would be the adapter's
            // own property.
            onItemChildClickListener = this@MyAuditPersonFragment.onItemChildClickListener
            onItemClickListener = this@MyAuditPersonFragment.onItemClickListener
            setEmptyView(R.layout.empty_data)
        }
        // The long press is consumed, so the row's click does not open the audit too; deleting
        // passes good_id plus the position so the row can be removed once the server confirms.
        mAdapter.onItemLongClickListener =
                BaseQuickAdapter.OnItemLongClickListener { adapter, view, position ->
                    DialogUtil.getConfirmDialog(activity as Activity, "是否删除当前记录?",
                        DialogInterface.OnClickListener { dialog, which ->
                            mPresenter.deleteApplysUser(itemList[position].good_id, position)
                        }).show()
                    true
                }

    }


    /**
     * Both this and onResume call doRequest, so each resume reloads page 1 and drops any appended
     * pages.
     */
    override fun lazyLoad() {
        doRequest()
    }

    /**
     * Resets to page 1 with isRefresh set, so loadData replaces the list instead of appending to
     * it.
     */
    private fun doRequest() {
        isRefresh = true
        page = 1
        mPresenter.request(page)
    }

    override fun onResume() {
        super.onResume()
        doRequest()
    }


    override fun showLoading() {
        // Only a refresh drives the spinner; a load-more shows its progress in the adapter footer.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        // Uses ?. because the response can arrive after the view is gone; this also re-enables
        // load-more, which the refresh listener had turned off.
        swipeRefreshLayout?.isRefreshing = false
        if (isRefresh) mAdapter.setEnableLoadMore(true)
    }

    /**
     * A failed refresh only restores load-more; a failed load-more puts the footer into its retry
     * state.
     */
    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        } else mAdapter.loadMoreFail()
    }

    override fun loadData(mBean: MyAuditPersonBean.DataBean) {
        // The server's total is broadcast so another screen can update its audit badge.
        EventBus.getDefault().post(RefreshAuditRedPointEvent(mBean.total))
        if (isRefresh) {
            itemList.clear()
            // The !! throws if the response has no list.
            itemList.addAll(mBean.list!!)
        } else {
            // Load-more asked for page + 1, so success moves page forward by one. Example: page 1
            // loaded, request 2, page becomes 2.
            page++
            addMoreList.clear()
            addMoreList.addAll(mBean.list!!)
        }
        if (isRefresh) {
            mAdapter.notifyDataSetChanged()
        } else mAdapter.addData(addMoreList)
        if (!mBean.isHas_more) {
            // Passing isRefresh hides the footer when a refresh already returned everything; after
            // a load-more it shows the no-more footer.
            mAdapter.loadMoreEnd(isRefresh)
        } else {
            mAdapter.loadMoreComplete()
        }
    }

    override fun loadDeleteInfo(mBean: String, position: Int) {
        try {
            // Position was captured when the dialog opened; if a refresh has since changed the
            // list, this can throw, and the exception is reported instead of crashing.
            itemList.removeAt(position)
            mAdapter.notifyItemRemoved(position)
            // Rebinds the row that slid up into the removed position.
            mAdapter.notifyItemChanged(position)
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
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

    /**
     * 刷新监听
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        // Load-more is disabled while refreshing so the two requests cannot overlap; hideLoading
        // turns it back on.
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(page)
    }

    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        // Stops the spinner so the footer is the only progress indicator.
        swipeRefreshLayout.isRefreshing = false
        // Page is advanced only once the load-more succeeds, so a retry after a failure asks for
        // the same page.
        mPresenter.request(page + 1)
    }

    private val onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->

            }

    //子项控件点击
    private val onItemChildClickListener =
        BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_see && itemList.size != 0) {
                // Rows in state 4 open nothing. When from_mid is 0 the groupname is passed as the
                // first text, otherwise the title; all other arguments are the same.
                if (itemList[position].state != 4)
                    if (itemList[position].from_mid == 0)
                        ReplyGroupActivity.actionStart(
                            activity as Context,
                            itemList[position].groupname,
                            itemList[position].username,
                            itemList[position].avatar,
                            itemList[position].is_identified,
                            itemList[position].user_id,
                            itemList[position].group_id,
                            itemList[position].good_id,
                            itemList[position].state,
                            itemList[position].from_mid
                        )
                    else ReplyGroupActivity.actionStart(
                        activity as Context,
                        itemList[position].title,
                        itemList[position].username,
                        itemList[position].avatar,
                        itemList[position].is_identified,
                        itemList[position].user_id,
                        itemList[position].group_id,
                        itemList[position].good_id,
                        itemList[position].state,
                        itemList[position].from_mid
                    )
            }
        }

    private val onItemLongClickListener =
        BaseQuickAdapter.OnItemLongClickListener { adapter, view, position ->
            DialogUtil.getConfirmDialog(activity as Context, "是否删除该条记录？",
                DialogInterface.OnClickListener { dialog, which ->
                }).show()
            true
        }

    /**
     * An audit finished elsewhere triggers a page-1 reload on the main thread, so the row states
     * here are updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun auditSuccessEvent(event: AuditSuccessEvent) {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(page)
    }

    private var isRefresh: Boolean = true
    /**
     * The last page that loaded successfully; the next load-more requests page + 1.
     */
    private var page: Int = 1
    internal val mPresenter by lazy {
        MyAuditPersonPresenter()
    }

    private val mAdapter by lazy {
        // Created on first use in initView, wrapping itemList with the row layout.
        MyAuditPersonAdapter(itemList, R.layout.item_audit_person)
    }

}
