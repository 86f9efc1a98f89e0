/*
 * Shows a group's products in a paged two-column grid, with pull-to-refresh, load-more, keyword
 * search and a sort sheet. Every path that fetches data first sets isRefresh and page, then calls
 * doRequest. doRequest sends groupId, condition, typeId and page to the server. loadData then
 * either replaces itemList or appends the page through the adapter, depending on isRefresh. Item
 * taps open a product screen, the like checkbox favourites or unfavourites the product, and the
 * chat icon opens a chat with the product's chat_user.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.imagepicker.view.GridSpacingItemDecoration
import com.tallalia.amazingcircle.mvp.model.bean.AdminProductsBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.adapter.GroupProductsAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog
import com.lxj.xpopup.util.KeyboardUtils
import kotlinx.android.synthetic.main.activity_group_products.*

/**
 * 圈子商品列表
 */
class GroupProductsActivity : BaseActivity(), View.OnClickListener {

    // Read from the "groupId" extra, defaulting to 0, and sent to the server as a string.
    private var groupId: Int = 0
    // Only the value 1 makes the manager entry visible.
    private var isMaster: Int = 0
    // The search keyword sent with every list request; an empty string means no keyword.
    private var condition = ""
    private var title = ""
    // Nothing in this class assigns it, so every request sends it as an empty string.
    private var typeId = ""
    // The list the adapter was built on; a refresh clears and refills this same instance and then
    // notifies the adapter.
    var itemList = arrayListOf<AdminProductsBean.DataBean.ListBean>()
    // Holds one load-more page just long enough to hand it to addData; it is cleared before each
    // use.
    private val addMoreList = arrayListOf<AdminProductsBean.DataBean.ListBean>()
    // Built lazily on first use, wrapping the itemList reference held at that moment.
    private val mAdapter: GroupProductsAdapter by lazy {
        GroupProductsAdapter(itemList, R.layout.item_group_products)
    }
    // True while a request should replace the list (first load, pull, search, sort); false while
    // it should append. It decides the spinner, the page rollback and the adapter calls.
    private var isRefresh = true
    // Page numbers start at 1; refreshes always reset to 1.
    private var page = 1
    // Turns off load-more during a refresh so that reaching the bottom cannot start an append at
    // the same time; hideLoading turns it back on.
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        doRequest()
    }

    // Increments page before requesting; doRequest decrements it on failure. For example, if page
    // 3 fails, page goes back to 2, so the next attempt asks for 3 again.
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        swipeRefreshLayout.isRefreshing = false
        page++
        doRequest()
    }
    // Opens the product screen with type "a" and the tapped product's id, taken from itemList at
    // the adapter position.
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        startActivity(
            Intent(this@GroupProductsActivity, ProductsOptionActivity::class.java)
                .putExtra("type", "a")
                .putExtra("goods_id", itemList[position].id)
        )
    }
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, v, position ->
        when (v?.id) {
            // The checkbox has already toggled when this fires, so checked means the user just
            // liked the item (favourite) and unchecked means unfavourite.
            R.id.cb_like -> {
                if (v.findViewById<CheckBox>(R.id.cb_like).isChecked) {
                    //收藏
                    RetrofitManager.service.favProducts(
                        itemList[position].id.toString()
                    )
                        .compose(SchedulerUtils.ioToMain())
                        .retryWhen(RetryWithDelay())
                        .subscribe(
                            { results ->
                                if (results.code == 0) {
                                    showToast("已收藏")
                                } else {
                                    // showError also changes load-more state, based on whatever
                                    // isRefresh the last list request left behind.
                                    showError(results.msg)
                                }
                            }, { t: Throwable ->
                                ApiErrorHelper.handleCommonError(App.context, t)
                            })
                } else {
                    //取消收藏
                    RetrofitManager.service.unFavProducts(
                        itemList[position].id.toString()
                    )
                        .compose(SchedulerUtils.ioToMain())
                        .retryWhen(RetryWithDelay())
                        .subscribe(
                            { results ->
                                if (results.code == 0) {
                                    showToast("已取消")
                                } else {
                                    showError(results.msg)
                                }
                            }, { t: Throwable ->
                                ApiErrorHelper.handleCommonError(App.context, t)
                            })
                }
            }
            R.id.iv_chat -> {
                itemList[position].chat_user
                // Passes 0 for bunkId and anchorId, plus the product's username, avatar, and
                // chat_user as the chat id.
                startActivity(
                    Intent(this@GroupProductsActivity, ChatActivity::class.java)
                        .putExtra("bunkId", 0)
                        .putExtra("anchorId", 0)
                        .putExtra("name", itemList[position].username)
                        .putExtra("id", itemList[position].chat_user)
                        .putExtra("avatar", itemList[position].avatar)
                )
            }
        }
    }

    override fun attachLayoutRes(): Int = R.layout.activity_group_products

    override fun initView() {
        iv_finish.setOnClickListener(this)
        iv_share.setOnClickListener(this)
        tv_manager.setOnClickListener(this)
        tv_sort.setOnClickListener(this)
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is consumed; any other action returns false and keeps the
                // default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val key = et_search.text.toString().trim()
                    // An empty key clears the filter and a non-empty key sets it. Both branches
                    // empty the grid at once, reload page 1 and hide the keyboard.
                    if (TextUtils.isEmpty(key)) {
                        condition = ""
                        page = 1
                        isRefresh = true
                        itemList.clear()
                        mAdapter.notifyDataSetChanged()
                        doRequest()
                        KeyboardUtils.hideSoftInput(v)
                    } else {
                        condition = et_search.text.toString().trim()
                        page = 1
                        isRefresh = true
                        itemList.clear()
                        mAdapter.notifyDataSetChanged()
                        doRequest()
                        KeyboardUtils.hideSoftInput(v)
                    }
                    return true
                }
                return false
            }
        })
        swipeRefreshLayout.apply {
            // Shows the spinner before start issues the first request.
            isRefreshing = true
            setOnRefreshListener(onRefreshListener)
        }
        recyclerView.apply {
            // Two columns; the decoration adds zero spacing.
            layoutManager = GridLayoutManager(this@GroupProductsActivity, 2)
            adapter = mAdapter
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(
                GridSpacingItemDecoration(
                    2,
                    0,
                    false
                )
            )
        }
        mAdapter.apply {
            bindToRecyclerView(recyclerView)
            // Load-more fires from this recyclerView's scrolling and calls
            // onRequestLoadMoreListener.
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            onItemClickListener = this@GroupProductsActivity.onItemClickListener
            onItemChildClickListener = this@GroupProductsActivity.onItemChildClickListener
            // This layout shows whenever the adapter holds no items.
            setEmptyView(R.layout.empty_data_gray)
        }
    }

    override fun initData() {

    }

    override fun start() {
        // No prior reset is needed: page starts at 1 and isRefresh starts true, so this first
        // request loads page 1 as a refresh.
        groupId = intent.getIntExtra("groupId", 0)
        isMaster = intent.getIntExtra("isMaster", 0)
        if (isMaster == 1) {
            tv_manager.visibility = View.VISIBLE
        }
        doRequest()
    }

    private fun doRequest() {
        showLoading()
        RetrofitManager.service.groupProductsList(
            groupId.toString(), condition, typeId, page
        )
            .compose(SchedulerUtils.ioToMain())
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                if (results.code == 0) {
                    loadData(results.data)
                } else {
                    // Only appends roll back, because a refresh always asks for page 1 again.
                    if (!isRefresh) page--
                    showError(results.msg)
                }
                // hideLoading is reached whenever a response arrives, whatever its code. Network
                // errors go to the error callback, which also calls hideLoading after showError.
                hideLoading()
            }, { t: Throwable ->
                if (!isRefresh) page--
                showError(ExceptionHandle.handleException(t))
                hideLoading()
                // Runs after the local toast and hideLoading, so both happen whatever this shared
                // handler does.
                ApiErrorHelper.handleCommonError(App.context, t)
            })
    }

    // Only refreshes show the pull spinner; appends rely on the adapter's load-more footer.
    fun showLoading() {
        swipeRefreshLayout?.apply {
            isRefreshing = isRefresh
        }
    }

    fun hideLoading() {
        swipeRefreshLayout?.apply {
            isRefreshing = false
        }
        // Re-enables the load-more that onRefreshListener disabled, once the refresh has ended in
        // any way.
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        }
    }

    fun showError(errorMsg: String) {
        showToast(errorMsg)
        mAdapter.apply {
            // A failed refresh just allows load-more again; a failed append marks the load-more
            // attempt as failed in the adapter.
            if (isRefresh) {
                setEnableLoadMore(true)
            } else {
                loadMoreFail()
            }
        }
    }

    fun loadData(mBean: AdminProductsBean.DataBean) {
        // A refresh refills itemList in place; an append stages the page in addMoreList so it can
        // be passed to addData.
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }
        val adapter = mAdapter
        if (isRefresh) {
            adapter.notifyDataSetChanged()
        } else {
            adapter.addData(addMoreList)
        }
        // isHas_more decides whether load-more stays active. When it is false, loadMoreEnd gets
        // isRefresh as its flag, so the end footer is handled differently after a first page than
        // after an appended page.
        if (mBean.isHas_more) {
            adapter.loadMoreComplete()
        } else {
            adapter.loadMoreEnd(isRefresh)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
            R.id.iv_share -> {

            }
            // Opens product management for this group; the entry is only visible when isMaster is
            // 1.
            R.id.tv_manager -> startActivity(
                Intent(this, AdminProductsActivity::class.java).putExtra("groupId", groupId)
            )
            R.id.tv_sort -> {
                // Captures the current search text, so the reload uses it even if the search key
                // was never pressed.
                condition = et_search.text.toString().trim()
                ActionSheetDialog(this)
                    .builder().setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("按上架时间(降序)", ActionSheetDialog.SheetItemColor.Blue,
                        object :
                            ActionSheetDialog.OnSheetItemClickListener {
                            override fun onClick(which: Int) {
                                // Relabels the button and reloads page 1 with the same groupId,
                                // condition and typeId as before.
                                tv_sort.text = "按上架时间(降序)"
                                isRefresh = true
                                page = 1
                                doRequest()
                            }

                        }).addSheetItem("按上架时间(升序)", ActionSheetDialog.SheetItemColor.Blue,
                        object :
                            ActionSheetDialog.OnSheetItemClickListener {
                            override fun onClick(which: Int) {
                                // Same reload as the other option; only the label text differs in
                                // this class.
                                tv_sort.text = "按上架时间(升序)"
                                isRefresh = true
                                page = 1
                                doRequest()
                            }

                        }).show()
            }
        }
    }
}
