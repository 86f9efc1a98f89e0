/*
 * Shows a paged list of signed entries for the group whose id arrives in the "glid" intent extra,
 * with the presenter's results coming back through the contract View methods below.
 * Pull-to-refresh resets to page 1 and refills itemList in place, while load-more advances page
 * and appends only the new rows through the adapter. The shared isRefresh flag, set by whichever
 * listener fired last, decides how the loading, error and data callbacks treat each response.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.GroupLiveSignedListContract
import com.tallalia.amazingcircle.mvp.model.bean.LiveSignedListBean
import com.tallalia.amazingcircle.mvp.presenter.GroupLiveSignedListPresenter
import com.tallalia.amazingcircle.ui.adapter.GroupLiveSignedListAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.activity_live_signed_list.*

class GroupLiveSignedListActivity :BaseActivity(), GroupLiveSignedListContract.View, View.OnClickListener {

    override fun attachLayoutRes(): Int {
        return R.layout.activity_live_signed_list
    }

    // Group id read in start; stays 0 when the intent carries no "glid" extra.
    private var glid = 0
    private var itemList = arrayListOf<LiveSignedListBean.DataBean.ListBean>()        //数据集合
    // Holds only the latest page, so addData appends just those rows instead of the whole list.
    private var addMoreList = arrayListOf<LiveSignedListBean.DataBean.ListBean>()  //分页加载缓存集合

    override fun initView() {
        val bar = ImmersionBar.with(this)
        bar.statusBarView(R.id.top_view)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f) //原理：如果当前设备支持状态栏字体变色，会设置状态栏字体为黑色，如果当前设备不支持状态栏字体变色，会使当前状态栏加上透明度，
            .navigationBarDarkIcon(true, 0.2f)
            .init()

        mPresenter.attachView(this)

        iv_finish.setOnClickListener(this)

        // The spinner starts on because the first request made in start is treated as a refresh,
        // since isRefresh begins true.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)

        //设置适配器
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = androidx.recyclerview.widget.DefaultItemAnimator()
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
        mAdapter.onItemClickListener = onItemClickListener
        mAdapter.onItemChildClickListener = onItemChildClickListener
        mAdapter.setEmptyView(R.layout.empty_data)
    }

    override fun initData() {}

    override fun start() {
        glid = intent.getIntExtra("glid", 0)
        // The first load always asks for page 1, which matches the initial value of page.
        mPresenter.request(glid, 1)
    }

    private val mPresenter : GroupLiveSignedListPresenter by lazy { GroupLiveSignedListPresenter() }  //prsenter

    override fun showLoading() {
        // Only refreshes show the swipe spinner; load-more progress is shown by the adapter's
        // footer instead.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        if (isRefresh) {
            //刷新结束后开启上拉加载
            mAdapter.setEnableLoadMore(true)
        }
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        if (isRefresh) {
            //网络请求失败，就开启上拉加载
            mAdapter.setEnableLoadMore(true)
        }else{
            page--
            mAdapter.loadMoreFail()
        }
    }

    override fun loadData(mBean: LiveSignedListBean.DataBean) {
        if (isRefresh) {
            // The list is cleared and refilled rather than reassigned, because the adapter was
            // built on this same list object and notifyDataSetChanged only sees changes made to
            // it.
            itemList.clear()
            itemList.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }

        if (isRefresh) {
            mAdapter.notifyDataSetChanged()
        }else{
            // For example, with 20 rows shown and 10 returned for the next page, only those 10 are
            // added, giving 30.
            mAdapter.addData(addMoreList)
        }

        if (!mBean.isHas_more) {
            //第一页如果不够一页就不显示没有更多数据布局
            mAdapter.loadMoreEnd(isRefresh)
        } else {
            mAdapter.loadMoreComplete()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish->finish()
        }
    }

    // Built over itemList, so the adapter and this activity share one backing list.
    private val mAdapter by lazy {           //适配器
        GroupLiveSignedListAdapter(itemList,R.layout.item_group_live_signed)
    }
    private val onItemClickListener =
        BaseQuickAdapter.OnItemClickListener { _, _, _ ->
        }

    private val onItemChildClickListener = //item中的view的事件
        BaseQuickAdapter.OnItemChildClickListener { _, view, _ ->
            if (itemList.size == 0) return@OnItemChildClickListener

            when (view.id) {

            }
        }

    private var isRefresh = true                                                       //是否刷新
    private var page = 1
    //下拉刷新
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        // Load-more stays off during a refresh so the two requests cannot overlap; hideLoading or
        // showError turns it back on.
        mAdapter.setEnableLoadMore(false)   //刷新的时候禁止上拉加载
        page = 1
        mPresenter.request(glid,page)
    }

    //上拉加载
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        // Stops any refresh spinner so only the load-more footer shows progress.
        swipeRefreshLayout.isRefreshing = false
        // page is advanced before the request and rolled back in showError on failure, so a retry
        // after loadMoreFail asks for the same page number again.
        page ++
        mPresenter.request(glid,page)
    }
}
