/*
 * Shows a paged, pull-to-refresh list of groups that FindMoreGroupPresenter loads, and opens a
 * screen for the group the user taps. Swipe refresh and onResume reset to page 1 with isRefresh
 * true. The load-more listener asks for page + 1 with isRefresh false. The presenter callbacks
 * (showLoading, hideLoading, showError, loadData) read isRefresh to decide whether they are
 * finishing a refresh or a load-more. The location button first asks for coarse location
 * permission, then opens a picker; the picked point goes to the presenter, and its reply triggers
 * a page-1 reload.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.Manifest
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.RefreshGMStateEvent
import com.tallalia.amazingcircle.mvp.contract.FindMoreGroupContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.VicinalGroupsBean
import com.tallalia.amazingcircle.mvp.presenter.FindMoreGroupPresenter
import com.tallalia.amazingcircle.ui.activity.group.NewGroupDetailActivity
import com.tallalia.amazingcircle.ui.adapter.FindMoreGroupAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_more_group.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList

class FindMoreGroupActivity : BaseActivity(), View.OnClickListener, FindMoreGroupContract.View {
    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_more_group
    }

    /**
     * itemList is handed to the adapter when the adapter is created, so a refresh refills it in
     * place; addMoreList only carries a single loaded page to addData.
     */
    private var itemList = ArrayList<VicinalGroupsBean.DataBean.ListBean>()
    private var addMoreList = ArrayList<VicinalGroupsBean.DataBean.ListBean>()

    private var address: String = ""
    private var latitude: String = ""
    private var longtitude: String = ""

    private val mPresenter: FindMoreGroupPresenter by lazy { FindMoreGroupPresenter() }

    private val mAdapter: FindMoreGroupAdapter by lazy { FindMoreGroupAdapter(itemList, R.layout.item_label) }
    private val linearLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this) }

    /**
     * isRefresh tells whether the pending request is a page-1 refresh or a load-more. page is the
     * last page that loaded successfully.
     */
    private var isRefresh: Boolean = true
    private var page: Int = 1

    /**
     * Load-more is turned off while refreshing so the two kinds of request don't overlap;
     * hideLoading or showError turns it back on.
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(1)
    }

    /**
     * page itself is left alone here; loadData raises it only when data arrives, so a failed
     * load-more retries the same page. For example, with page 2 shown this asks for 3, and page
     * becomes 3 on success.
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        swipeRefreshLayout.isRefreshing = false
        mPresenter.request(page + 1)
    }

    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        if (itemList.size == 0)
            return@OnItemClickListener
        // Only gmstate 2 opens NewGroupDetailActivity; -1, 0 and any other value open
        // WebViewActivity with type 12 and the group id.
        when (itemList[position].gmstate) {
            -1 -> {
                startActivity(Intent(this, WebViewActivity::class.java)
                        .putExtra("type", 12)
                        .putExtra("groupId", itemList[position].group_id))
            }
            0 -> {
                startActivity(Intent(this, WebViewActivity::class.java)
                        .putExtra("type", 12)
                        .putExtra("groupId", itemList[position].group_id))
            }
            2 -> {
                startActivity(Intent(this, NewGroupDetailActivity::class.java)
                        .putExtra("groupId", itemList[position].group_id))
            }
            else -> {
                startActivity(Intent(this, WebViewActivity::class.java)
                        .putExtra("type", 12)
                        .putExtra("groupId", itemList[position].group_id))
            }
        }

    }

    override fun initData() {
        // Shows the spinner at once, before the first response arrives.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        with(mAdapter) {
            // The adapter is bound to the RecyclerView before the load-more listener and the
            // layout-id empty view are set on it.
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            onItemClickListener = this@FindMoreGroupActivity.onItemClickListener
            setEmptyView(R.layout.empty_data)
        }
    }


    override fun initView() {
        iv_finish.setOnClickListener(this)
        iv_same.setOnClickListener(this)
        iv_new.setOnClickListener(this)
        tv_join.setOnClickListener(this)
        // A missing "name" extra leaves the label empty.
        val name = intent.getStringExtra("name") ?: ""
        tv_join.text = name
    }

    override fun start() {
        // The view must be attached before any request so that the presenter's callbacks reach
        // this screen.
        mPresenter.attachView(this)
        mPresenter.request(1)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()

            R.id.iv_same -> startActivity(Intent(this, FindMoreSameGroupActivity::class.java))

            R.id.iv_new -> startActivity(Intent(this, FindMoreNewGroupActivity::class.java))

            // Permission is asked for at tap time. If granted, the picker opens with the current
            // lat/lng strings (empty until a location has been picked) and request code 2. If
            // denied, a toast is shown; a stream error is only logged.
            R.id.tv_join ->
                RxPermissions(this)
                        .request(Manifest.permission.ACCESS_COARSE_LOCATION)
                        .subscribe({
                            if (it) {
                                startActivityForResult(Intent(this, GroupLocationActivity::class.java)
                                        .putExtra("lat", latitude)
                                        .putExtra("lng", longtitude), 2)
                            } else {
                                showToast("暂未授权")
                            }
                        }, {
                            Logger.e("onError :", it.toString())
                        })
        }
    }

    override fun showLoading() {
        // The spinner appears only for refreshes; a load-more relies on the adapter's footer
        // instead.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        // Turns load-more back on after a refresh, which had turned it off.
        if (isRefresh) mAdapter.setEnableLoadMore(true)
    }


    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        // A failed refresh turns load-more back on; a failed load-more shows the footer's failure
        // state and leaves page unchanged.
        with(mAdapter) { if (isRefresh) setEnableLoadMore(true) else loadMoreFail() }
    }

    override fun loadCurrentLocationInfo(mBean: BaseBean) {

        // The response body is not read; the list is requested again from page 1.
        mPresenter.request(1)
    }

    override fun loadData(mBean: VicinalGroupsBean.DataBean) {
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list)
        } else {
            page += 1
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }

        mAdapter.run {
            if (isRefresh) notifyDataSetChanged() else addData(addMoreList)
            // When there are no more pages, loadMoreEnd(true) after a refresh hides the end
            // footer, while after a load-more the end footer is shown.
            if (!mBean.isHas_more) loadMoreEnd(isRefresh) else loadMoreComplete()
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshGMStateEvent(event: RefreshGMStateEvent) {

    }

    /**
     * Every return to the screen, for example from a group screen, reloads page 1 the same way a
     * swipe refresh does.
     */
    override fun onResume() {
        super.onResume()
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A picked location comes back with result code 2
        if (resultCode == 2) {
            address = data?.getStringExtra("address") ?: ""
            // Because of the safe call, a null Intent gives the string "null", a missing extra
            // gives "-1.0", and a returned 31.2 gives "31.2".
            latitude = data?.getDoubleExtra("latitude", -1.0).toString()
            longtitude = data?.getDoubleExtra("longtitude", -1.0).toString()
            tv_join?.text = address
            // The presenter answers through loadCurrentLocationInfo, which reloads the list.
            mPresenter.setCurrentLocation(latitude, longtitude)
        }
    }

}
