/*
 * Shows a paged list of BlackEventListBean entries in a RecyclerView with pull-to-refresh and
 * load-more, acting as the view side of ShieldEventContract for ShieldEventPresenter. The refresh
 * and load-more listeners set isRefresh and page, then call mPresenter.request. The presenter
 * answers through loadData or showError, which read isRefresh to choose between replacing the list
 * and appending to it. Tapping a row opens TopicDetailActivity with its message_id, while tapping
 * tv_shield calls blackEvent for that row, and loadEventMessage then drops the row by position.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseFragment
import com.tallalia.amazingcircle.mvp.contract.ShieldEventContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.BlackEventListBean
import com.tallalia.amazingcircle.mvp.presenter.ShieldEventPresenter
import com.tallalia.amazingcircle.ui.activity.circle.TopicDetailActivity
import com.tallalia.amazingcircle.ui.adapter.ShieldEventAdapter
import com.tallalia.amazingcircle.utils.showToast
import kotlinx.android.synthetic.main.fragment_publish.*

class ShieldEventFragment : BaseFragment(), ShieldEventContract.View {
    // The adapter is built over this list, and the refresh path only refills it in place before
    // notifyDataSetChanged, so it must stay the same instance.
    private var itemList = ArrayList<BlackEventListBean.DataBean.ListBean>()
    // Holds only the newest page, cleared before each load-more result, so addData appends just
    // those rows to the adapter.
    private var addMoreList = ArrayList<BlackEventListBean.DataBean.ListBean>()
    private val mPresenter by lazy { ShieldEventPresenter() }
    private val mAdapter by lazy { ShieldEventAdapter(itemList, R.layout.item_shield_events) }
    override fun attachLayoutRes(): Int {
        return R.layout.fragment_publish
    }

    // True for the first load and for pull-to-refresh, false after a load-more; loadData,
    // showError, showLoading and hideLoading all branch on it.
    private var isRefresh = true
    override fun initView() {
        mPresenter.attachView(this)
        swipeRefreshLayout.run {
            isRefreshing = true
            setOnRefreshListener(onRefreshListener)
        }

        recyclerView.run {
            layoutManager = LinearLayoutManager(activity)
            adapter = mAdapter
            itemAnimator = DefaultItemAnimator()
        }
        mAdapter.run {
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            onItemClickListener = this@ShieldEventFragment.onItemClickListener
            onItemChildClickListener = this@ShieldEventFragment.onItemChildClickListener
            setEmptyView(R.layout.empty_data)
        }


    }

    // The number of the last page requested; it starts at 1 to match the first request made by
    // lazyLoad.
    private var page = 1
    override fun lazyLoad() {
        mPresenter.request(1)
    }

    override fun showLoading() {
        // The spinner only shows for a refresh, because a load-more shows the adapter's own footer
        // instead.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.let {
            swipeRefreshLayout.isRefreshing = false
        }
        if (isRefresh) {
            // Load-more is switched back on here because onRefresh turns it off while the refresh
            // is in flight.
            mAdapter.isEnableLoadMore = true
        }
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        mAdapter.run {
            if (isRefresh) {
                isEnableLoadMore = true
            } else {
                loadMoreFail()
                page--

            }
        }
    }

    override fun loadData(mBean: BlackEventListBean.DataBean) {
        if (isRefresh) {
            itemList.run {
                clear()
                addAll(mBean.list)
            }
        } else {
            addMoreList.run {
                clear()
                addAll(mBean.list)
            }
        }
        mAdapter.run {
            if (isRefresh) {
                notifyDataSetChanged()
            } else {
                addData(addMoreList)
            }
            // If a refresh returns one page with isHas_more false, loadMoreEnd(true) ends paging
            // and hides the end footer, while a final load-more page keeps it visible.
            if (mBean.isHas_more) {
                loadMoreComplete()
            } else {
                loadMoreEnd(isRefresh)

            }
        }
    }


    // position is the one passed to blackEvent from the tv_shield click; if it is no longer inside
    // itemList, removeAt throws and the catch only prints the trace.
    override fun loadEventMessage(data: BaseBean, position: Int) {
        var msg = data.msg
        showToast(msg)
        try {
            itemList.removeAt(position)
            mAdapter.run {
                notifyItemRemoved(position)
                notifyDataSetChanged()
            }

        } catch (e: Exception) {
            e.run {
                printStackTrace()
            }
        }
    }

    private val onRefreshListener = object : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            isRefresh = true
            // Disabling load-more stops a page request from being made alongside the refresh.
            mAdapter.isEnableLoadMore = false
            page = 1
            mPresenter.request(page)
        }
    }
    private val onRequestLoadMoreListener = object : BaseQuickAdapter.RequestLoadMoreListener {
        override fun onLoadMoreRequested() {
            isRefresh = false
            swipeRefreshLayout.let {
                it.isRefreshing = false
            }
            // The page advances before the request, and showError rolls it back if it fails.
            page++
            mPresenter.request(page)
        }
    }
    private val onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
            // Skips opening the detail screen when the list is empty.
            if (itemList.size != 0) {
                activity?.run {
                    startActivity(Intent(this, TopicDetailActivity::class.java).putExtra("message_id", itemList[position].message_id))
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    private val onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(
            adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
            view: View?,
            position: Int
        ) {
            when (view?.id) {
                R.id.tv_shield -> {
                    mPresenter.blackEvent(itemList[position].message_id, position)
                }
            }
        }
    }

}
