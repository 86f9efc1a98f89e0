/*
 * Shows the wallet balance, a breakdown of income and a paged list of detail entries, and opens
 * the withdraw screen with the current balances. Each request goes through MyWalletPresenter with
 * a page number. The isRefresh flag is set by the swipe-refresh or load-more listener before each
 * request. It decides whether loadData replaces the list or appends a page, and how hideLoading
 * and showError restore load-more. wallet and supply_wallet keep the last loaded balances for the
 * withdraw Intent.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.MyWalletContract
import com.tallalia.amazingcircle.mvp.model.bean.WalletBean
import com.tallalia.amazingcircle.mvp.presenter.MyWalletPresenter
import com.tallalia.amazingcircle.ui.activity.group.ApplyWithdrawActivity
import com.tallalia.amazingcircle.ui.adapter.WalletAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.activity_mywallet.*

class MyWalletActivity : BaseActivity(), MyWalletContract.View,View.OnClickListener {
    // Backing list given to the adapter; a refresh replaces its contents in place, so the adapter
    // keeps the same reference.
    private val list = ArrayList<WalletBean.DataBean.ListBean>();
    // Holds only the newest page before it goes to addData; it is cleared first so an earlier page
    // is not appended twice.
    private val addMoreList = ArrayList<WalletBean.DataBean.ListBean>();
    private val mPresenter: MyWalletPresenter by lazy { MyWalletPresenter() }//P层
    private val mAdapter: WalletAdapter by lazy { WalletAdapter(list, R.layout.item_money_detail) }//明细适配器
    private val linearLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this) }
    private var isRefresh = true //是否刷新
    // Page numbers start at 1: a refresh resets to 1, and each load-more adds one before
    // requesting.
    private var page = 1
    // Both balances are set only by loadData and are sent as extras when withdraw is tapped.
    private var wallet = ""         //余额
    private var supply_wallet = ""
    override fun attachLayoutRes(): Int = R.layout.activity_mywallet

    override fun initData() {
        mPresenter.attachView(this)
        iv_finish.setOnClickListener(this)
        tv_withdraw.setOnClickListener(this)
    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarView(R.id.view_top_bar)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f)
            .init()
        // The spinner shows at once because isRefresh starts true and the first request is page 1.
        swipeRefreshLayout.isRefreshing = true
        //设置刷新监听
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.apply {
            layoutManager = linearLayoutManager
            itemAnimator = DefaultItemAnimator()
            adapter = mAdapter
        }
        mAdapter.apply {
            // Binding first gives setEmptyView(layout id) a RecyclerView to inflate the empty
            // layout into.
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            setEmptyView(R.layout.empty_data)
            onItemChildClickListener = this@MyWalletActivity.onItemChildClickListener
            onItemClickListener = this@MyWalletActivity.onItemClickListener
        }
    }

    override fun start() {
        // Asks for page 1, matching the starting value of page.
        mPresenter.request(1)
    }

    /**
     * 获取数据成功
     */
    override fun loadData(mBean: WalletBean.DataBean) {
        // The !! here and on list throw if the bean has these fields null.
        wallet = mBean.wallet!!
        supply_wallet = mBean.supplywallet!!
        tv_left.text = "¥" + mBean.wallet
        tv_event_income.text = "¥" + mBean.eventincome
        tv_group_income.text = "¥" + mBean.memberincome
        tv_communicate_income.text = "¥" + mBean.meetingincome
        tv_share_income.text = "¥" + mBean.commission
        // For example, a pull-to-refresh replaces list with page 1 and redraws everything, while a
        // load-more of page 3 appends only page 3's entries.
        if (isRefresh) {
            list.clear()
            list.addAll(mBean.list!!)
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
            // loadMoreEnd(isRefresh) hides the no-more footer when a refresh already holds every
            // entry, and shows it when paging has reached the end.
            if (!mBean.isHas_more) {
                loadMoreEnd(isRefresh)
            } else {
                loadMoreComplete()
            }
        }
    }

    override fun showLoading() {
        // Only a refresh shows the swipe spinner; a load-more uses the adapter's footer instead.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.isRefreshing = false
        }
        // The refresh listener turned load-more off so both could not run at once; it is turned
        // back on once the refresh ends.
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true) //能够加载更多
        }
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        mAdapter.apply {
            if (isRefresh) {
                // Same reason as in hideLoading: a failed refresh must not leave load-more
                // disabled.
                setEnableLoadMore(true)
            } else {
                // A failed page steps page back; loadMoreFail lets the user retry, and the next
                // attempt adds one to page to ask for the same page again.
                page -= 1
                loadMoreFail()
            }
        }
    }

    /**
     * 刷新监听。
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        // Kept off until hideLoading or showError, so a page load cannot mix with the reset list.
        mAdapter.setEnableLoadMore(false) //关闭加载更多
        page = 1
        mPresenter.request(page)
    }

    /**
     * 上拉加载更多
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        // Stops any swipe spinner so only the load-more footer shows.
        swipeRefreshLayout.isRefreshing = false
        page += 1
        mPresenter.request(page)
    }


    /**
     * 点击
     */
    private val onItemChildClickListener =
        BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            when (view.id) {

            }
        }

    private val onItemClickListener =
        BaseQuickAdapter.OnItemClickListener { _, _, _ ->
        }
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
            // Passes both balances kept from the last loadData.
            R.id.tv_withdraw ->   startActivity(
                Intent(this, ApplyWithdrawActivity::class.java).putExtra("wallet", wallet).putExtra("supply_wallet", supply_wallet)
            )
        }
    }
}
