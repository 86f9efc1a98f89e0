/*
 * Shows a group's goods in a two-column paged grid, with a search box and a sort picker in the
 * list header. Every query goes through mPresenter.getComunityGoodsList with groupId, a page
 * number, order, sort and condition, and the presenter answers through showLoading, hideLoading,
 * showError and loadData. The isRefresh and page fields are shared by all of these. Refresh,
 * search and sort set isRefresh true and page 1, so loadData replaces the list. Load-more sets
 * isRefresh false and raises page, so loadData appends. The adapter is built over itemList itself,
 * so a refresh edits that list in place and then only notifies.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.imagepicker.view.GridSpacingItemDecoration
import com.tallalia.amazingcircle.mvp.contract.GroupShopManageContract
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberListBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessageShopBean
import com.tallalia.amazingcircle.mvp.presenter.GroupMessagesShopPresenter
import com.tallalia.amazingcircle.ui.activity.circle.ExtendGroupActivity
import com.tallalia.amazingcircle.ui.activity.circle.GoodsDetailsActivity
import com.tallalia.amazingcircle.ui.adapter.GroupGoodsAdapter
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class GroupShopActivity : BaseActivity(), GroupShopManageContract.View, View.OnClickListener {
    /**
     * Backing list of the adapter, passed into its constructor, so it must be cleared and filled
     * in place, never reassigned, or the grid would stop showing it.
     */
    private var itemList: ArrayList<GroupMessageShopBean.DataBean.ListBean> = ArrayList()
    /**
     * Holds only the newest page during load-more; it is emptied on each such response before
     * being handed to addData.
     */
    private var addMoreList: ArrayList<GroupMessageShopBean.DataBean.ListBean> = ArrayList()
    private val mPresenter: GroupMessagesShopPresenter by lazy { GroupMessagesShopPresenter() }
    /**
     * Stays -1 until start reads the extra, and is also -1 if the extra is missing.
     */
    private var groupId = -1
    private var groupname = ""
    /**
     * Empty means no keyword filter. It is kept across sort changes, pull-to-refresh and
     * load-more, so later pages still match the last search.
     */
    private var condition = ""
    override fun attachLayoutRes(): Int {
        return R.layout.activity_event
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = "脉铺"
    }

    override fun initView() {
        mPresenter.attachView(this)
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_share).setOnClickListener(this)
        val mSwipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // The spinner is on from the outset because the first request, from start, is a refresh
        // (isRefresh begins true).
        mSwipeRefreshLayout.isRefreshing = true
        mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener)


        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // Two columns per row; the decoration below adds a spacing of dip2px(0f), which is zero
        // pixels.
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                2,
                DisplayManager.dip2px(0f),
                false
            )
        )
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
        mAdapter.onItemClickListener = onItemClickListener
        mAdapter.onItemChildClickListener = onItemChlidClickListener
        mAdapter.setEmptyView(R.layout.empty_data_top)
        // Lets the header with search and sort stay visible above the empty layout, so the user
        // can still change the query when nothing matches.
        mAdapter.setHeaderAndEmpty(true)
        val headerView =
            View.inflate(this@GroupShopActivity, R.layout.item_header_shop_search, null)
        val tvSearch =
            headerView.findViewById<EditText>(R.id.et_create_poi)
        val tv_sort =
            headerView.findViewById<TextView>(R.id.tv_sort)
        tvSearch.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The key is trimmed, so a blank or spaces-only box clears condition and lists all
                // goods. Both branches send the same request and differ only in condition.
                val key = tvSearch.text.toString().trim()
                isRefresh = true
                page = 1
                if (TextUtils.isEmpty(key)) {
                    condition = ""
                    // Search, the sort sheet and start always ask for page 1, and page is reset and
                    // isRefresh set first, so page 1 replaces the list rather than being appended.
                    mPresenter.getComunityGoodsList(
                        groupId,
                        1,
                        order,
                        sort,
                        condition
                    )
                } else {
                    condition = tvSearch.text.toString().trim()
                    mPresenter.getComunityGoodsList(
                        groupId,
                        1,
                        order,
                        sort,
                        condition
                    )
                }
                // Returning true consumes the search key; any other editor action returns false
                // and gets default handling.
                true
            } else
                false
        }
        //全部 0， 上架时间 1， 售价 2， 销量 3；  降序 1， 升序 2，
        tv_sort.setOnClickListener {
            // Each sheet item sets one order/sort pair, updates the label and requests page 1,
            // keeping the current condition. For example, "价格降序" sends order 2 and sort 1, which
            // the codes above read as price, descending.
            ActionSheetDialog(this@GroupShopActivity)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(
                    "全部",
                    ActionSheetDialog.SheetItemColor.Blue,
                    ActionSheetDialog.OnSheetItemClickListener {
                        // Both 0 matches the starting values of order and sort, so this item
                        // brings back the first query for the current search.
                        order = 0
                        sort = 0
                        tv_sort.text = "全部"
                        isRefresh = true
                        page = 1
                        mPresenter.getComunityGoodsList(
                            groupId,
                            1,
                            order,
                            sort,
                            condition
                        )
                    })
                .addSheetItem(
                    "上架时间升序",
                    ActionSheetDialog.SheetItemColor.Blue,
                    ActionSheetDialog.OnSheetItemClickListener {
                        order = 1
                        sort = 2
                        tv_sort.text = "上架时间升序"
                        isRefresh = true
                        page = 1
                        mPresenter.getComunityGoodsList(
                            groupId,
                            1,
                            order,
                            sort,
                            condition
                        )
                    }
                )
                .addSheetItem(
                    "上架时间降序",
                    ActionSheetDialog.SheetItemColor.Blue,
                    ActionSheetDialog.OnSheetItemClickListener {
                        order = 1
                        sort = 1
                        tv_sort.text = "上架时间降序"
                        isRefresh = true
                        page = 1
                        mPresenter.getComunityGoodsList(
                            groupId,
                            1,
                            order,
                            sort,
                            condition
                        )
                    }
                )
                .addSheetItem(
                    "价格升序",
                    ActionSheetDialog.SheetItemColor.Blue,
                    ActionSheetDialog.OnSheetItemClickListener {
                        order = 2
                        sort = 2
                        tv_sort.text = "价格升序"
                        isRefresh = true
                        page = 1
                        mPresenter.getComunityGoodsList(
                            groupId,
                            1,
                            order,
                            sort,
                            condition
                        )
                    }
                )
                .addSheetItem(
                    "价格降序",
                    ActionSheetDialog.SheetItemColor.Blue,
                    ActionSheetDialog.OnSheetItemClickListener {
                        order = 2
                        sort = 1
                        tv_sort.text = "价格降序"
                        isRefresh = true
                        page = 1
                        mPresenter.getComunityGoodsList(
                            groupId,
                            1,
                            order,
                            sort,
                            condition
                        )
                    }
                )
                .addSheetItem(
                    "销量升序",
                    ActionSheetDialog.SheetItemColor.Blue,
                    ActionSheetDialog.OnSheetItemClickListener {
                        order = 3
                        sort = 2
                        tv_sort.text = "销量升序"
                        isRefresh = true
                        page = 1
                        mPresenter.getComunityGoodsList(
                            groupId,
                            1,
                            order,
                            sort,
                            condition
                        )
                    }
                )
                .addSheetItem(
                    "销量降序",
                    ActionSheetDialog.SheetItemColor.Blue,
                    ActionSheetDialog.OnSheetItemClickListener {
                        order = 3
                        sort = 1
                        tv_sort.text = "销量降序"
                        isRefresh = true
                        page = 1
                        mPresenter.getComunityGoodsList(
                            groupId,
                            1,
                            order,
                            sort,
                            condition
                        )
                    }
                )
                .show()
        }
        // Added as an adapter header, so the search and sort controls scroll with the goods grid.
        mAdapter.addHeaderView(headerView)
    }


    /**
     * Both start at 0, matching the "全部" sheet item.
     */
    private var order = 0
    private var sort = 0
    override fun start() {
        groupId = intent.getIntExtra("groupId", -1)
        // isMaster and groupname are read here only to be passed on to ExtendGroupActivity from
        // onClick.
        isMaster = intent.getIntExtra("isMaster", -1)
        groupname = intent.getStringExtra("groupName")
        mPresenter.getComunityGoodsList(
            groupId,
            1,
            order,
            sort,
            condition
        )
    }

    override fun showLoading() {
        // Shows the spinner only for refresh-type requests; during load-more isRefresh is false,
        // so it stays off and the adapter footer carries the progress.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = isRefresh
    }

    override fun hideLoading() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        if (isRefresh) {
            // onRefreshListener turns load-more off before a pull-to-refresh; this turns it back
            // on once any refresh-type request ends.
            mAdapter.setEnableLoadMore(true)

        }
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        // A failed refresh leaves the old list shown and re-enables load-more. A failed load-more
        // marks the footer as failed instead.
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        } else {
            page--
            mAdapter.loadMoreFail()
        }
    }

    /**
     * A refresh copies the page into itemList and redraws everything. A load-more copies it into
     * addMoreList and appends it. With pages of 10 items, a refresh leaves 10 rows and one
     * load-more makes 20.
     */
    override fun loadData(mBean: GroupMessageShopBean.DataBean) {
        if (isRefresh) {

            itemList.clear()
            itemList.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }
        if (isRefresh) {
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.addData(addMoreList)
        }
        // With no more pages, loadMoreEnd is passed isRefresh. After a refresh it is true and
        // hides the end footer; after a load-more it is false and shows that footer.
        if (!mBean.isHas_more) {
            mAdapter.loadMoreEnd(isRefresh)
        } else {
            mAdapter.loadMoreComplete()
        }
    }

    /**
     * Empty: the contract declares these callbacks, but this screen only handles goods lists.
     */
    override fun loadUserIntroList(mBean: GroupMemberListBean) {
    }

    override fun loadCommitInfo(msg: String) {

    }

    private var isRefresh = true
    private var page = 1
    /**
     * Built on first use, which in the shown code is initView; it shares itemList as its data.
     */
    private val mAdapter: GroupGoodsAdapter by lazy {
        GroupGoodsAdapter(itemList, R.layout.item_group_shop)


    }
    /**
     * page is set to 1 just before the call, so pull-to-refresh always reloads from the first page
     * with the current order, sort and condition.
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.getComunityGoodsList(
            groupId,
            page,
            order,
            sort,
            condition
        )
    }


    /**
     * Load-more clears the refresh spinner and raises page before asking for the next page, with
     * the current order, sort and condition. If the request fails, showError lowers page again, so
     * the next try asks for the same page.
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        page++
        mPresenter.getComunityGoodsList(
            groupId,
            page,
            order,
            sort,
            condition
        )
    }
    /**
     * 条目点击
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        if (itemList.size != 0) {
            GoodsDetailsActivity.actionStart(
                this,
                itemList[position].gmid,
                itemList[position].message_id
            )
        }

    }
    /**
     * 条目中的控件点击
     */
    private val onItemChlidClickListener =
        BaseQuickAdapter.OnItemChildClickListener { adapter, v, position ->
        }
    /**
     * Starts at 0, but start always overwrites it with the "isMaster" extra, or -1 when that extra
     * is absent.
     */
    private var isMaster = 0
    /**
     * Always 0 here; it is only forwarded to ExtendGroupActivity.
     */
    private val set_extend_public = 0
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()

            // The share icon does not share directly. It opens ExtendGroupActivity with the same
            // group extras start received, plus set_extend_public.
            R.id.iv_share -> {
                startActivity(
                    Intent(this, ExtendGroupActivity::class.java)
                        .putExtra("isMaster", isMaster)
                        .putExtra("groupId", groupId)
                        .putExtra("groupName", groupname)
                        .putExtra("set_extend_public", set_extend_public)
                )
            }
        }
    }

    /**
     * Only shows a toast for success, cancel and error; onStart does nothing.
     */
    private val umShareListener = object : UMShareListener {
        override fun onStart(p0: SHARE_MEDIA?) {

        }

        override fun onResult(p0: SHARE_MEDIA?) {
            showToast("分享成功")

        }

        override fun onCancel(p0: SHARE_MEDIA?) {
            showToast("取消分享")

        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            showToast("分享失败")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view that initView attached to the presenter.
        mPresenter.detachView()
    }


}
