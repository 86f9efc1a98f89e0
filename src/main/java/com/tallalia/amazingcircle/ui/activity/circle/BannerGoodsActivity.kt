/*
 * Shows a group's recommended goods in a three-column grid and returns the tapped item to the
 * calling screen as an activity result. The caller passes groupId and code as intent extras.
 * start() asks BannerGoodsPresenter for data, and the presenter answers through the contract
 * callbacks loadData, showLoading, hideLoading and showError. The isRefresh flag decides whether
 * incoming data replaces itemList or is appended, and whether an error re-enables load-more or
 * marks it failed. The presenter is attached in initData and detached in onDestroy.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent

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
import com.tallalia.amazingcircle.mvp.presenter.BannerGoodsPresenter
import com.tallalia.amazingcircle.ui.adapter.BannerGoodsAdapter
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.showToast
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_banner_goods.*

class BannerGoodsActivity : BaseActivity(), GroupShopManageContract.View {
    // The member-list and commit callbacks of the shared contract are not used by this screen, so
    // they are left empty.
    override fun loadUserIntroList(mBean: GroupMemberListBean) {}
    override fun loadCommitInfo(msg: String) {}

    override fun attachLayoutRes(): Int {
        return R.layout.activity_banner_goods
    }
    

    // Stays -1 when the intent carries no groupId, and that value is still passed to the
    // presenter.
    private var groupId: Int = -1
    private var itemList = arrayListOf<GroupMessageShopBean.DataBean.ListBean>()
    // Holds only the most recently appended page so it can be handed to addData; it is cleared on
    // each non-refresh load.
    private var addMoreList = arrayListOf<GroupMessageShopBean.DataBean.ListBean>()
    private val mPresenter by lazy { BannerGoodsPresenter() }
    private val mAdapter by lazy {
        BannerGoodsAdapter(
            itemList,
            R.layout.item_recommendgoods
        )
    }
    // Read by loadData, showLoading, hideLoading and showError; it stays true until the load-more
    // listener sets it to false.
    private var isRefresh = true
    private var page = 1
    // Request code supplied by the caller and echoed back as the result code; the value 55 selects
    // the shorter result.
    private  var code=0
    override fun initData() {
        mPresenter.attachView(this)
        iv_finish.setOnClickListener {
            finish()
        }
        code=intent.getIntExtra("code",0)
    }
    override fun initView() {
        tv_title.text = "推荐商品"
        swipeRefreshLayout.apply {
            isRefreshing = true
            setOnRefreshListener(onRefreshListener)
        }
        recyclerView.run {
            layoutManager =
                GridLayoutManager(this@BannerGoodsActivity, 3)
            adapter = mAdapter
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(
                GridSpacingItemDecoration(
                    3,
                    DisplayManager.dip2px(0.toFloat()),
                    false
                )
            )
        }
        // Binds the adapter so the empty view and the load-more footer attach to this
        // RecyclerView.
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
        mAdapter.onItemClickListener = onItemClickListener
        mAdapter.setEmptyView(R.layout.empty_data_top)
    }


    override fun start() {
        groupId = intent?.getIntExtra("groupId", -1) ?: -1
        // Sends the two fixed arguments 1 and 1; the page field is not passed.
        mPresenter.requestSelfShopData(groupId, 1, 1)
    }

    override fun loadData(mBean: GroupMessageShopBean.DataBean) {
        // On refresh the list is replaced and the whole grid is redrawn. Otherwise, with 12 items
        // shown and 6 arriving, the 6 are appended after position 11.
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }
        mAdapter.run {
            if (isRefresh) {
                notifyDataSetChanged()
            } else {
                addData(addMoreList)
            }
            // When has_more is false, load-more ends; passing isRefresh hides the end footer when
            // the first page is already the last.
            if (!mBean.isHas_more) {
                loadMoreEnd(isRefresh)
            } else {
                loadMoreComplete()
            }
        }
    }

    override fun showLoading() {
        // The pull spinner is shown only for refreshes, because load-more shows its own footer.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        // Re-enables the load-more that the refresh listener turned off.
        if (isRefresh) mAdapter.setEnableLoadMore(true)
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        } else {
            mAdapter.loadMoreFail()
        }
    }


    /**
     * SwipeRefreshLayout 刷新
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        // Only resets state: refresh mode, load-more off, and page back to 1.
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
    }

    /**
     *  加载更多
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // Switches to append mode, hides the pull spinner and advances the page count.
        isRefresh = false
        swipeRefreshLayout.isRefreshing = false
        page++
    }


    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        if (itemList.size == 0 ) {
            return@OnItemClickListener
        } else if (code==55) {
            setResult(code,Intent().putExtra("json",Gson().toJson(itemList[position])))
            Logger.e("数据打印: "+ Gson().toJson(itemList[position]))
        } else {
            // For other codes the result also carries goodsId from message_id, title from subject,
            // and the first image url, which is null when images is empty.
            setResult(code,Intent()
                .putExtra("json",Gson().toJson(itemList[position]))
                .putExtra("goodsId",itemList[position].message_id)
                .putExtra("title",itemList[position].subject)
                .putExtra("image",itemList[position].images.firstOrNull()?.url))
            Logger.e("数据打印1: "+ code+"..."+itemList[position].message_id+" .. "+itemList[position].subject)
        }
        // Closing the screen delivers the result set above to the caller.
        finish()

    }


    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from calling back into the destroyed activity.
        mPresenter.detachView()
    }


}
