/*
 * Shows the user's purchased orders in a pull-to-refresh list that loads more pages as it scrolls,
 * and sends each row's buttons to detail screens, a payment web page, a close-order dialog or an
 * invoice dialog. Every list request asks the presenter for five items. The refresh and load-more
 * listeners set isRefresh and page before they request, and loadBuyInfo reads isRefresh to decide
 * whether to replace buyList or append to it. The dialogs report back through actionCode and
 * actionDeleteCode, which call the presenter, and its results either refetch page 1 or remove the
 * closed row.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.contract.MyBuyContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.MyBuyed
import com.tallalia.amazingcircle.mvp.presenter.MyBuyPresenter
import com.tallalia.amazingcircle.ui.activity.group.NewGroupDetailActivity
import com.tallalia.amazingcircle.ui.adapter.MyBuyAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.commentwidget.DeleteOrderDialog
import com.tallalia.amazingcircle.widget.commentwidget.TicketsDetailsCDialog
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.activity_my_buy.*

class MyBuyActivity : BaseActivity(), View.OnClickListener, MyBuyContract.View,
    TicketsDetailsCDialog.ActionCallBack, DeleteOrderDialog.GiveActionCallBack {

    // Rows shown by the adapter; every click handler and dialog callback indexes into it by
    // adapter position, so it has to stay in step with what is on screen.
    private var buyList = ArrayList<MyBuyed.DataBean.ListBean>()
    // Holds only the latest load-more page, so addData receives just the new rows.
    private val addMoreList = ArrayList<MyBuyed.DataBean.ListBean>()
    private val mMyBuyAdapter by lazy { MyBuyAdapter(buyList, R.layout.item_my_buy) }
    private val mPresenter by lazy { MyBuyPresenter() }
    // Starts true so the first response replaces the list and the spinner, not the footer, shows
    // progress.
    private var isRefresh = true
    // One-based page index, paired with a fixed page size of 5 in every request.
    private var page = 1


    override fun showLoading() {
        // Only a refresh shows the pull spinner, because load-more progress appears in the adapter
        // footer.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        // Turns load-more back on after a refresh, since both refresh paths switch it off before
        // they request.
        if (isRefresh) {
            mMyBuyAdapter.setEnableLoadMore(true)
        }
    }

    override fun showError(errorMsg: String) {
        errorMsg.showToast()
        if (isRefresh) {
            mMyBuyAdapter.setEnableLoadMore(true)
        } else {
            // A failed load-more keeps the footer in its failed state so the user can retry; page
            // is rolled back so the retry asks for the same page. An invoice or close failure
            // also lands here, with no page in flight, and keeps page.
            if (mMyBuyAdapter.isLoading) page -= 1
            mMyBuyAdapter.loadMoreFail()
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_my_buy
    }

    // After a refresh the list is replaced and fully redrawn. After a load-more the page is
    // appended instead. For example, page 2 returns 3 rows with has_more false: they are added and
    // loadMoreEnd(false) shows the end footer. Passing isRefresh means a first page that is
    // already the last one hides that footer.
    override fun loadBuyInfo(mBean: MyBuyed) {
        if (isRefresh) {
            buyList.clear()
            buyList.addAll(mBean.data.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.data.list)
        }
        if (isRefresh) {
            mMyBuyAdapter.notifyDataSetChanged()
        } else {
            mMyBuyAdapter.addData(addMoreList)
        }
        if (!mBean.data.isHas_more) {
            mMyBuyAdapter.loadMoreEnd(isRefresh)
        } else {
            mMyBuyAdapter.loadMoreComplete()
        }
    }

    override fun initData() {
        // Initial fetch of page 1 with the same fixed arguments as the refresh and load-more
        // paths.
        mPresenter?.getBuyInfo("", page, 5, "")

    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarView(R.id.top_view)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f)
            .init()
        // The view is attached here so that presenter callbacks have a target once requests start.
        mPresenter?.attachView(this)

        rv_orders.layoutManager = LinearLayoutManager(this)
        rv_orders.itemAnimator = DefaultItemAnimator()
        rv_orders.adapter = mMyBuyAdapter

        // Turns the spinner on for the first load, which initData starts without going through the
        // refresh listener.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        mMyBuyAdapter.run {
            // The adapter is bound to the RecyclerView first, because the layout-id form of
            // setEmptyView needs a bound RecyclerView to inflate into.
            bindToRecyclerView(rv_orders)
            setOnLoadMoreListener(onRequestLoadMoreListener, rv_orders)
            setEmptyView(R.layout.no_order)
            setOnItemClickListener(this@MyBuyActivity.onItemClickListener)
            setOnItemChildClickListener(this@MyBuyActivity.onItemChildClickListener)
        }
        iv_finish.setOnClickListener(this)
    }

    // position is the row index captured when the invoice dialog opened, so it assumes buyList has
    // not changed while the dialog was up.
    override fun actionCode(i: Int, position: Int, email: String, companyName: String, tax: String) {
        mPresenter?.submitTickets(buyList[position].order_id.toString(), email, companyName, tax)


    }

    override fun submitTicketsResult(mBean: BaseBean) {
        // Refetches from page 1 as a refresh, so the result replaces the list instead of being
        // appended again.
        isRefresh = true
        mMyBuyAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter?.getBuyInfo("", page, 5, "")
    }

    // Removes the closed order by equality at the position the dialog was opened for, then redraws
    // the whole list. No refetch happens, so the page count does not change.
    override fun closeOrderResult(mBean: BaseBean, position: Int) {
        var itemList2 = ArrayList<MyBuyed.DataBean.ListBean>()
        itemList2.add(buyList[position])
        buyList.removeAll(itemList2)
        mMyBuyAdapter.notifyDataSetChanged()
    }

    // i is the order id string that the cancel button handed to the dialog.
    override fun actionDeleteCode(i: String, position: Int) {
        mPresenter?.closeOrder(i, position)

    }

    override fun start() {

    }

    /**
     * 加载更多
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // page is advanced before the request, and showError takes it back by one if this load
        // fails.
        isRefresh = false
        page += 1
        mPresenter?.getBuyInfo("", page, 5, "")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
        }
    }

    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        //刷新期间禁止上拉加载更多
        mMyBuyAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter?.getBuyInfo("", page, 5, "")
    }

    // Tapping anywhere on a row opens the goods page, the same screen the buy-again button opens.
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        GoodsDetailsActivity.actionStart(this@MyBuyActivity, buyList[position].gmid, buyList[position].message_id)
    }

    private val onItemChildClickListener =
        BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_order_details -> {
                    OrderDetailsCActivity.actionStart(this@MyBuyActivity, buyList[position].order_id)
                }
                R.id.tv_order_cancel -> {
                    // The order id and row position go to the dialog, which hands them back to
                    // actionDeleteCode.
                    var str = buyList[position].order_id.toString()
                    DeleteOrderDialog(
                        this@MyBuyActivity,
                        R.style.ActionSheetDialogStyle,
                        this@MyBuyActivity,
                        str,
                        position
                    ).show()
                }
                // The pay button opens the order's pay_url in the web view with type 7.
                R.id.tv_order_pay -> {
                    startActivity(
                        Intent(
                            this@MyBuyActivity,
                            WebViewActivity::class.java
                        ).putExtra("type", 7)
                            .putExtra("url", buyList[position].pay_url)
                    )

                }
                R.id.tv_buy_again -> {
                    GoodsDetailsActivity.actionStart(this@MyBuyActivity, buyList[position].gmid, buyList[position].message_id)
                }
                R.id.tv_fans_group -> {
                    // For a row with isvip equal to 1 the in-app group screen opens. Any other
                    // value opens shop_url in the web view with type 8.
                    if (buyList[position].isvip == 1) {
                        startActivity(
                            Intent(
                                this@MyBuyActivity,
                                NewGroupDetailActivity::class.java
                            ).putExtra("groupId", buyList[position].group_id)
                        )
                    } else {
                        startActivity(
                            Intent(
                                this@MyBuyActivity,
                                WebViewActivity::class.java
                            ).putExtra("type", 8).putExtra("url", buyList[position].shop_url)
                        )
                    }
                }
                R.id.tv_tickets_info -> {
                    // Only an order with status 5 and invoice_status 1 opens the dialog with the
                    // true flag. Every other combination opens it with false. Both branches fill
                    // the dialog with the stored invoice email, company and code.
                    if (buyList[position].status == 5 && buyList[position].invoice_status == 1) {
                        val dialog = TicketsDetailsCDialog(
                            this@MyBuyActivity,
                            R.style.ActionSheetDialogStyle,
                            this@MyBuyActivity,
                            position
                        )
                        dialog.setText(
                            true,
                            buyList[position].invoice_email,
                            buyList[position].invoice_company,
                            buyList[position].invoice_code
                        )
                        dialog.show()
                    } else {
                        val dialog = TicketsDetailsCDialog(
                            this@MyBuyActivity,
                            R.style.ActionSheetDialogStyle,
                            this@MyBuyActivity,
                            position
                        )
                        dialog.setText(
                            false,
                            buyList[position].invoice_email,
                            buyList[position].invoice_company,
                            buyList[position].invoice_code
                        )
                        dialog.show()
                    }
                }

                else -> {
                }
            }


        }
}
