/*
 * Shows one promoter's commission detail: a header with the commission amount, avatar, name and
 * invite count, above a paged list of invitations. The start method reads the "messageId" and
 * "userId" extras and asks the presenter for page 1. The presenter answers through
 * loadCommissionDetail, which fills the header and then either replaces or appends list rows
 * according to isRefresh. Scrolling to the end fires the load-more listener, which sets isRefresh
 * to false, increments page and requests the next page with the same ids. The view is attached to
 * the presenter in initData so that it can receive these callbacks.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.contract.CommissionDetailContract
import com.tallalia.amazingcircle.mvp.model.bean.PushInfoBean
import com.tallalia.amazingcircle.mvp.presenter.CommissionDetailPresenter
import com.tallalia.amazingcircle.ui.adapter.CommissionDetailAdapter
import kotlinx.android.synthetic.main.activity_commission_detail.*

class CommissionDetailActivity : BaseActivity(), CommissionDetailContract.View, View.OnClickListener {
    // Read from the "messageId" extra (0 when absent) and sent with every page request.
    private var messageId: Int = 0
    // The promoter whose invitations are listed, from the "userId" extra.
    private var userId: Int = 0
    // Backing list handed to the adapter, so refreshes change it in place and the adapter sees the
    // new rows.
    private val list = ArrayList<PushInfoBean.DataBean.ListBean>()
    // Holds one loaded page before it is appended, and is cleared for each new page.
    private val addMoreList = ArrayList<PushInfoBean.DataBean.ListBean>()
    private val mPresenter: CommissionDetailPresenter by lazy {
        CommissionDetailPresenter()
    }
    // Built on list, so notifyDataSetChanged after list changes shows the new contents.
    private val mAdapter: CommissionDetailAdapter by lazy { CommissionDetailAdapter(list, R.layout.item_commission_detail) }
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_commission_detail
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
        // setEmptyView with a layout id inflates into the bound RecyclerView, so the binding must
        // come first.
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
        mAdapter.setEmptyView(R.layout.empty_data)
        mAdapter.onItemClickListener = onItemClickListener
    }

    override fun start() {
        messageId = intent.getIntExtra("messageId", 0)
        userId = intent.getIntExtra("userId", 0)
        // Page 1 matches the initial value of page, so the first load-more asks for page 2.
        mPresenter.getCommissionDetail(messageId,userId,1)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
    }


    // Rewrites the header on every response. Example: the first response (isRefresh true) replaces
    // list and redraws it; after one load-more (isRefresh false, page 2) its rows go through
    // addMoreList and are appended after the existing ones.
    override fun loadCommissionDetail(mBean: PushInfoBean.DataBean) {
        tv_money.text = mBean.commission
        GlideApp.with(this@CommissionDetailActivity).load("${mBean.avatar}").into(civ_avatar)

        tv_name.text = mBean.username
        tv_num_fenxiao.text = "邀请人数：${mBean.total}人"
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
        // loadMoreEnd(true) on the first page hides the footer entirely, while on later pages
        // false keeps an end-of-list footer visible.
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
    // Number of the last page requested.
    private var page = 1
    /**
     * RecyclerView 上拉加载的监听
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // Marks responses from here on as appends rather than replacements.
        isRefresh = false
        page++
        mPresenter.getCommissionDetail(messageId,userId,page)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
        }
    }

    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->

    }

}
