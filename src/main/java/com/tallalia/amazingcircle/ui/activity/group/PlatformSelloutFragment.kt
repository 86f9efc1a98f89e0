/*
 * Shows a group's sold orders in a paged list and lets an admin act on them. The fragment asks
 * MySellOutPresenter for data, and the presenter answers through the MySellOutContract.View
 * methods below. The tabs, pull-to-refresh, load-more and group-switch events all share status,
 * page, groupId and isRefresh. Each caller sets isRefresh and page before calling getSellOutInfo,
 * because loadSellOutInfo reads them to decide between replacing and appending. Row buttons open
 * dialogs, dialog callbacks call the presenter, and the presenter's results either edit the list
 * or reload page 1.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseFragment
import com.tallalia.amazingcircle.base.IView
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

class PlatformSelloutFragment : BaseFragment(), View.OnClickListener, MySellOutContract.View,
    TicketsDetailsBDialog.ActionCallBack, DeleteOrderDialog.GiveActionCallBack,
    DeliverGoodsDialog.DeliverGoodsCallBack {
    /**
     * Holds the int "groupId" argument or the event's groupId as text, and is sent with every list
     * request.
     */
    private var groupId = ""
    /**
     * Never changes in the code shown, and is passed as the last argument of every getSellOutInfo
     * call.
     */
    private var type = 2
    private var groupName = ""

    /**
     * The adapter is built on this same list instance, so clearing or filling it changes what the
     * adapter shows once it is notified. Every pos from an adapter callback indexes this list.
     */
    private var sellOutList = ArrayList<MySellout.DataBean.ListBean>()
    /**
     * Holds only the most recently loaded page, which addData then appends after the rows already
     * shown.
     */
    private var addMoreList = ArrayList<MySellout.DataBean.ListBean>()
    private val mMySellOutAdapter by lazy {
        MySelloutAdapter(sellOutList, R.layout.item_my_sellout)
    }

    private val mPresenter by lazy { MySellOutPresenter() }
    /**
     * When true, a result replaces the list and shows the refresh spinner. When false, a result is
     * appended and load-more failures go to the adapter footer.
     */
    private var isRefresh = true
    /**
     * Last page that actually arrived. Load-more asks for page + 1 and advances this only on
     * success, so a failed load-more retries the same page.
     */
    private var page = 1
    /**
     * An empty string means all orders, "1" the awaiting-payment tab and "2" the awaiting-shipment
     * tab.
     */
    private var status = ""

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_my_sellout
    }

    /**
     * A missing groupName falls back to the default label, and initView only makes layout_sq
     * clickable when groupName equals that label at the time it runs.
     */
    override fun lazyLoad() {
        val isGroupAdmin = arguments?.getInt("isGroupAdmin", 0)
        groupId = (arguments?.getInt("groupId", 0)).toString()
        groupName = arguments?.getString("groupName") ?: "社群"
        //群主登陆
        if (isGroupAdmin == 1) {
            //发货模块
            layout_empty.visibility = View.GONE
            // Only an admin (isGroupAdmin == 1) sees the filter bar and list; everyone else gets
            // layout_empty.
            ll_top.visibility = View.VISIBLE
            view2.visibility = View.VISIBLE
            //刷新模块
            swipeRefreshLayout.visibility = View.VISIBLE
        } else {
            //没有权限
            //发货模块
            layout_empty.visibility = View.VISIBLE
            ll_top.visibility = View.GONE
            view2.visibility = View.GONE
            //刷新模块
            swipeRefreshLayout.visibility = View.GONE
        }
        tv_sq.text = groupName
        // The request is sent whether or not the user is an admin. isRefresh starts true, so this
        // first page of 5 replaces the list.
        mPresenter.getSellOutInfo(groupId, status, page, 5, "", type)
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarView(R.id.top_view)
            .navigationBarColor(R.color.white).statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f).init()
        mPresenter.attachView(this)
        rv_orders.layoutManager = LinearLayoutManager(activity)
        rv_orders.itemAnimator = DefaultItemAnimator()
        rv_orders.adapter = mMySellOutAdapter
        // Shows the spinner before the first result arrives; hideLoading or showError clears it.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        // Binding comes before setOnLoadMoreListener, which is handed the same RecyclerView.
        mMySellOutAdapter.bindToRecyclerView(rv_orders)
        mMySellOutAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, rv_orders)
        mMySellOutAdapter.setEmptyView(R.layout.no_order)
        mMySellOutAdapter.onItemClickListener = onItemClickListener
        mMySellOutAdapter.onItemChildClickListener = onItemChildClickListener
        layout_dfh.setOnClickListener(this)
        layout_wzf.setOnClickListener(this)
        layout_qb.setOnClickListener(this)
        bt_apply.setOnClickListener(this)
        if (groupName == "社群") {
            layout_sq.setOnClickListener(this)
        }
    }

    /**
     * Each filter tab highlights its own label, resets page to 1 and sets isRefresh before
     * requesting, so the new filter's rows replace the old ones rather than being appended.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            //点击待发货
            R.id.layout_dfh -> {
                tv_dfh.setTextColor(resources.getColor(R.color.color_theme_goods))
                tv_wzf.setTextColor(resources.getColor(R.color.color_theme_goods_z))
                tv_sq.setTextColor(resources.getColor(R.color.color_theme_goods_z))
                tv_qb.setTextColor(resources.getColor(R.color.color_theme_goods_z))
                status = 2.toString()
                page = 1
                isRefresh = true
                mPresenter.getSellOutInfo(groupId, status, page, 5, "", type)
            }
            //点击待付款
            R.id.layout_wzf -> {
                tv_dfh.setTextColor(resources.getColor(R.color.color_theme_goods_z))
                tv_wzf.setTextColor(resources.getColor(R.color.color_theme_goods))
                tv_sq.setTextColor(resources.getColor(R.color.color_theme_goods_z))
                tv_qb.setTextColor(resources.getColor(R.color.color_theme_goods_z))
                status = 1.toString()
                page = 1
                isRefresh = true
                mPresenter.getSellOutInfo(groupId, status, page, 5, "", type)
            }
            //点击切换社群
            R.id.layout_sq -> {
                startActivity(Intent(activity, ChooseCommunityActivity::class.java))
            }
            //点击全部订单
            R.id.layout_qb -> {
                tv_dfh.setTextColor(resources.getColor(R.color.color_theme_goods_z))
                tv_wzf.setTextColor(resources.getColor(R.color.color_theme_goods_z))
                tv_sq.setTextColor(resources.getColor(R.color.color_theme_goods_z))
                tv_qb.setTextColor(resources.getColor(R.color.color_theme_goods))
                status = ""
                page = 1
                isRefresh = true
                mPresenter.getSellOutInfo(groupId, status, page, 5, "", type)
            }
            //点击申请群
            R.id.bt_apply -> {
                startActivity(Intent(activity, ApplyGroupActivity::class.java))
            }
        }
    }

    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // The next page is asked for; loadSellOutInfo advances page when it arrives and treats the
        // result as an append because isRefresh is false.
        isRefresh = false
        mPresenter.getSellOutInfo(groupId, status, page + 1, 5, "", type)
    }

    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        // Load-more stays off during a pull refresh. hideLoading or showError turns it back on
        // because isRefresh is true.
        mMySellOutAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.getSellOutInfo(groupId, status, page, 5, "", type)
    }

    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, pos ->
        //点击跳转详情
        val gmid = sellOutList[pos].gmid
        // context!! throws if the fragment is detached when the row is tapped.
        GoodsDetailsActivity.actionStart(context!!, gmid, sellOutList[pos].message_id)
    }

    /**
     * Row actions each finish in a callback. Close goes DeleteOrderDialog, then actionDeleteCode,
     * then closeOrderResult. Ship goes express(pos), then expressResult, then actionDeliver, then
     * goodsShipResult. Invoice goes getTicketsInfo, then loadTicketsInfo, then actionCode, then
     * invoiceConfirmResult. pos is carried through each step.
     */
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, pos ->
        when (view.id) {
            //点击订单操作
            //关闭订单
            R.id.tv_order_close -> {
                DeleteOrderDialog(
                    activity,
                    R.style.ActionSheetDialogStyle,
                    this, sellOutList[pos].order_id.toString(), pos
                ).show()
            }
            //点击跳转社群
            R.id.tv_order_community -> {
                val intent = Intent(activity, NewGroupDetailActivity::class.java)
                startActivity(intent.putExtra("groupId", sellOutList[pos].group_id))
            }
            //点击订单详情
            R.id.tv_order_details -> {
                OrderDetailsBActivity.actionStart(
                    context!!, sellOutList[pos].order_id
                )
            }
            //点击发货
            R.id.tv_send_goods -> {
                mPresenter.express(pos)
            }
            //点击查看开票信息
            R.id.tv_tickets_details -> {
                mPresenter.getTicketsInfo(sellOutList[pos].order_id.toString(), pos)
            }
        }
    }

    override fun showLoading() {
        // A load-more does not show the refresh spinner; the adapter's footer covers that case.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        // The ?. skips the call if the synthetic view lookup gives null.
        swipeRefreshLayout?.isRefreshing = false
        if (isRefresh) {
            mMySellOutAdapter.setEnableLoadMore(true)
        }
    }

    /**
     * A failed load-more calls loadMoreFail so the footer can retry, and page stays where it was.
     * A failed refresh only turns load-more back on.
     */
    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        if (isRefresh) {
            mMySellOutAdapter.setEnableLoadMore(true)
        } else {
            mMySellOutAdapter.loadMoreFail()
        }
    }

    /**
     * 加载开票信息
     */
    override fun loadTicketsInfo(mBean: TicketsInfo, position: Int) {
        // position is passed to the dialog so actionCode can find the same order.
        val ticketsDetailsBDialog = TicketsDetailsBDialog(
            activity,
            R.style.ActionSheetDialogStyle,
            this, position
        )
        val email = mBean.data.invoice.email
        val company = mBean.data.invoice.company
        val code = mBean.data.invoice.code
        //传入数值
        ticketsDetailsBDialog.setText(
            email, company, code
        )
        ticketsDetailsBDialog.show()
    }

    override fun actionCode(i: Int, position: Int) {
        //点击开票
        if (i == TicketsDetailsBDialog.COPY_TICKETS_GO) {
            mPresenter.invoiceConfirm(sellOutList[position].order_id.toString())
        }
    }

    //开票成功
    override fun invoiceConfirmResult(mBean: BaseBean) {
        showToast("开票成功")
        // The reload reuses the current status and restarts at page 1 as a refresh.
        page = 1
        isRefresh = true
        mPresenter.getSellOutInfo(groupId, status, page, 5, "", type)
    }

    /**
     * 关闭订单成功
     */
    override fun closeOrderResult(mBean: BaseBean, position: Int) {
        // Removes every entry that equals the row at position, then redraws the whole list.
        // position is the index captured when the close dialog was opened.
        val closedItems = sellOutList.filter {
            it == sellOutList[position]
        }

        sellOutList.removeAll(closedItems)
        mMySellOutAdapter.notifyDataSetChanged()
    }

    //关闭
    override fun actionDeleteCode(i: String, position: Int) {
        // i is the order_id text that the close dialog was created with.
        mPresenter.closeOrder(i, position)
    }

    //发货成功
    override fun goodsShipResult(mBean: BaseBean) {
        showToast("发货成功")
        // A shipped order leaves the awaiting-shipment filter, so the list is reloaded from page 1
        // rather than edited in place.
        page = 1
        isRefresh = true
        mPresenter.getSellOutInfo(groupId, status, page, 5, "", type)
    }

    /**
     *确认发货
     */
    override fun actionDeliver(
        position: Int,
        name: String,
        company: String,
        choseCompanyId: Int,
        ydh: String
    ) {
        // Only the carrier id and tracking number from the dialog are sent; name and company are
        // not used here.
        mPresenter.goodsShip(sellOutList[position].order_id, choseCompanyId, ydh)
    }

    /**
     * 快递信息
     */
    override fun expressResult(mBean: Express, position: Int) {
        // Turns the presenter's carrier list into LinkAgeInfo name/id pairs for the dialog's
        // picker. An empty list gives the dialog no choices.
        val expressName = ArrayList<LinkAgeInfo>()
        for (i in 0 until mBean.data.expressses.size) {
            val linkAgeInfo = LinkAgeInfo()
            linkAgeInfo.name = mBean.data.expressses[i].express_name
            linkAgeInfo.id = mBean.data.expressses[i].express_id
            expressName.add(linkAgeInfo)
        }
        val deliverGoodsDialog = DeliverGoodsDialog(
            activity,
            R.style.DialogActivityStyle,
            this,
            position
        )

        // Buyer name, phone and address come from the row at position, not from the Express
        // result.
        deliverGoodsDialog.setText(
            sellOutList[position].buyer_name,
            sellOutList[position].buyer_mobile,
            sellOutList[position].buyer_address,
            expressName
        )
        deliverGoodsDialog.show()
    }

    /**
     * Example: page 2 is shown with 10 rows and load-more asks for page 3. When 5 rows arrive with
     * isRefresh false, page becomes 3 and addData appends them, making 15 rows.
     */
    override fun loadSellOutInfo(mBean: MySellout) {
        if (isRefresh) {
            sellOutList.clear()
            sellOutList.addAll(mBean.data.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.data.list)
            page += 1
        }
        with(mMySellOutAdapter) {
            if (isRefresh) {
                notifyDataSetChanged()
            } else {
                addData(addMoreList)
            }
        }
        // isHas_more decides whether load-more stays armed. Otherwise loadMoreEnd gets isRefresh
        // as its gone flag, so the end footer is hidden after a refresh but shown after a
        // load-more.
        if (mBean.data.isHas_more) {
            mMySellOutAdapter.loadMoreComplete()
        } else {
            mMySellOutAdapter.loadMoreEnd(isRefresh)
        }

    }

    //切换群
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: CommunityInfoEvent) {
        groupId = event.groupId.toString()
        tv_dfh.setTextColor(resources.getColor(R.color.color_theme_goods_z))
        tv_wzf.setTextColor(resources.getColor(R.color.color_theme_goods_z))
        tv_sq.setTextColor(resources.getColor(R.color.color_theme_goods))
        tv_qb.setTextColor(resources.getColor(R.color.color_theme_goods_z))
        status = ""
        page = 1
        isRefresh = true
        mPresenter.getSellOutInfo(groupId, status, page, 5, "", type)
    }
}
