/*
 * Shows a bottom-anchored dialog that lists a group's goods, fetched page by page through a
 * presenter into a pull-to-refresh list with load-more. The presenter is attached in
 * initViewAndData and detached in onDestroy, and it reports back through loadData, showLoading,
 * hideLoading and showError. isRefresh and page are shared state: each listener sets isRefresh
 * before it requests, and loadData reads it to decide whether to replace the list or append to it.
 * Tapping a row or one of its child views opens the details screen for that item.
 */
package com.tallalia.amazingcircle.live.xiaozhibo.audience

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.AppDialog
import com.tallalia.amazingcircle.mvp.contract.GroupShopManageContract
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberListBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessageShopBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessageShopBean.DataBean.ListBean
import com.tallalia.amazingcircle.mvp.presenter.GroupMessagesShopPresenter
import com.tallalia.amazingcircle.ui.activity.circle.GoodsDetailsActivity
import com.tallalia.amazingcircle.ui.adapter.LiveGoodsAdapter
import com.tallalia.amazingcircle.utils.DisplayUtil
import com.tallalia.amazingcircle.utils.showToast
import kotlinx.android.synthetic.main.dialog_live_goods.view.*
import java.util.ArrayList

class LiveGoodsListDialog : AppDialog(), GroupShopManageContract.View, View.OnClickListener {
    private var groupId: Int = 0
    /**
     * order, sort and condition are sent unchanged with every request, and nothing in this class
     * changes them.
     */
    private var order = 1
    private var sort = 1
    private var condition = ""

    /**
     * itemList is handed to the adapter's constructor and is cleared and refilled in place on
     * refresh rather than reassigned.
     */
    private var itemList = ArrayList<ListBean>()
    /**
     * Holds only the latest appended page, which is passed to addData.
     */
    private var addMoreList = ArrayList<ListBean>()
    private val mPresenter by lazy { GroupMessagesShopPresenter() }
    private val mAdapter by lazy { LiveGoodsAdapter(itemList, R.layout.item_live_shop) }
    private var isRefresh = true
    private var page = 1

    /**
     * Refresh resets page to 1 and turns load-more off, so scrolling to the bottom cannot start a
     * second request while page 1 reloads; hideLoading or showError turns it back on.
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.getComunityGoodsList(groupId, page, order, sort, condition)
    }

    /**
     * Asks for page + 1 but leaves page untouched, because loadData increments it only once the
     * page arrives. For example, with page at 1 this requests page 2, and success sets page to 2.
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        requireView().swipeRefreshLayout.isRefreshing = false
        mPresenter.getComunityGoodsList(groupId, page + 1, order, sort, condition)
    }

    /**
     * The size check ignores taps while the list is empty; position indexes itemList directly.
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        if (itemList.size != 0) {
            GoodsDetailsActivity.actionStart(context!!, itemList[position].gmid, itemList[position].message_id)
        }
    }
    /**
     * Child-view taps open the same details screen as whole-row taps.
     */
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, _, position ->
        if (itemList.size != 0) {
            GoodsDetailsActivity.actionStart(context!!, itemList[position].gmid, itemList[position].message_id)
        }
    }

    override fun setContentView(inflater: LayoutInflater?, savedInstanceState: Bundle?): ViewGroup? {
        return inflater?.inflate(R.layout.dialog_live_goods, null) as ViewGroup
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.BaseDialog)
        groupId = arguments?.getInt("groupId") ?: 0
    }

    override fun initWindow(window: Window) {
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        // 70% of the screen height, so a 1920 px screen gives a 1344 px dialog.
        params.height = (DisplayUtil.getScreenHeight(context) * 0.7f).toInt()
        params.gravity = Gravity.BOTTOM
        window.attributes = params
    }

    override fun initViewAndData(mRootView: ViewGroup?) {
        super.initViewAndData(mRootView)
        mPresenter.attachView(this)

        // isRefresh starts true, so the first request below is treated as a refresh and the
        // spinner is shown at once.
        requireView().swipeRefreshLayout.isRefreshing = true
        requireView().swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        requireView().recyclerView.layoutManager = LinearLayoutManager(activity)
        requireView().recyclerView.adapter = mAdapter
        requireView().recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter.apply {
            bindToRecyclerView(requireView().recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, requireView().recyclerView)
            onItemClickListener = this@LiveGoodsListDialog.onItemClickListener
            onItemChildClickListener = this@LiveGoodsListDialog.onItemChildClickListener
            setEmptyView(R.layout.empty_data_top)
            setHeaderAndEmpty(true)
        }
        mPresenter.getComunityGoodsList(groupId, 1, order, sort, condition)
    }

    override fun onClick(v: View) {

    }

    /**
     * A refresh replaces the list and notifies the adapter, while a load-more appends its page and
     * advances page. The isRefresh value is passed to loadMoreEnd as its hide flag, so the no-more
     * footer is hidden when page 1 is already the last page and shown after an appended last page.
     */
    override fun loadData(mBean: GroupMessageShopBean.DataBean) {
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
            page++
        }
        mAdapter.apply {
            if (isRefresh) notifyDataSetChanged() else addData(addMoreList)
            if (!mBean.isHas_more) loadMoreEnd(isRefresh) else loadMoreComplete()
        }
    }

    override fun loadUserIntroList(mBean: GroupMemberListBean) {}
    override fun loadCommitInfo(msg: String) {}

    /**
     * The spinner appears only for refreshes, because load-more shows the adapter's own footer
     * instead.
     */
    override fun showLoading() {
        requireView().swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        requireView().swipeRefreshLayout?.isRefreshing = false
        // Undoes the disable done by the refresh listener.
        if (isRefresh) mAdapter.setEnableLoadMore(true)
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        // A failed refresh only switches load-more back on, while a failed load-more shows the
        // adapter's retry footer. The page counter moves only once a page has loaded, so the
        // retry asks for the failed page again.
        if (isRefresh) mAdapter.setEnableLoadMore(true) else mAdapter.loadMoreFail()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here stops later results from reaching a destroyed dialog.
        mPresenter.detachView()
    }

    companion object {
        @JvmStatic
        fun newInstance(groupId: Int): LiveGoodsListDialog {
            val dialog = LiveGoodsListDialog()
            // groupId goes through arguments, so a dialog recreated by the system keeps it.
            dialog.arguments = Bundle().apply { putInt("groupId", groupId) }
            return dialog
        }
    }
}
