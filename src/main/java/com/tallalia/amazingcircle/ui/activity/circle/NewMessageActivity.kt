/*
 * Shows a paged list of new messages that the user can refresh by pulling down and extend by
 * scrolling to the end, and opens a screen chosen by each message's code when a row is tapped.
 * initView attaches the presenter and wires the listeners and adapter, then start requests the
 * first page. The presenter answers through showLoading, hideLoading, showError and loadData. The
 * refresh and load-more listeners set isRefresh and page before each request, and those callbacks
 * read isRefresh to decide whether to replace the list or append to it.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.beecloud.BCValidationUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.NewMessageContract
import com.tallalia.amazingcircle.mvp.model.bean.HistoryMessageBean
import com.tallalia.amazingcircle.mvp.model.bean.NewMsgBean
import com.tallalia.amazingcircle.mvp.presenter.NewMessagePresenter
import com.tallalia.amazingcircle.ui.activity.group.GroupLiveActivity
import com.tallalia.amazingcircle.ui.activity.group.NewGroupDetailActivity
import com.tallalia.amazingcircle.ui.activity.group.TopicDetailWebViewActivity
import com.tallalia.amazingcircle.ui.adapter.NewMessageAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.activity_new_message.*

class NewMessageActivity : BaseActivity(), NewMessageContract.View, View.OnClickListener {

    // Created on first use; initView attaches this activity to it before start sends the first
    // request, so responses always have a view to report to.
    private val mPresenter by lazy { NewMessagePresenter() }
    // Sent unchanged with every page request, since nothing in this activity reassigns it.
    private var isRead = 1
    //数据
    private var itemList = ArrayList<NewMsgBean.DataBean.ListBean>()
    // Holds only the rows of the latest load-more page, so addData receives just the new rows and
    // not the whole list.
    private var addMoreList = ArrayList<NewMsgBean.DataBean.ListBean>()
    //适配器
    private val mAdapter by lazy { NewMessageAdapter(itemList, R.layout.item_new_message) }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_new_message
    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarView(R.id.statusBarView)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2F)//原理：如果当前设备支持状态栏字体变色，会设置状态栏字体为黑色，如果当前设备不支持状态栏字体变色，会使当前状态栏加上透明度，否则不执行透明度
            .navigationBarDarkIcon(true, 0.2F)
            .init()
        mPresenter.attachView(this)
        iv_finish.setOnClickListener(this)
        tv_history.setOnClickListener(this)
        // The spinner is shown before any response arrives because the first request, made in
        // start, counts as a refresh while isRefresh starts true.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.layoutManager = LinearLayoutManager(this@NewMessageActivity)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()

        // The adapter is bound to recyclerView before the same view is handed to the load-more
        // listener, and the empty_data layout appears whenever the list has no rows.
        mAdapter.apply {
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            setOnItemClickListener(this@NewMessageActivity.onItemClickListener)
            setOnItemChildClickListener(this@NewMessageActivity.onItemChildClickListener)
            setEmptyView(R.layout.empty_data)
        }
    }

    override fun initData() {
    }

    // Requests the current page, which is 1 on first start; isRefresh is still true, so loadData
    // replaces the list.
    override fun start() {
        mPresenter.request(page, isRead)
    }

    // The spinner follows isRefresh, so it turns on for a pull-down refresh and stays off during a
    // load-more.
    override fun showLoading() {
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    // Load-more is switched back on only after a refresh, because the refresh listener switched it
    // off.
    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        }
    }

    // A failed refresh keeps the old rows and re-enables load-more. A failed load-more steps page
    // back, for example from 3 to 2, and marks the adapter's load-more as failed.
    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        } else {
            page--
            mAdapter.loadMoreFail()
        }
    }

    // On refresh the old rows are cleared and the new page fills itemList. On load-more the page
    // is appended through addData. For example, a refresh returning 10 rows shows 10, and a
    // following load-more of 10 brings the total to 20.
    override fun loadData(mBean: NewMsgBean.DataBean) {
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }
        mAdapter.apply {
            if (isRefresh) {//下拉刷新
                notifyDataSetChanged()
            } else {//上拉加载
                addData(addMoreList)
            }

            // When the server reports no further pages, loadMoreEnd is passed isRefresh, so the
            // end-of-list view is hidden when the final page came from a refresh and shown when it
            // came from a load-more.
            if (!mBean.isHas_more) {
                loadMoreEnd(isRefresh)
            } else {
                loadMoreComplete()
            }
        }
    }

    override fun loadMessageData(mBean: HistoryMessageBean.DataBean) {
    }

    // Routes a tapped row by its code. Some codes branch further on pk_type or ishyperlinks, and
    // any code not listed opens nothing. The size check skips taps when the list is empty.
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        if (itemList.size != 0) {
            when (itemList[position].code) {
                1001, 1002, 1003 -> {
                    // Only pk_type 1, 2 and 6 open a screen, and type 6 passes gmid rather than
                    // pk_id under "message_id".
                    when (itemList[position].pk_type) {
                        1 -> {
                            startActivity(
                                Intent(this@NewMessageActivity, TopicDetailActivity::class.java)
                                    .putExtra("message_id", itemList[position].pk_id)
                            )
                        }
                        2 -> {
                            startActivity(
                                Intent(this@NewMessageActivity, EventDetailActivity::class.java)
                                    .putExtra("message_id", itemList[position].pk_id)
                            )
                        }
                        6 -> {
                            startActivity(
                                Intent(this@NewMessageActivity, GoodsDetailsActivity::class.java)
                                    .putExtra("message_id", itemList[position].gmid)
                            )
                        }
                    }
                }
                // The web view opens only when the row is flagged as a link and pk_content is a
                // valid URL; any other case falls back to the topic detail for pk_id.
                1100 -> {
                    if (itemList[position].ishyperlinks == 2) {//2是超链接
                        if (BCValidationUtil.isStringValidURL(itemList[position].pk_content)) {
                            startActivity(
                                Intent(this@NewMessageActivity, TopicDetailWebViewActivity::class.java)
                                    .putExtra("url", itemList[position].pk_content)
                                    .putExtra("message_id", itemList[position].pk_id)
                            )
                        } else {
                            startActivity(
                                Intent(this@NewMessageActivity, TopicDetailActivity::class.java)
                                    .putExtra("message_id", itemList[position].pk_id)
                            )
                        }
                    } else {
                        startActivity(
                            Intent(this@NewMessageActivity, TopicDetailActivity::class.java)
                                .putExtra("message_id", itemList[position].pk_id)
                        )
                    }
                }
                1400 -> {
                    val i = Intent(this@NewMessageActivity, GroupLiveActivity::class.java)
                        .putExtra("groupId", itemList[position].pk_id)
                    // NEW_TASK with CLEAR_TOP means that if GroupLiveActivity is already in the
                    // task, the activities above it are closed rather than a second copy being
                    // stacked.
                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(i)
                }
                1200, 1201, 1202 -> {
                    startActivity(
                        Intent(this@NewMessageActivity, EventDetailActivity::class.java)
                            .putExtra("message_id", itemList[position].pk_id)
                    )

                }
                1203 -> {
                }
                // Opens WebViewActivity with type 12 and pk_id as groupId, using the same task
                // flags as code 1400.
                2001, 2005 -> {
                    val i = Intent(this@NewMessageActivity, WebViewActivity::class.java)
                        .putExtra("type", 12)
                        .putExtra("groupId", itemList[position].pk_id)
                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(i)
                }
                2002, 2007 -> {//群
                    startActivity(
                        Intent(this@NewMessageActivity, NewGroupDetailActivity::class.java)
                            .putExtra("groupId", itemList[position].pk_id)
                    )
                }
                // The isGroupAdmin extra is always 1 from here.
                2000 -> {
                    startActivity(
                        Intent(
                            this@NewMessageActivity,
                            MyAuditActivity::class.java
                        ).putExtra("isGroupAdmin", 1)
                    )

                }
                // Both pk_id and pk_type go to GoodsDetailsActivity's own starter, and no Intent
                // is built here.
                1300 -> {
                    GoodsDetailsActivity.actionStartNewTask(
                        this@NewMessageActivity,
                        itemList[position].pk_id,
                        itemList[position].pk_type
                    )
                }
                1301 -> {
                    startActivity(
                        Intent(
                            this@NewMessageActivity,
                            MySelloutActivity::class.java
                        ).putExtra("isGroupAdmin", 1)
                    )

                }
                1302 -> {
                    startActivity(
                        Intent(
                            this@NewMessageActivity,
                            MyBuyActivity::class.java
                        )
                    )

                }
            }
        }
    }
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, _, position ->
        if (itemList.size != 0) {
        }
    }

    // isRefresh starts true and page starts at 1, so the first response from start replaces the
    // list.
    private var isRefresh = true
    private var page = 1

    // A null view has a null id, which matches neither branch, so nothing happens.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            R.id.tv_history -> {
                startActivity(Intent(this@NewMessageActivity, HistoryMessageActivity::class.java))
            }
        }
    }

    /**
     * 下拉刷新
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        // Load-more is disabled during the refresh so that a load-more cannot start while the list
        // is being replaced. hideLoading or showError turn it back on.
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        // A refresh always restarts from page 1, whatever page load-more had reached.
        page = 1
        mPresenter.request(page, isRead)
    }

    /**
     * 上拉加载
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // Any refresh spinner is stopped so that only the load-more is shown as in progress.
        isRefresh = false
        swipeRefreshLayout.isRefreshing = false
        // The page advances before the request and is rolled back in showError, so a retried
        // load-more asks for the same page again.
        page++
        mPresenter.request(page, isRead)
    }
}
