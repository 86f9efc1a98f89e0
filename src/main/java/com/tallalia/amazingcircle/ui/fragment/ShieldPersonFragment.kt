/*
 * Shows a paged list of ShieldPersonBean entries with pull-to-refresh and load-more, as the view
 * side of ShieldPersonContract for ShieldPersonPresenter. The refresh and load-more listeners set
 * isRefresh and page before calling mPresenter.request. The presenter replies through loadData or
 * showError, and both use isRefresh to choose between replacing itemList and appending a page. A
 * tap on a row's tv_shield calls blackUser with that row's user_id and position, and
 * loadUserMessage removes the row when the reply comes back.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseFragment
import com.tallalia.amazingcircle.mvp.contract.ShieldPersonContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.ShieldPersonBean
import com.tallalia.amazingcircle.mvp.presenter.ShieldPersonPresenter
import com.tallalia.amazingcircle.ui.adapter.ShieldPersonAdapter
import com.tallalia.amazingcircle.utils.showToast
import kotlinx.android.synthetic.main.fragment_publish.*

class ShieldPersonFragment : BaseFragment(), ShieldPersonContract.View {
    // The adapter wraps this list, and a refresh refills it in place and calls
    // notifyDataSetChanged, so it must keep the same instance.
    private var itemList = ArrayList<ShieldPersonBean.DataBean.ListBean>()
    // Receives only the latest load-more page, which is then passed to addData and appended.
    private var addMoreList = ArrayList<ShieldPersonBean.DataBean.ListBean>()
    private val mPresenter by lazy { ShieldPersonPresenter() }
    private val mAdapter by lazy { ShieldPersonAdapter(itemList, R.layout.item_shield_person) }
    override fun attachLayoutRes(): Int {
        return R.layout.fragment_publish
    }

    // True until a load-more starts, and onRefresh sets it true again; the presenter callbacks
    // rely on it to tell the two flows apart.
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
            onItemChildClickListener = this@ShieldPersonFragment.onItemChildClickListener
            setEmptyView(R.layout.empty_data)
        }


    }

    // Tracks the last page requested. For example, two load-mores take it from 1 to 3, and a
    // failed third one returns it to 3 through showError.
    private var page = 1
    override fun lazyLoad() {
        mPresenter.request(1)
    }

    override fun showLoading() {
        // During a load-more this sets the spinner to false, leaving only the adapter footer
        // visible.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.let {
            swipeRefreshLayout.isRefreshing = false
        }
        if (isRefresh) {
            // Load-more is turned off in onRefresh, so it is restored once the refresh finishes.
            mAdapter.isEnableLoadMore = true
        }
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        mAdapter.run {
            // After a failed refresh, paging is enabled again and page stays at 1.
            if (isRefresh) {
                isEnableLoadMore = true
            } else {
                page--
                loadMoreFail()

            }
        }
    }

    override fun loadData(mBean: ShieldPersonBean.DataBean) {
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
            if (mBean.isHas_more) {
                loadMoreComplete()
            } else {
                // Passing isRefresh means a refresh that already has every row hides the end
                // footer, while the last appended page shows it.
                loadMoreEnd(isRefresh)

            }
        }
    }


    // The try block catches removeAt failing when position falls outside itemList, and in that
    // case the error is only printed.
    override fun loadUserMessage(data: BaseBean, position: Int) {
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
            // Paging stays off until hideLoading, so page cannot move while the first page is
            // loading.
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
            // The page advances before the request, and a failed request steps it back in showError.
            page++
            mPresenter.request(page)
        }
    }
    private val onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
            itemList.size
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
                    // The position reported by the adapter indexes itemList directly, and it is
                    // passed back so loadUserMessage can remove the same row.
                    mPresenter.blackUser(itemList[position].user_id, position)
                }
            }
        }
    }

}
