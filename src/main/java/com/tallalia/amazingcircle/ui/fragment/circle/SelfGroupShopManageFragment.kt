/*
 * Shows a group's goods in a two-column grid, with a search box and a sort picker in a list
 * header, and opens SetGroupShopRecommendActivity for a tapped item. The first lazy load, resume,
 * pull-to-refresh, search, sort choice and paging all send the same presenter request. That
 * request is built from groupId, order, sort, condition and page, with isHistory fixed at 1.
 * isRefresh is set before each request, and loadData, showLoading, hideLoading and showError read
 * it to tell a replacing first page from an appended one. page is the shared cursor: paging raises
 * it, and every other path resets it to 1.
 */
package com.tallalia.amazingcircle.ui.fragment.circle

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseFragment
import com.tallalia.amazingcircle.imagepicker.view.GridSpacingItemDecoration
import com.tallalia.amazingcircle.mvp.contract.GroupShopManageContract
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberListBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessageShopBean
import com.tallalia.amazingcircle.mvp.presenter.GroupMessagesShopPresenter
import com.tallalia.amazingcircle.ui.activity.group.SetGroupShopRecommendActivity
import com.tallalia.amazingcircle.ui.adapter.MaiPuSelfGroupGoodsAdapter
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog

import kotlinx.android.synthetic.main.fragment_audit.*

class SelfGroupShopManageFragment : BaseFragment(), GroupShopManageContract.View, View.OnClickListener {

    // Read from the "groupId" argument in lazyLoad, sent with every request and passed on to the
    // item screen.
    var groupId: Int = 0
    // Holds the sort picker's choice, 1, 2 or 3, and starts at 1, which matches the first sheet
    // item.
    var order: Int = 1
    // Sent with every request; only order is changed by the picker.
    var sort = 1
    // Holds the trimmed search text, or empty when the box is blank. Refreshes, sort choices and
    // paging reuse it, so the filter stays in effect.
    var condition = ""

    // The adapter is built on this same list, so notifyDataSetChanged in loadData shows whatever
    // is copied in here. The item click listener reads rows from it by position.
    private var itemList = arrayListOf<GroupMessageShopBean.DataBean.ListBean>()
    // Holds only the latest appended page, which loadData hands to addData.
    private var addMoreList = arrayListOf<GroupMessageShopBean.DataBean.ListBean>()

    private val mAdapter: MaiPuSelfGroupGoodsAdapter by lazy {
        MaiPuSelfGroupGoodsAdapter(
            itemList,
            R.layout.item_group_shop_manage
        )
    }
    val mPresenter: GroupMessagesShopPresenter by lazy {
        GroupMessagesShopPresenter()
    }
    // True means the next reply replaces the list as page 1, and false means it is appended as a
    // further page. It starts true so the first load replaces the empty list.
    private var isRefresh = true

    override fun useEventBus(): Boolean {
        return true
    }


    override fun attachLayoutRes(): Int {
        return R.layout.fragment_audit
    }

