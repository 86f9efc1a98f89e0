/*
 * Shows a paged list of sold orders for one group and lets the user act on each order. Every list
 * request goes through getSellOutInfo with the group id, a status filter, a page number, a page
 * size of 5 and a fixed type. The presenter answers through the view methods, above all
 * loadSellOutInfo. The isRefresh flag, set before each request, tells loadSellOutInfo,
 * showLoading, hideLoading and showError whether the reply replaces the list or extends it. The
 * invoice, ship and close actions open dialogs whose callbacks return here with the row position,
 * then call the presenter again.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseFragment
import com.tallalia.amazingcircle.event.CommunityInfoEvent
import com.tallalia.amazingcircle.mvp.contract.MySellOutContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.Express
import com.tallalia.amazingcircle.mvp.model.bean.MySellout
import com.tallalia.amazingcircle.mvp.model.bean.TicketsInfo
import com.tallalia.amazingcircle.mvp.presenter.MySellOutPresenter
import com.tallalia.amazingcircle.ui.activity.circle.ApplyGroupActivity
import com.tallalia.amazingcircle.ui.activity.circle.ChooseCommunityActivity
import com.tallalia.amazingcircle.ui.activity.circle.GoodsDetailsActivity
import com.tallalia.amazingcircle.ui.activity.circle.OrderDetailsBActivity
import com.tallalia.amazingcircle.ui.adapter.MySelloutAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.commentwidget.DeleteOrderDialog
import com.tallalia.amazingcircle.widget.commentwidget.DeliverGoodsDialog
import com.tallalia.amazingcircle.widget.commentwidget.TicketsDetailsBDialog
import com.tallalia.amazingcircle.widget.linkage.LinkAgeInfo
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.fragment_my_sellout.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelfSelloutFragment : BaseFragment(), View.OnClickListener, MySellOutContract.View,
    TicketsDetailsBDialog.ActionCallBack, DeleteOrderDialog.GiveActionCallBack,
    DeliverGoodsDialog.DeliverGoodsCallBack {

    /**
     * Kept as text because every presenter call takes it as a String; it is set from the arguments
     * in lazyLoad and replaced by messageEvent when another community is picked.
     */
    private var groupId: String = ""
    private var groupName: String = ""
    /**
     * Never changed here, so every list request sends 1.
     */
    private var type: Int = 1
    /**
     * The click handlers index this list by adapter position, so it has to stay in step with the
     * rows on screen.
     */
    private var sellOutList = ArrayList<MySellout.DataBean.ListBean>()
    /**
     * Holds only the latest load-more page and is cleared before each fill, so addData receives
     * just the new rows.
     */
    private var addMoreList = ArrayList<MySellout.DataBean.ListBean>()
    private val mMySellOutAdapter by lazy { MySelloutAdapter(sellOutList, R.layout.item_my_sellout) }
    private val mPresenter by lazy { MySellOutPresenter() }

    /**
     * True for any request that restarts at page 1 and false only for the load-more listener; it
     * is read when the reply or an error comes back.
     */
    private var isRefresh = true
    /**
     * The last page already shown; it starts at 1 and grows only in loadSellOutInfo after a
     * load-more page arrives.
     */
    private var page = 1
    /**
     * Status filter sent with each request: empty for all orders, or "2" or "1" from the two
     * filter tabs.
     */
    private var status = ""

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_my_sellout
    }


    override fun lazyLoad() {
        val extras = arguments

        // Both values are null when the fragment has no arguments. A missing groupId key gives 0,
        // so groupId becomes "0", and with no bundle the nullable toString gives "null".
        val isGroupAdmin = extras?.getInt("isGroupAdmin", 0)
        groupId = (extras?.getInt("groupId", 0)).toString()

        // The label falls back to "社群" when no name is passed. The community picker is clickable only
        // with this same literal.
        groupName = extras?.getString("groupName") ?: "社群"
        // Only an admin value of exactly 1 shows the filters and the list; any other value shows
        // the empty layout, yet the request below is still made.
        if (isGroupAdmin != null && isGroupAdmin == 1) {
            ll_top.visibility = View.VISIBLE
            view2.visibility = View.VISIBLE
            swipeRefreshLayout.visibility = View.VISIBLE
            layout_empty.visibility = View.GONE
        } else {
            layout_empty.visibility = View.VISIBLE
            ll_top.visibility = View.GONE
            view2.visibility = View.GONE
            swipeRefreshLayout.visibility = View.GONE
        }
        tv_sq.text = groupName
        if (groupName == "社群") {
            layout_sq.setOnClickListener(this)
        }

        // First fetch at page 1 with the current filter; isRefresh is still true from its initial
        // value, so the reply fills the list from scratch.
        mPresenter.getSellOutInfo(groupId, status, page, 5, "", type)
    }


    override fun initView() {

        ImmersionBar.with(this).statusBarView(R.id.status_bar_view).navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f).navigationBarDarkIcon(true, 0.2f).init()

        // The presenter needs this view attached before its replies can reach the callbacks below.
        mPresenter.attachView(this)

        rv_orders.layoutManager = LinearLayoutManager(activity)
        rv_orders.itemAnimator = DefaultItemAnimator()
        rv_orders.adapter = mMySellOutAdapter

        // The spinner shows at once, and hideLoading clears it when the first request ends.
        swipeRefreshLayout.isRefreshing = true
        //给刷新控件设置监听事件
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        //给适配器设置点击监听事件
        mMySellOutAdapter.bindToRecyclerView(rv_orders)
        mMySellOutAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, rv_orders)
        // setEmptyView with a layout id inflates against the RecyclerView bound just above, so the
        // binding has to come first.
        mMySellOutAdapter.setEmptyView(R.layout.no_order)
        mMySellOutAdapter.onItemClickListener = onItemClickListener
        mMySellOutAdapter.onItemChildClickListener = onItemChildClickListener

        // The two filter tabs, the all tab and the apply button share onClick; layout_sq joins
        // them only when the default label is shown.
        layout_dfh.setOnClickListener(this)
        layout_wzf.setOnClickListener(this)

        layout_qb.setOnClickListener(this)
        bt_apply.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Each filter tab highlights its own label, greys the others and starts over at page
            // 1, so the new filter replaces the list instead of being appended.
            R.id.layout_dfh -> {
                tv_dfh.setTextColor(resources.getColor(R.color.color_theme_goods))
                tv_wzf.setTextColor(resources.getColor(R.color.color_theme_goods_z))
                tv_sq.setTextColor(resources.getColor(R.color.color_theme_goods_z))
                tv_qb.setTextColor(resources.getColor(R.color.color_theme_goods_z))
                status = 2.toString()
                isRefresh = true

                page = 1
                mPresenter.getSellOutInfo(groupId, status, page, 5, "", type)
            }
            R.id.layout_wzf -> {
                tv_dfh.setTextColor(resources.getColor(R.color.color_theme_goods_z))
                tv_wzf.setTextColor(resources.getColor(R.color.color_theme_goods))
                tv_sq.setTextColor(resources.getColor(R.color.color_theme_goods_z))
                tv_qb.setTextColor(resources.getColor(R.color.color_theme_goods_z))
                status = 1.toString()
                isRefresh = true

                page = 1
                mPresenter.getSellOutInfo(groupId, status, page, 5, "", type)
            }

            // Reached only when lazyLoad registered the listener; the picked community comes back
            // through messageEvent.
            R.id.layout_sq -> {
                startActivity(
                    Intent(
                        activity,
                        ChooseCommunityActivity::class.java
                    )
                )
            }
            R.id.layout_qb -> {
                tv_dfh.setTextColor(resources.getColor(R.color.color_theme_goods_z))
                tv_wzf.setTextColor(resources.getColor(R.color.color_theme_goods_z))
                tv_sq.setTextColor(resources.getColor(R.color.color_theme_goods_z))
                tv_qb.setTextColor(resources.getColor(R.color.color_theme_goods))
                //所有
                status = ""
                isRefresh = true
                page = 1
                mPresenter.getSellOutInfo(groupId, status, page, 5, "", type)
            }
            R.id.bt_apply -> {
                startActivity(
                    Intent(
                        activity,
                        ApplyGroupActivity::class.java
                    )
                )
            }

        }
    }

    override fun showLoading() {
        // The spinner appears only for page-1 requests; load-more relies on the adapter's footer.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        // Load-more was turned off by the pull-to-refresh listener, so it is turned on again once
        // a page-1 request ends.
        if (isRefresh) {
            mMySellOutAdapter.setEnableLoadMore(true)
        }
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        // A failed page-1 request re-enables load-more. A failed load-more shows the adapter's
        // retry footer and leaves page unchanged, so a retry asks for the same page.
        if (isRefresh) {
            mMySellOutAdapter.setEnableLoadMore(true)
        } else {
            mMySellOutAdapter.loadMoreFail()
        }

    }

    /**
     * Called by the presenter after getTicketsInfo; the position travels through the dialog and
     * comes back in actionCode.
     */
    override fun loadTicketsInfo(mBean: TicketsInfo, position: Int) {
        val mDialog = TicketsDetailsBDialog(
            activity,
            R.style.ActionSheetDialogStyle,
            this,
            position
        )

        mDialog.setText(
            mBean.data.invoice.email, mBean.data.invoice.company, mBean.data.invoice.code
        )
        mDialog.show()
    }

    override fun actionCode(i: Int, position: Int) {
        // Only COPY_TICKETS_GO is acted on; other codes from the dialog do nothing.
        when (i) {
            TicketsDetailsBDialog.COPY_TICKETS_GO -> {
                mPresenter.invoiceConfirm(sellOutList[position].order_id.toString())
            }

        }
    }

    override fun invoiceConfirmResult(mBean: BaseBean) {
        showToast("开票成功")
        // This reloads the list from page 1 with the same filters so the invoiced order shows its new
        // state.
        isRefresh = true
        page = 1
        mPresenter.getSellOutInfo(groupId, status, page, 5, "", type)
    }

    /**
     * Removes the closed order locally instead of fetching again, so page stays as it was.
     * removeAll drops every element equal to the item at position, not only that one.
     */
    override fun closeOrderResult(mBean: BaseBean, position: Int) {
        val itemList2: ArrayList<MySellout.DataBean.ListBean> =
            ArrayList<MySellout.DataBean.ListBean>()
        itemList2.add(sellOutList[position])
        sellOutList.removeAll(itemList2)

        mMySellOutAdapter.notifyDataSetChanged()
    }

    override fun actionDeleteCode(i: String, position: Int) {
        // i is the order id that the dialog was built with in the child-click listener.
        mPresenter.closeOrder(i, position)
    }

    override fun goodsShipResult(mBean: BaseBean) {
        showToast("发货成功")
        // After shipping, the list is fetched again from page 1 so the order's state comes from the
        // server.
        isRefresh = true
        page = 1
        mPresenter.getSellOutInfo(groupId, status, page, 5, "", type)
    }

    override fun actionDeliver(
        position: Int,
        name: String,
        company: String,
        choseCompanyId: Int,
        ydh: String
    ) {
        // Only the order id, the chosen company id and the tracking text ydh are sent; the name
        // and company strings are not passed on.
        mPresenter.goodsShip(sellOutList[position].order_id, choseCompanyId, ydh)
    }

    /**
     * Called after mPresenter.express(position). Each express entry becomes a LinkAgeInfo choice,
     * and an empty reply gives a dialog with no companies to choose from.
     */
    override fun expressResult(mBean: Express, position: Int) {

        val linkAgeList: ArrayList<LinkAgeInfo> = ArrayList<LinkAgeInfo>()

        for (i in 0 until mBean.data.expressses.size) {
            val linkAgeInfo = LinkAgeInfo()
            linkAgeInfo.name = mBean.data.expressses[i].express_name
            linkAgeInfo.id = mBean.data.expressses[i].express_id
            linkAgeList.add(linkAgeInfo)
        }
        val deliverGoodsDialog = DeliverGoodsDialog(
            activity,
            R.style.DialogActivityStyle, this, position
        )
        // The dialog is prefilled with the buyer's name, phone and address from the row at
        // position.
        deliverGoodsDialog.setText(
            sellOutList[position].buyer_name,
            sellOutList[position].buyer_mobile,
            sellOutList[position].buyer_address,
            linkAgeList
        )
        deliverGoodsDialog.show()
    }

    override fun loadSellOutInfo(mBean: MySellout) {

        // A page-1 reply replaces everything. A load-more reply is collected separately and page
        // advances by one, for example from 1 to 2 after the first scroll.
        if (isRefresh) {
            sellOutList.clear()
            sellOutList.addAll(mBean.data.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.data.list)
            page += 1
        }

        if (isRefresh) {
            mMySellOutAdapter.notifyDataSetChanged()
        } else {
            mMySellOutAdapter.addData(addMoreList)
        }

        // With no more pages, loadMoreEnd(isRefresh) hides the end footer after a refresh and
        // shows it after a load-more; otherwise the footer resets for the next scroll.
        if (!mBean.data.isHas_more) {
            mMySellOutAdapter.loadMoreEnd(isRefresh)//true为不显示“没有更多内容了”，false为显示
        } else {
            mMySellOutAdapter.loadMoreComplete()
        }
    }

    /**
     * 上拉加载
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // Marks the request as load-more, so the reply is appended and any error calls
        // loadMoreFail.
        isRefresh = false
        // The next page is asked for, e.g. 2 on the first scroll; page is bumped only when that
        // page arrives, so a retry after a failure asks for the same page.
        mPresenter.getSellOutInfo(groupId, status, page + 1, 5, "", type)
    }

    /**
     * 下拉刷新
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        // Load-more stays off while the refresh runs, so the two requests cannot overlap;
        // hideLoading turns it back on.
        mMySellOutAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.getSellOutInfo(groupId, status, page, 5, "", type)
    }

    /**
     * Opens goods details for the tapped row; context!! throws if the fragment is no longer
     * attached.
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        GoodsDetailsActivity.actionStart(
            context!!,
            sellOutList[position].gmid,
            sellOutList[position].message_id
        )

    }

    private val onItemChildClickListener =
        BaseQuickAdapter.OnItemChildClickListener { _, v, position ->
            when (v.id) {
                R.id.tv_tickets_details -> mPresenter.getTicketsInfo(
                    sellOutList[position].order_id.toString(),
                    position
                )

                R.id.tv_order_details -> OrderDetailsBActivity.actionStart(
                    context!!,
                    sellOutList[position].order_id
                )

                // Fetches the express companies first; the ship dialog opens in expressResult with
                // this position.
                R.id.tv_send_goods -> mPresenter.express(position)
                // Closing asks for confirmation first; the dialog calls actionDeleteCode, and
                // closeOrderResult then removes the row.
                R.id.tv_order_close -> {
                    val mDialog =
                        DeleteOrderDialog(
                            activity,
                            R.style.ActionSheetDialogStyle,
                            this@SelfSelloutFragment,
                            sellOutList[position].order_id.toString(),
                            position
                        )
                    mDialog.show()
                }

                R.id.tv_group -> {
                    startActivity(
                        Intent(activity, NewGroupDetailActivity::class.java)
                            .putExtra(
                                "groupId", sellOutList[position].group_id
                            )
                    )
                }
            }

        }

    /**
     * Runs on the main thread when a community is chosen. It switches to that group, highlights
     * the community label and reloads all statuses from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: CommunityInfoEvent) {
        groupId = event.groupId.toString()
        tv_dfh.setTextColor(resources.getColor(R.color.color_theme_goods_z))
        tv_wzf.setTextColor(resources.getColor(R.color.color_theme_goods_z))
        tv_sq.setTextColor(resources.getColor(R.color.color_theme_goods))
        tv_qb.setTextColor(resources.getColor(R.color.color_theme_goods_z))

        //所有
        status = ""
        isRefresh = true

        page = 1
        mPresenter.getSellOutInfo(groupId, status, page, 5, "", type)
    }


}
