/*
 * Shows one group's goods in a paged three-column grid, with pull-to-refresh and load-more sending
 * the same presenter request for the group id taken from the intent in start. Each gesture sets
 * page and isRefresh before it asks the presenter. The presenter's callbacks (showLoading,
 * hideLoading, showError, loadData) read isRefresh to pick between replacing the list and
 * appending to it. The presenter is attached in initView and detached in onDestroy.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.imagepicker.view.GridSpacingItemDecoration
import com.tallalia.amazingcircle.mvp.contract.GroupShopManageContract
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberListBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessageShopBean
import com.tallalia.amazingcircle.mvp.presenter.GroupMessagesShopPresenter
import com.tallalia.amazingcircle.ui.activity.circle.CreateGoodsActivity
import com.tallalia.amazingcircle.ui.activity.circle.EditGroupGoodsActivity
import com.tallalia.amazingcircle.ui.adapter.SelfGroupGoodsAdapter
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.showToast
import kotlinx.android.synthetic.main.activity_selft_shop_manage.*

class SelfShopManageActivity : BaseActivity(), GroupShopManageContract.View, View.OnClickListener {
    // Backing list the adapter was built with; a refresh clears and refills it in place, so the
    // adapter keeps the same reference.
    private var itemList = ArrayList<GroupMessageShopBean.DataBean.ListBean>()
    // Holds only the latest page, so addData appends just those rows.
    private var addMoreList = ArrayList<GroupMessageShopBean.DataBean.ListBean>()
    // Stays -1 if the launching intent carries no groupId extra.
    private var groupId = -1
    private val mAdapter: SelfGroupGoodsAdapter by lazy {
        SelfGroupGoodsAdapter(itemList, R.layout.item_groupmessage_shop)
    }
    private val mPresenter: GroupMessagesShopPresenter by lazy {
        GroupMessagesShopPresenter()
    }
    // True for the first load and pull-to-refresh, false for load-more; every presenter callback
    // branches on it.
    private var isRefresh = true
    private var page = 1
    override fun attachLayoutRes(): Int {
        return R.layout.activity_selft_shop_manage
    }

    override fun initView() {
        mPresenter.attachView(this)
        // Spinner is shown up front because the first request goes out in start.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.addItemDecoration(GridSpacingItemDecoration(3, DisplayManager.dip2px(0f), false))
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
        mAdapter.setOnItemClickListener(onItemClickListener)
        mAdapter.setOnItemChildClickListener(onItemChlidClickListener)
        mAdapter.setEmptyView(R.layout.empty_data_top)
        mAdapter.isHeaderAndEmpty = true
    }

    override fun initData() {
        tv_add.setOnClickListener(this)
        iv_cancel.setOnClickListener(this)
    }

    override fun start() {
        groupId = intent.getIntExtra("groupId", -1)
        mPresenter.getSelfMaiPuData(groupId, page)
    }

    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        // Load-more is switched off so it can't overlap the refresh; hideLoading or showError
        // switches it back on.
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.getSelfMaiPuData(groupId, page)
    }

    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        swipeRefreshLayout.isRefreshing = false
        // Page goes up before the request; showError takes it back down on failure, so page 2
        // failing returns page to 1 and the next load-more asks for 2 again.
        page++
        mPresenter.getSelfMaiPuData(groupId, page)
    }

    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
        if (itemList.size != 0) {
            // Item taps are ignored while the list is empty.
            GroupGoodsDetailsActivity.actionStart(this, itemList[position].message_id)
        }

    }


    /**
    * 编辑群买铺
    * */
    private val onItemChlidClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        EditGroupGoodsActivity.actionStart(this, itemList[position].message_id, groupId)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_cancel -> finish()
            // 发布商品
            R.id.tv_add -> startActivity(Intent(this, CreateGoodsActivity::class.java).putExtra("groupId", groupId))
        }
    }

    override fun showLoading() {
        // The swipe spinner appears only for refreshes; load-more uses the adapter's footer
        // instead.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        if (isRefresh) mAdapter.setEnableLoadMore(true)
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        // A failed refresh only re-enables load-more, while a failed load-more shows the adapter's
        // retry footer.
        if (isRefresh) mAdapter.setEnableLoadMore(true) else {
            page--
            mAdapter.loadMoreFail()
        }
    }

    override fun loadData(mBean: GroupMessageShopBean.DataBean) {
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }
        // A refresh has already swapped the shared list, so a full notify is enough; load-more
        // goes through addData.
        if (isRefresh) mAdapter.notifyDataSetChanged()
        else mAdapter.addData(addMoreList)
        // With no more pages, passing isRefresh hides the end footer after a refresh but shows it
        // after a load-more.
        if (!mBean.isHas_more) mAdapter.loadMoreEnd(isRefresh)
        else mAdapter.loadMoreComplete()
    }

    override fun loadUserIntroList(mBean: GroupMemberListBean) {

    }

    override fun loadCommitInfo(msg: String) {

    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }


}