    override fun initView() {
        // Attaches before any listener below can fire a request.
        mPresenter.attachView(this)
        swipeRefreshLayout.apply {
            // Shows the spinner right away because lazyLoad is about to ask for page 1.
            isRefreshing = true
            setOnRefreshListener(onRefreshListener)

        }
        recyclerView.apply {
            layoutManager = GridLayoutManager(activity, 2)
            adapter = mAdapter
            itemAnimator = DefaultItemAnimator()
            // Two columns with 0 dp spacing, matching the span count of 2 above.
            addItemDecoration(GridSpacingItemDecoration(2, DisplayManager.dip2px(0f), false))
        }

        mAdapter.apply {
            // Binds the adapter before the load-more listener is attached to the same
            // RecyclerView.
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            onItemClickListener = this@SelfGroupShopManageFragment.onItemClickListener
            setEmptyView(R.layout.empty_data)
            // Keeps the search header visible while the empty view shows, so a search with no
            // results can still be changed.
            setHeaderAndEmpty(true)
            val headerView = View.inflate(activity, R.layout.item_header_shop_search, null)
            val etSearch = headerView.findViewById<EditText>(R.id.etSearch)
            val tvSort = headerView.findViewById<TextView>(R.id.tvSort)

            etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {

                    // Only the keyboard's search action is handled; returning false for other
                    // actions leaves them to the default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        isRefresh = true
                        page = 1
                        // Both branches send the same request. A box holding only spaces trims to
                        // empty, which clears condition and lists every item again.
                        if (etSearch.text.toString().trim().isEmpty()) {
                            condition = ""
                            mPresenter.request(
                                groupId,
                                isHistory = 1,
                                order = order,
                                sort = sort,
                                condition = condition,
                                page = page
                            )
                        } else {
                            condition = etSearch.text.toString().trim()
                            mPresenter.request(
                                groupId,
                                isHistory = 1,
                                order = order,
                                sort = sort,
                                condition = condition,
                                page = page
                            )
                        }
                        return true
                    }

                    return false
                }

            })

            tvSort.setOnClickListener {
                // A new sheet is built on every tap, and each item's listener reads the current
                // sort and condition when it is chosen.
                ActionSheetDialog(activity).builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem(
                        "上架时间", ActionSheetDialog.SheetItemColor.Blue,
                        object : ActionSheetDialog.OnSheetItemClickListener {
                            // Each sort item sets order (1, 2 or 3) and the matching button label
                            // before it requests again. The current sort and condition are kept,
                            // and page goes back to 1 so the list is replaced.
                            override fun onClick(which: Int) {
                                order = 1
                                tvSort.text = "上架时间"
                                isRefresh = true
                                page = 1
                                mPresenter.request(
                                    groupId,
                                    isHistory = 1,
                                    order = order,
                                    sort = sort,
                                    condition = condition,
                                    page = page
                                )
                            }

                        }
                    )
                    .addSheetItem(
                        "价格", ActionSheetDialog.SheetItemColor.Blue,
                        object : ActionSheetDialog.OnSheetItemClickListener {
                            override fun onClick(which: Int) {
                                tvSort.text = "价格"
                                order = 2
                                isRefresh = true
                                page = 1
                                mPresenter.request(
                                    groupId,
                                    isHistory = 1,
                                    order = order,
                                    sort = sort,
                                    condition = condition,
                                    page = page
                                )
                            }

                        }
                    )
                    .addSheetItem(
                        "销量", ActionSheetDialog.SheetItemColor.Blue,
                        object : ActionSheetDialog.OnSheetItemClickListener {
                            override fun onClick(which: Int) {
                                tvSort.text = "销量"
                                order = 3
                                isRefresh = true
                                page = 1
                                mPresenter.request(
                                    groupId,
                                    isHistory = 1,
                                    order = order,
                                    sort = sort,
                                    condition = condition,
                                    page = page
                                )
                            }

                        }).show()
            }

            // Added after its listeners are set, so the header is fully wired when it appears.
            mAdapter.addHeaderView(headerView)
        }

    }

    override fun lazyLoad() {
        // Without arguments groupId becomes -1, and that value goes into this and every later
        // request.
        groupId = arguments?.getInt("groupId") ?: -1
        mPresenter.request(
            groupId,
            isHistory = 1,
            order = order,
            sort = sort,
            condition = condition,
            page = page
        )
    }

    // Starts at 1, rises by one per load-more, goes back to 1 on refresh, search, sort or resume,
    // and drops by one in showError when a page fails.
    var page = 1
    /**
     * 刷新控件
     */
    private val onRefreshListener = object : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            isRefresh = true
            // Paging is off while a refresh runs, so a page request cannot be sent with page reset
            // to 1. hideLoading turns it back on.
            mAdapter.setEnableLoadMore(false)
            page = 1
            mPresenter.request(
                groupId,
                isHistory = 1,
                order = order,
                sort = sort,
                condition = condition,
                page = page
            )
        }
    }
    /**
     * 加载更多
     */
    private val onRequestLoadMoreListener = object : BaseQuickAdapter.RequestLoadMoreListener {
        override fun onLoadMoreRequested() {
            isRefresh = false
            // Clears any pull spinner, since paging shows its progress in the adapter footer.
            swipeRefreshLayout.isRefreshing = false
            // Raised before the request, so after page 2 the next call asks for page 3.
            page += 1
            mPresenter.request(
                groupId,
                isHistory = 1,
                order = order,
                sort = sort,
                condition = condition,
                page = page
            )
        }
    }

    /*item 点击事件*/
    private val onItemClickListener =
        BaseQuickAdapter.OnItemClickListener { _, _, position ->
            startActivity(
                Intent(activity, SetGroupShopRecommendActivity::class.java)
                    .putExtra("type", 1)
                    .putExtra("messageId", itemList[position].message_id)
                    .putExtra("groupId", groupId)
                    .putExtra("amount", itemList[position].amount)
                    .putExtra("supply_price", itemList[position].platform_supply_price)
                    .putExtra("vip_price", itemList[position].vip_price)
                    .putExtra("common_price", itemList[position].price)
                    .putExtra("reason", itemList[position].remarks)
                    .putExtra("in_maipu", itemList[position].in_maipu)
                    .putExtra("star", itemList[position].star)
            )

        }

    // On a refresh the reply is copied into itemList. Otherwise it goes into addMoreList for
    // addData, which appends it to the same backing list.
    override fun loadData(mBean: GroupMessageShopBean.DataBean) {
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list)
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
            // With no more data, loadMoreEnd(isRefresh) hides the footer after a refresh but shows
            // the end-of-list footer after a page. Otherwise loadMoreComplete lets the next scroll
            // to the end request again.
            if (!mBean.has_more) {
                loadMoreEnd(isRefresh)
            } else {
                loadMoreComplete()
            }
        }
    }

    override fun loadUserIntroList(mBean: GroupMemberListBean) {
    }

    override fun loadCommitInfo(msg: String) {
    }

    override fun showLoading() {
        // The top spinner is used only for refreshes, because isRefresh is false during paging.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        // The ?. call skips the spinner when the view is no longer there.
        swipeRefreshLayout?.isRefreshing = false
        // Turns paging back on after onRefresh turned it off; a finished page leaves the setting
        // as it was.
        if (isRefresh) mAdapter.setEnableLoadMore(true)
    }

    // A failed refresh only turns paging back on. A failed page steps page back and marks the
    // footer as failed so the adapter can let the user request that page again.
    override fun showError(errorMsg: String) {

        // The message is shown first, whichever case follows.
        showToast(errorMsg)
        mAdapter.apply {
            if (isRefresh) {
                setEnableLoadMore(true)
            } else {
                // Undoes the increment from onLoadMoreRequested, so a retry asks for the same page
                // number, for example 3 again rather than 4.
                page -= 1
                loadMoreFail()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Detaches after the fragment is destroyed, so no view is held once this screen is gone.
        mPresenter.detachView()
    }

    override fun onClick(v: View?) {
    }

    // page goes back to 1 each time the fragment resumes, for example after returning from
    // SetGroupShopRecommendActivity. The reply goes through loadData, which replaces the list
    // because isRefresh is set here.
    override fun onResume() {
        super.onResume()
        isRefresh = true
        page = 1
        mPresenter.request(
            groupId,
            isHistory = 1,
            order = order,
            sort = sort,
            condition = condition,
            page = page
        )
    }
}
