/*
 * Shows the user's event applications in a list with pull-to-refresh and paged load-more, and lets
 * expired records be deleted. initView attaches MyApplyPresenter and wires the adapter listeners,
 * and lazyLoad asks for page 1. The presenter replies through loadEventData, loadDeleteInfo,
 * showLoading, hideLoading and showError. The refresh and load-more listeners set isRefresh before
 * each request, and the callbacks read it to choose between replacing itemList and appending to
 * it.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseFragment
import com.tallalia.amazingcircle.mvp.contract.MyApplyContract
import com.tallalia.amazingcircle.mvp.model.bean.MyApplyEventBean
import com.tallalia.amazingcircle.mvp.model.bean.MyApplyGroupBean
import com.tallalia.amazingcircle.mvp.presenter.MyApplyPresenter
import com.tallalia.amazingcircle.ui.activity.circle.EventApplyDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.TopicApplyDetailActivity
import com.tallalia.amazingcircle.ui.adapter.MyApplyEventAdapter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.showToast
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.android.synthetic.main.fragment_audit.*

class MyApplyEventFragment : BaseFragment(), MyApplyContract.View, View.OnClickListener {

    // Handed to the adapter when it is built. Refreshes and deletions edit this list in place and
    // then notify the adapter, and click positions index into it.
    private var itemList = ArrayList<MyApplyEventBean.DataBean.ListBean>()
    // Holds only the most recent load-more page, which is then passed to addData.
    private var addMoreList = ArrayList<MyApplyEventBean.DataBean.ListBean>()
    private val mPresenter: MyApplyPresenter by lazy { MyApplyPresenter() }
    private val mAdapter: MyApplyEventAdapter by lazy { MyApplyEventAdapter(itemList, R.layout.item_apply_event) }
    // True for the first load and for pull-to-refresh, false while a load-more is in flight.
    private var isRefresh = true
    // Number of the last page loaded. It goes back to 1 on refresh.
    private var page = 1


    override fun useEventBus() = true

    override fun attachLayoutRes() = R.layout.fragment_audit

    override fun initView() {
        mPresenter.attachView(this)
        // Shows the spinner before lazyLoad's first request arrives.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.layoutManager = LinearLayoutManager(this.activity)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter.apply {
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            onItemClickListener = this@MyApplyEventFragment.onItemClickListener
            onItemLongClickListener = this@MyApplyEventFragment.onItemLongClickListener
            setEmptyView(R.layout.empty_data)
        }
        // Assigned after the apply block, so this listener replaces the one set there.
        mAdapter.onItemLongClickListener = object : BaseQuickAdapter.OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int): Boolean {
                // Only records whose status is "expire" offer deletion, and that long click is
                // consumed so the click does not open the detail too. Other long clicks are not.
                if (itemList[position].status == "expire") {
                    DialogUtil.getConfirmDialog(activity as Activity, "删除当前记录",
                            DialogInterface.OnClickListener { _, _ -> mPresenter.deleteEvent(itemList[position].message_id, position) }).show()
                    return true
                }
                return false
            }
        }
    }

    override fun lazyLoad() {
        // isRefresh is still true here, so the result replaces the list and page stays 1.
        mPresenter.requestEvent(1)
    }

    override fun showLoading() {
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        // The refresh listener turned load-more off, so it is turned back on once the refresh
        // finishes.
        if (isRefresh) mAdapter.setEnableLoadMore(true)
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        // A failed refresh only turns load-more back on. A failed load-more marks the footer as
        // failed so the user can retry.
        if (isRefresh) mAdapter.setEnableLoadMore(true) else mAdapter.loadMoreFail()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    override fun loadEventData(mBean: MyApplyEventBean.DataBean) {
        // Throws if the bean's list is null. Example: after a refresh page is 1, load-more asks
        // for page 2, and here those rows are appended and page becomes 2.
        if (isRefresh) itemList.clear().run { itemList.addAll(mBean.list!!) } else addMoreList.clear().run { addMoreList.addAll(mBean.list!!) }
        mAdapter.apply { if (isRefresh) notifyDataSetChanged() else addData(addMoreList) }
        // When has_more is false, loadMoreEnd gets isRefresh as its argument, so the footer's end
        // state depends on which kind of load just finished.
        if (!isRefresh) page++
        if (!mBean.isHas_more) mAdapter.loadMoreEnd(isRefresh) else mAdapter.loadMoreComplete()
    }

    // position is the one captured when the delete dialog opened. Errors such as an index out of
    // range are reported to Bugly instead of crashing.
    override fun loadDeleteInfo(mBean: String, position: Int) {
        try {
            itemList.removeAt(position)
            mAdapter.notifyItemRemoved(position)
            // Rebinds the row that moved into the removed position.
            mAdapter.notifyItemChanged(position)
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
    }

    override fun loadGroupData(mBean: MyApplyGroupBean.DataBean) {

    }

    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        // Turns load-more off so it cannot run at the same time as the refresh.
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.requestEvent(1)
    }

    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        // Stops any refresh spinner while the next page loads.
        swipeRefreshLayout.isRefreshing = false
        // page counts the last loaded page, so the first load-more asks for page 2.
        mPresenter.requestEvent(page + 1)
    }

    // Category 1 opens the topic detail and category 2 opens the event detail, and both get
    // message_id and status extras. Other categories do nothing.
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        if (itemList.size != 0) {
            if (itemList[position].category == 1) {
                //话题
                startActivity(Intent(activity, TopicApplyDetailActivity::class.java)
                        .putExtra("message_id", itemList[position].message_id)
                        .putExtra("status", itemList[position].status))
            } else if (itemList[position].category == 2) {
                //活动
                startActivity(Intent(activity, EventApplyDetailActivity::class.java)
                        .putExtra("message_id", itemList[position].message_id)
                        .putExtra("status", itemList[position].status))
            }
        }
    }


    private val onItemLongClickListener =
            BaseQuickAdapter.OnItemLongClickListener { _, view, _ ->
                when (view.id) {
                    // Shows a toast when the long-clicked view is member_status, and consumes the
                    // long click in every case.
                    R.id.member_status -> {
                        showToast("同意")
                    }
                }
                true
            }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view so the presenter no longer calls back into the destroyed fragment.
        mPresenter.detachView()
    }
}
