/*
 * Lists the users promoted under one message, with totals in a header and the rows loaded page by
 * page. The start method reads "messageId" and requests page 1, and the presenter calls
 * loadCommissionList to replace or append rows depending on isRefresh. The load-more listener
 * requests later pages. If a later page fails, showError steps page back so the retry asks for the
 * same page again. Tapping a row's status view opens CommissionDetailActivity for that row's user
 * under the same message.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.CommissionListContract
import com.tallalia.amazingcircle.mvp.model.bean.CommissionBean
import com.tallalia.amazingcircle.mvp.presenter.CommissionListPresenter
import com.tallalia.amazingcircle.ui.adapter.CommissionListAdapter
import kotlinx.android.synthetic.main.activity_commission.*

class CommissionListActivity : BaseActivity(), CommissionListContract.View, View.OnClickListener {
    // Taken from the "messageId" extra (0 when absent). It is used for every page and passed on to
    // the detail screen.
    private var messageId: Int = 0
    // Shared with the adapter, so row positions index directly into it.
    private val list = ArrayList<CommissionBean.DataBean.ListBean>()
    private val addMoreList = ArrayList<CommissionBean.DataBean.ListBean>()
    private val mPresenter: CommissionListPresenter by lazy {
        CommissionListPresenter()
    }
    // Built on list, so both notifyDataSetChanged and addData act on the same data.
    private val mAdapter: CommissionListAdapter by lazy { CommissionListAdapter(list, R.layout.item_commissionlist) }
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_commission
    }

    override fun initData() {
        iv_finish.setOnClickListener(this)

        mPresenter.attachView(this)
    }

    override fun initView() {
        //初始化LinearLayoutManager
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
        mAdapter.setEmptyView(R.layout.empty_data)
        mAdapter.onItemClickListener = onItemClickListener
        // Routes taps on views inside a row, which is what opens the detail screen.
        mAdapter.onItemChildClickListener = onItemChildClickListener
    }

    override fun start() {
        messageId = intent.getIntExtra("messageId", 0)
        mPresenter.getCommissionList(messageId,1)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    // Only load-more failures are handled. Example: the page 2 request fails, page goes back to 1
    // and the footer shows the failed state; the next load-more increments page to 2 again.
    override fun showError(errorMsg: String) {
        if (!isRefresh) {
            page--
            mAdapter.loadMoreFail()
        }
    }


    // The header shows promote_sum, total and invite_num from each response.
    override fun loadCommissionList(mBean: CommissionBean.DataBean) {
        tv_money.text = mBean.promote_sum
        tv_num_tuiguang.text = "总推广用户：${mBean.total}人"
        tv_num_fenxiao.text = "总邀请人数：${mBean.invite_num}人"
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
        // Passing isRefresh hides the end footer when the first page is already the last.
        if (!mBean.isHas_more) {
            mAdapter.loadMoreEnd(isRefresh)
        } else {
            mAdapter.loadMoreComplete()
        }

    }

    /**
     * 是否为刷新加载
     */
    private var isRefresh = true
    // Number of the last page requested; showError decrements it on failure.
    private var page = 1
    /**
     * RecyclerView 上拉加载的监听
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // Later responses are appended after the existing rows.
        isRefresh = false
        page++
        mPresenter.getCommissionList(messageId,page)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
        }
    }

    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->

    }
    // position indexes list, because the adapter's data is that same list.
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        when(view?.id){
            R.id.tv_status->{
                // Passes the tapped row's user_id along with messageId, which the detail screen
                // reads as its "userId" and "messageId" extras.
                startActivity(Intent(this, CommissionDetailActivity::class.java)
                        .putExtra("messageId",messageId)
                        .putExtra("userId",list[position].user_id)
                )
            }
        }
    }

}
