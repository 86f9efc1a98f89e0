/*
 * Shows a three-column grid of a group's goods, fetched page by page through
 * GroupMessagesShopPresenter, with pull-to-refresh and load-more paging. The listeners and the
 * view callbacks share two pieces of state: the isRefresh flag and the page counter. A refresh
 * resets page to 1 and replaces itemList in place. A load-more increments page and appends the new
 * rows through the adapter. The presenter is attached in initView, queried first in start once
 * groupId is read from the intent, and detached in onDestroy.
 */
package com.tallalia.amazingcircle.ui.activity.circle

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
import com.tallalia.amazingcircle.ui.adapter.SelfGroupGoodsAdapter
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.showToast
import kotlinx.android.synthetic.main.activity_merchant_manage.*

/*商家管理中心界面*/
class ShopManageActivity : BaseActivity(), GroupShopManageContract.View, View.OnClickListener {

    // The adapter is built on this same list, so a refresh rewrites its contents in place rather
    // than assigning a new list.
    private var itemList = ArrayList<GroupMessageShopBean.DataBean.ListBean>()
    // Holds only the latest page, which is then handed to addData to be appended.
    private var addMoreList = ArrayList<GroupMessageShopBean.DataBean.ListBean>()
    private val mPresenter by lazy { GroupMessagesShopPresenter() }
    // Stays -1 if the intent has no "groupId", and is passed to the presenter unchanged.
    private var groupId :Int = -1
    private val mAdapter by lazy { SelfGroupGoodsAdapter(itemList, R.layout.item_groupmessage_shop) }
    private var isRefresh=true
    // Starts at 1 and is reset to 1 by a refresh; a load-more pre-increments it.
    private var page = 1

    override fun attachLayoutRes(): Int = R.layout.activity_merchant_manage

    override fun initData() {
        iv_add.setOnClickListener(this)
        iv_cancel.setOnClickListener(this)
        iv_manage.setOnClickListener(this)
    }

    override fun initView() {
        mPresenter.attachView(this)

        // Shows the spinner before start() sends the first request; hideLoading clears it.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.addItemDecoration(GridSpacingItemDecoration(3, DisplayManager.dip2px(0f), false))
        mAdapter.run {
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            onItemClickListener = this@ShopManageActivity.onItemClickListener
            onItemChildClickListener=onItemChlidClickListener
            setEmptyView(R.layout.empty_data_top)
            // Lets a header and the empty view be shown at the same time.
            setHeaderAndEmpty(true)
        }
    }

    override fun start() {
        // Read here rather than at construction; refresh and load-more reuse the same groupId.
        groupId = intent.getIntExtra("groupId",-1)
        mPresenter.getSelfMaiPuData(groupId, page)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_cancel->{
                finish()
            }
            R.id.iv_add->{//创建商品
                startActivity(Intent(this,CreateGoodsActivity::class.java).putExtra("groupId",groupId))
            }
            R.id.iv_manage->{//我的小店
                startActivity(Intent(this,MySelloutActivity::class.java).putExtra("isGroupAdmin",1))
            }
        }
    }

    override fun showLoading() {
        // During a load-more isRefresh is false, so the top spinner stays off and only the
        // adapter's footer shows progress.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing=false
        // Load-more was switched off by the refresh listener and is only switched back on once a
        // refresh ends.
        if (isRefresh){
            mAdapter.setEnableLoadMore(true)
        }
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        if (isRefresh){
            mAdapter.setEnableLoadMore(true)
        }else{
            // Steps page back and shows the retry footer, so the retry asks for the same page again.
            page--
            mAdapter.loadMoreFail()
        }
    }

    override fun loadData(mBean: GroupMessageShopBean.DataBean) {
        // For example, a refresh returning 12 items leaves itemList at 12, and a following
        // load-more of 12 grows the adapter data to 24.
        if (isRefresh){
            itemList.clear()
            itemList.addAll(mBean.list)
        }else{
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }

        when(isRefresh){
            true->{
                mAdapter.notifyDataSetChanged()
            }
            false->{
                mAdapter.addData(addMoreList)
            }
        }


        // When the first page already has no more rows, passing true hides the end-of-list footer
        // instead of showing it.
        if (!mBean.isHas_more) {
            mAdapter.loadMoreEnd(isRefresh)
        } else {
            mAdapter.loadMoreComplete()
        }
    }

    override fun loadCommitInfo(msg: String) {
    }

    override fun loadUserIntroList(mBean: GroupMemberListBean) {
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    //item点击
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        if (itemList.size != 0) {
            // The click position is used directly as an index into itemList.
            val bean = itemList[position]
            GoodsDetailsActivity.actionStart(this, bean.message_id)
        }
    }
    //item子控件点击
    private val onItemChlidClickListener = BaseQuickAdapter.OnItemChildClickListener { _, v, position ->
        val bean=itemList[position]
        // Rows with isadmin equal to 1 open the editor, and all other rows open the details
        // screen.
        if (bean.isadmin==1){
            EditGoodsActivity.actionStart(this,bean.message_id)
        }else{
            GoodsDetailsActivity.actionStart(this, bean.message_id)
        }
    }



    //滑动刷新
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        // Blocks load-more while a refresh is running, so the two cannot both change page and
        // isRefresh at once.
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.getSelfMaiPuData(groupId, page)
    }

    //上拉加载更多
    private val onRequestLoadMoreListener=BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh=false
        // Turns off the pull spinner so that only the load-more footer shows.
        swipeRefreshLayout.isRefreshing=false
        // For example, page 1 becomes 2 for this request, and if it fails showError steps it back
        // to 1.
        ++page
        mPresenter.getSelfMaiPuData(groupId, page)
    }
}
