/*
 * Shows a group's goods as a paged two-column grid, loaded through GroupMessagesShopPresenter,
 * with a header row holding a search box and a sort picker. Every request sends groupId, a fixed
 * 2, order, sort, condition and page. The isRefresh flag tells the presenter callbacks whether a
 * response replaces the list or appends a page. Search, sort, pull-to-refresh, lazyLoad and
 * onResume all load page 1 with isRefresh true, while load-more moves to the next page. Tapping an
 * item opens SetGroupShopRecommendActivity with that item's fields.
 */
package com.tallalia.amazingcircle.ui.fragment.circle

import android.content.Intent
import android.text.TextUtils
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
import com.tallalia.amazingcircle.ui.adapter.MaiPuPlatformGroupGoodsAdapter
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog
import kotlinx.android.synthetic.main.fragment_audit.*

class PlatformGroupShopManageFragment : BaseFragment(), GroupShopManageContract.View,
        View.OnClickListener {
    override fun onClick(v: View?) {
    }

    // Read from the "groupId" argument in lazyLoad, and set to -1 when there is no arguments
    // bundle. It is sent with every request and passed on to the detail screen.
    var groupId: Int = 0
    // Set by the sort sheet: 上架时间 gives 1, 价格 gives 2 and 销量 gives 3.
    var order: Int = 1
    // Only read in this file, so every request sends its current value.
    var sort: Int = 1
    // Holds the trimmed search text, or is empty when the box was blank. It stays in effect for
    // later refresh, sort and load-more requests until the next search.
    var condition: String = ""

    // The adapter is built on this list and click handling indexes it by position. A refresh
    // therefore refills it in place and then calls notifyDataSetChanged.
    private var itemList = ArrayList<GroupMessageShopBean.DataBean.ListBean>()
    // Holds only the most recent extra page, which loadData hands to addData to append after the
    // existing rows.
    private var addMoreList = ArrayList<GroupMessageShopBean.DataBean.ListBean>()

    private val mAdapter: MaiPuPlatformGroupGoodsAdapter by lazy { MaiPuPlatformGroupGoodsAdapter(
            itemList,R.layout.item_group_shop_manage) }

    override fun useEventBus(): Boolean = true
    internal val mPresenter: GroupMessagesShopPresenter by lazy { GroupMessagesShopPresenter() }
    override fun attachLayoutRes(): Int {
        return R.layout.fragment_audit
    }

    // True when the pending response should replace the list, and false for load-more. loadData,
    // showLoading, hideLoading and showError all branch on it.
    private var isRefresh = true

    // Page numbers start at 1, and every replacing load resets this to 1.
    var page = 1
    override fun initView() {
        // The presenter is attached before any request is made, so that its callbacks can reach
        // this view.
        mPresenter.attachView(this)

        // Shows the spinner straight away for the first load, which lazyLoad starts.
        swipeRefreshLayout.isRefreshing = true
        //刷新
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)

        recyclerView.layoutManager = GridLayoutManager(activity, 2)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.addItemDecoration(
                GridSpacingItemDecoration(2, DisplayManager.dip2px(0f), false))
        mAdapter.run {
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            onItemClickListener = this@PlatformGroupShopManageFragment.onItemClickListener
            setEmptyView(R.layout.empty_data)
            // Keeps the search and sort header visible above the empty view, so the user can still
            // change the filter after a search returns no results.
            setHeaderAndEmpty(true)
        }

        var headerView: View =
                View.inflate(activity, R.layout.item_header_shop_search, null)

        val etSearch = headerView.findViewById<EditText>(R.id.et_search)

        val tvSort = headerView.findViewById<TextView>(R.id.tv_sort)

        // Only the IME search action triggers a reload from page 1, and blank text clears the
        // filter.
        etSearch.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {//判断是否是搜索键
                val string = etSearch.text.toString().trim()
                page = 1
                isRefresh = true
                if (TextUtils.isEmpty(string)){
                    condition=""
                    mPresenter.request(groupId, 2, order, sort,condition, page)
                }else{
                    condition=string
                    mPresenter.request(groupId, 2, order, sort,condition, page)
                }
                // Returning true consumes the search action, while any other action falls through
                // to default handling.
                true
            } else {
                false
            }
        }

        // Each sheet item sets order, restarts at page 1, relabels tvSort and requests again with
        // the current search condition.
        tvSort.setOnClickListener {
            ActionSheetDialog(activity).builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("上架时间", ActionSheetDialog.SheetItemColor.Blue,
                            ActionSheetDialog.OnSheetItemClickListener {
                                order = 1
                                page = 1
                                isRefresh = true

                                tvSort.text = "上架时间"

                                mPresenter.request(groupId, 2, order, sort,condition, page)
                            })
                    .addSheetItem("价格", ActionSheetDialog.SheetItemColor.Blue,
                            ActionSheetDialog.OnSheetItemClickListener {
                                order = 2
                                page = 1
                                isRefresh = true

                                tvSort.text = "价格"

                                mPresenter.request(groupId, 2, order, sort,condition, page)
                            })
                    .addSheetItem("销量", ActionSheetDialog.SheetItemColor.Blue,
                            ActionSheetDialog.OnSheetItemClickListener {
                                order = 3
                                page = 1
                                isRefresh = true

                                tvSort.text = "销量"

                                mPresenter.request(groupId, 2, order, sort,condition, page)
                            })
                    .show()
        }

        mAdapter.addHeaderView(headerView)
    }

    override fun lazyLoad() {

        val bundle = arguments
        // A missing arguments bundle yields -1.
        groupId = if (bundle != null) {
            bundle.getInt("groupId")
        } else {
            -1
        }

        mPresenter.request(groupId, 2, order, sort,condition, page)
    }

    // A refresh copies the response into itemList, while load-more appends it. For example, 10
    // items on page 2 grow the list from 10 to 20. With has_more false, loadMoreEnd(isRefresh)
    // hides the end footer when everything fits on the first page and shows it after paging.
    override fun loadData(mBean: GroupMessageShopBean.DataBean) {
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }

        with(mAdapter) {
            if (isRefresh) {
                notifyDataSetChanged()
            } else {
                addData(addMoreList)
            }
            if (mBean.isHas_more.not()) {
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


    // Load-more is switched off during a pull-to-refresh so that the two requests cannot overlap.
    // hideLoading or showError turns it back on.
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        //下拉刷新
        page = 1
        mPresenter.request(groupId, 2, order, sort,condition, page)
    }

    // Stops the pull spinner and advances the page, for example from 1 to 2. If the request fails,
    // showError moves it back to 1.
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        swipeRefreshLayout.isRefreshing = false
        //加载更多
        page += 1
        mPresenter.request(groupId, 2, order, sort,condition, page)
    }

    // Copies the tapped row's fields from itemList into extras, with type fixed at 2.
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        startActivity(
                Intent(
                        activity,
                        SetGroupShopRecommendActivity::class.java
                )
                        .putExtra("type", 2)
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

    override fun showLoading() {
        // The spinner is only shown for replacing loads, because load-more uses the adapter's
        // footer instead.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        // The ?. tolerates a null layout reference when this callback runs.
        swipeRefreshLayout?.isRefreshing = false
        // Turns back on the load-more that the refresh listener switched off.
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        }
    }

    override fun showError(errorMsg: String) {
        showToast(this,errorMsg)
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        } else {
            // A failed load-more steps page back and shows the adapter's fail footer, which lets
            // the user retry that page.
            page -= 1
            mAdapter.loadMoreFail()
        }
    }

    // Detaching stops the presenter from calling back into this fragment after it is destroyed.
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        // Each resume reloads page 1 with the current order and condition, so the list is fetched
        // again, for example after returning from the detail screen.
        page=1
        isRefresh = true
        mPresenter.request(groupId,2,order,sort,condition,page)
    }


}
