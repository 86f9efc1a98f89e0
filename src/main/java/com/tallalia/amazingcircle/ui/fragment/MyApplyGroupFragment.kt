/*
 * Shows a paged, pull-to-refresh list of group applications loaded by MyApplyPresenter, and
 * handles the presenter's callbacks through MyApplyContract.View. Swipe refresh, onResume and both
 * EventBus events all set isRefresh, disable load-more, reset page to 1 and request page 1.
 * Load-more requests page + 1 and leaves page unchanged; loadGroupData either replaces itemList or
 * appends the new page, and only then advances page. The shared isRefresh flag tells showLoading,
 * hideLoading, showError and loadGroupData which of the two flows a response belongs to.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseLazyFragment
import com.tallalia.amazingcircle.event.AuditSuccessEvent
import com.tallalia.amazingcircle.event.PaySuccessAndRefreshEvent
import com.tallalia.amazingcircle.event.RefreshAuditRedPointEvent
import com.tallalia.amazingcircle.mvp.contract.MyApplyContract
import com.tallalia.amazingcircle.mvp.model.bean.MyApplyEventBean
import com.tallalia.amazingcircle.mvp.model.bean.MyApplyGroupBean
import com.tallalia.amazingcircle.mvp.presenter.MyApplyPresenter
import com.tallalia.amazingcircle.ui.activity.circle.ReplyApplyActivity
import com.tallalia.amazingcircle.ui.activity.circle.WebViewActivity
import com.tallalia.amazingcircle.ui.adapter.MyApplyGroupAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.android.synthetic.main.fragment_audit.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyApplyGroupFragment : BaseLazyFragment(), MyApplyContract.View, View.OnClickListener {


    /**
     * The lazy mAdapter is built over this same list instance, so clearing and refilling it
     * updates the view, but reassigning the var after the adapter exists would disconnect the two.
     */
    private var itemList = ArrayList<MyApplyGroupBean.DataBean.ListBean>()
    /**
     * Reused buffer that holds one loaded page before it is appended through addData.
     */
    private val addMoreList = ArrayList<MyApplyGroupBean.DataBean.ListBean>()
    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_audit
    }

    private val mPresenter: MyApplyPresenter by lazy {
        MyApplyPresenter()
    }
    private val mAdapter: MyApplyGroupAdapter by lazy {
        MyApplyGroupAdapter(itemList, R.layout.item_apply_group)
    }
    private var isRefresh = true
    private var page = 1
    override fun initView() {
        mPresenter.attachView(this)
        // The spinner starts visible because the first request comes from onResume; lazyLoad does
        // nothing.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
        mAdapter.onItemChildClickListener = onItemChildClickListener
        mAdapter.setOnItemClickListener(onItemClickListener)
        mAdapter.setEmptyView(R.layout.empty_data)

    }

    //下拉刷新监听
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        // Load-more stays off while page is reset, so a scroll cannot fire page + 1 mid-reload;
        // hideLoading or showError turns it back on.
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.requestGroup(page)
    }
    //上拉加载更多监听
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        swipeRefreshLayout.isRefreshing = false
        // With pages 1 and 2 loaded, this asks for 3; page becomes 3 only when loadGroupData
        // receives that page.
        mPresenter.requestGroup(page + 1)
    }

    override fun onResume() {
        super.onResume()
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.requestGroup(page)
    }

    override fun lazyLoad() {

    }

    override fun showLoading() {
        // During load-more this stays false, because the adapter shows its own footer instead.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        // The synthetic view lookup can be null if the response arrives after the fragment's view
        // is gone.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.isRefreshing = false
        }
        if (isRefresh) mAdapter.setEnableLoadMore(true)
    }

    override fun showError(errorMsg: String) {
        showToast(this, errorMsg)
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        } else {
            // page counts only loaded pages, so the adapter's retry calls the listener again,
            // which asks for the failed page once more.
            mAdapter.loadMoreFail()
        }
    }

    override fun loadGroupData(mBean: MyApplyGroupBean.DataBean) {
        // Subscribers receive the server's total count on every successful load, whether it is a
        // refresh or an append.
        EventBus.getDefault().post(RefreshAuditRedPointEvent(mBean.total))

        if (isRefresh) {
            itemList.clear()
            // The !! throws if the response carries a null list.
            itemList.addAll(mBean.list!!)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list!!)
            page++
        }
        if (isRefresh) mAdapter.notifyDataSetChanged() else mAdapter.addData(addMoreList)
        // With no more pages, a reload passes true so the end footer is hidden; after appending
        // the last page it passes false and the footer stays visible.
        if (mBean.isHas_more) mAdapter.loadMoreComplete() else mAdapter.loadMoreEnd(isRefresh)
    }

    override fun loadDeleteInfo(mBean: String, position: Int) {
        try {
            // An out-of-range position throws here, and the exception is reported to Bugly instead
            // of crashing.
            itemList.removeAt(position)
            mAdapter.notifyItemRemoved(position)
            // This rebinds the row that moved into the removed slot.
            mAdapter.notifyItemChanged(position)
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    override fun loadEventData(mBean: MyApplyEventBean.DataBean) {
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * item子布局点击监听
     */
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
        when (view.id) {
            // Opens the web page for this row's pay_url, passing 7 both as the type extra and as
            // the request code.
            R.id.bt_type -> startActivityForResult(Intent(activity, WebViewActivity::class.java).putExtra("type", 7)
                    .putExtra("url", itemList[position].pay_url), 7)
        }

    }

    /**
     * RecyclerView item点击事件
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        if (itemList.size==0) return@OnItemClickListener
        // The size check above guards clicks on the empty list, and rows in state 4 open nothing.
        if (itemList[position].state == 4) return@OnItemClickListener
        // Each !! throws if that row's groupname, headimg or price is null.
        ReplyApplyActivity.actionStart(activity!!, itemList[position].groupname!!,
                itemList[position].headimg!!,
                itemList[position].user_id,
                itemList[position].group_id,
                itemList[position].state,
                itemList[position].price!!)
    }

    /**
     * 审核成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun auditSuccessEvent(event: AuditSuccessEvent) {
        // Reloads from page 1 after an audit succeeds, using the same reset steps as a swipe
        // refresh.
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.requestGroup(page)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySuccess2FinishInfoEvent(event: PaySuccessAndRefreshEvent) {
        // After a payment succeeds, the list is reloaded from page 1 in the same way.
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.requestGroup(page)
    }
}
