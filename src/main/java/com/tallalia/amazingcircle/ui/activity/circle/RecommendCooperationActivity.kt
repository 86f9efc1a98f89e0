/*
 * Shows a two-column, paged list of activities and returns the tapped one to the caller as JSON.
 * Pull-to-refresh resets page to 1 and load-more increments it, and both go through the
 * presenter's getList. The isRefresh flag they set tells loadData, showLoading, hideLoading and
 * showError whether to replace the list or append to it. Load-more is switched off while a refresh
 * runs and back on once it ends or fails. A tap sets the result code read from the intent and
 * finishes.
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
import com.tallalia.amazingcircle.mvp.contract.RecommendCooperationContract
import com.tallalia.amazingcircle.mvp.model.bean.RecommendCooperationBean
import com.tallalia.amazingcircle.mvp.presenter.RecommendCooperationPresenter
import com.tallalia.amazingcircle.ui.adapter.RecommendCooperationAdapter
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.showToast
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_recommand.*

class RecommendCooperationActivity : BaseActivity(), RecommendCooperationContract.View {

    // Page number last requested; start() fetches page 1.
    private var page = 1
    // True for the first load and pull-to-refresh, false for load-more; every presenter callback
    // branches on it.
    private var isRefresh = true
    // Backs the adapter, so it is cleared and refilled in place on refresh rather than replaced.
    private val list = ArrayList<RecommendCooperationBean.DataBean.ListBean>()
    // Holds only the newest page so addData can append it after the existing rows.
    private val addMoreList = ArrayList<RecommendCooperationBean.DataBean.ListBean>()
    private val mPresenter: RecommendCooperationPresenter by lazy { RecommendCooperationPresenter() }
    private val mAdapter: RecommendCooperationAdapter by lazy {
        RecommendCooperationAdapter(
            list,
            R.layout.item_recommend_activities
        )
    }
    // Result code from the caller, 0 if the extra is missing, sent back in setResult.
    private var code = 0

    override fun attachLayoutRes(): Int {
        return R.layout.activity_recommand
    }

    override fun initData() {
        mPresenter.attachView(this)
        iv_finish.setOnClickListener { finish() }
        code = intent.getIntExtra("code", 0)
    }

    override fun initView() {
        tv_title.text = "活动列表"
        // The spinner shows before the first request that start() makes.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                2,
                DisplayManager.dip2px(10.0f),
                false
            )
        )
        mAdapter.apply {
            bindToRecyclerView(recyclerView)
            onItemClickListener = this@RecommendCooperationActivity.onItemClickListener
            setEmptyView(R.layout.empty_data_top)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
        }
    }

    override fun start() {
        mPresenter.getList(page)
    }

    override fun loadData(mBean: RecommendCooperationBean.DataBean) {
        // A refresh rewrites list and notifies the adapter; a load-more page goes through
        // addMoreList and addData instead.
        if (isRefresh) {
            list.clear()
            list.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }
        mAdapter.apply {
            if (isRefresh) {
                notifyDataSetChanged()
            } else {
                addData(addMoreList)
            }
            // With more pages the footer is reset for the next request; otherwise loadMoreEnd gets
            // isRefresh, so a one-page refresh and a final appended page end the footer
            // differently.
            if (mBean.isHas_more) {
                loadMoreComplete()
            } else {
                loadMoreEnd(isRefresh)
            }
        }
    }

    override fun showLoading() {
        // Only a refresh shows the pull spinner; load-more relies on the adapter footer.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        // Load-more is re-enabled here because the refresh listener switched it off.
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        }
    }

    override fun showError(errorMsg: String) {
        errorMsg.showToast()
        mAdapter.apply {
            // On a failed refresh the old rows stay and load-more is simply re-enabled.
            if (isRefresh) {
                setEnableLoadMore(true)
            } else {
                // A failed page load steps page back, so the retry asks for the same page
                // again.
                page--
                loadMoreFail()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * 下拉刷新监听事件
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        // Load-more is off so a footer request cannot run during the refresh; hideLoading or
        // showError turns it back on.
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.getList(page)
    }
    /**
     * 上拉加载监听事件
     */
    private val onRequestLoadMoreListener =
        BaseQuickAdapter.RequestLoadMoreListener {
            isRefresh = false
            // Any pull spinner is cleared before the next page is requested; showError steps page
            // back if it fails.
            swipeRefreshLayout.isRefreshing = false
            page++
            mPresenter.getList(page)
        }
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        if (list.size == 0) return@OnItemClickListener
        Logger.e("code打印:::: ${code}")
        // The caller gets the tapped item serialized by Gson under "json", with the intent's code
        // as the result code.
        setResult(code, Intent().putExtra("json", Gson().toJson(list[position])))
        Logger.e("数据打印: ${Gson().toJson(list[position])}")
        finish()
    }

}
