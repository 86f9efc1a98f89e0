/*
 * Shows a paged, pull-to-refresh list of message items and opens a different screen for each
 * tapped item according to its code. On start the presenter is asked for page 1, and its answers
 * come back through the contract callbacks: showLoading and hideLoading, showError, and loadData.
 * A shared isRefresh flag, set by the swipe-refresh or the load-more listener before each request,
 * tells those callbacks whether to replace the list or append to it. The page counter moves
 * forward on load-more, resets on refresh and steps back when a load-more fails.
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
import com.tallalia.amazingcircle.ui.activity.group.CommunicateDetailActivity
import com.tallalia.amazingcircle.ui.activity.group.GroupLiveActivity
import com.tallalia.amazingcircle.ui.activity.group.MyCommunicateActivity
import com.tallalia.amazingcircle.ui.activity.group.NewGroupDetailActivity
import com.tallalia.amazingcircle.ui.activity.group.TopicDetailWebViewActivity
import com.tallalia.amazingcircle.ui.adapter.NewMessageAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.activity_history_message.*

class HistoryMessageActivity : BaseActivity(), NewMessageContract.View , View.OnClickListener {
    override fun attachLayoutRes(): Int  = R.layout.activity_history_message

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarView(R.id.status_bar_view)
            .navigationBarColor(R.color.white  )
            .statusBarDarkFont(true,0.2f )
            .navigationBarDarkIcon(true,0.2f)
            .init()
        // The view is attached before any listener can fire a request, so presenter callbacks
        // always have a view to reach.
        mPresenter.attachView(this)
        iv_finish.setOnClickListener (this)
        // The spinner is shown by hand here because the first request comes from start(), not from
        // a swipe, and isRefresh already starts true.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        //初始化RecyclerView
        recyclerView.run {
            layoutManager = LinearLayoutManager(this@HistoryMessageActivity)
            adapter = mAdapter
            itemAnimator = DefaultItemAnimator()
        }
        //初始化Adapter
        mAdapter.run {
            bindToRecyclerView(recyclerView)
            // Load-more callbacks are tied to this RecyclerView; they use
            // onRequestLoadMoreListener, which advances page before requesting.
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            onItemClickListener = this@HistoryMessageActivity.onItemClickListener
            setEmptyView(R.layout.empty_data)
        }
    }

    override fun initData() {

    }

    override fun start() {
        // Uses the initial page 1 and isRead 0; later requests change only page.
        mPresenter.request(page, isRead)
    }

    //RecyclerView数据列表
    private var itemList = arrayListOf<NewMsgBean.DataBean.ListBean>()
    //加载更多的数据列表
    private var addMoreList = arrayListOf<NewMsgBean.DataBean.ListBean>()
    private val mPresenter: NewMessagePresenter by lazy { NewMessagePresenter() }
    // Built lazily from itemList, which loadData later clears or refills before notifying the
    // adapter.
    private val mAdapter by lazy { NewMessageAdapter(itemList, R.layout.item_new_message) }

    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        if(itemList.size != 0){
            // Routing is keyed on code first and then, for some codes, on pk_type or ishyperlinks;
            // any code or pk_type not listed does nothing on tap.
            when(itemList[position].code) {
                1001, 1002, 1003 -> {
                    // pk_type 6 passes gmid, while the other pk_type branches pass pk_id; for
                    // example code 1002 with pk_type 2 opens EventDetailActivity with pk_id.
                    if(itemList[position].pk_type == 6) {
                        startActivity(Intent(this, GoodsDetailsActivity::class.java)
                            .putExtra("message_id", itemList[position].gmid))
                    } else {
                        when (itemList[position].pk_type) {
                            1 -> {
                                startActivity(Intent(this, TopicDetailActivity::class.java)
                                    .putExtra("message_id", itemList[position].pk_id))
                            }
                            2 -> {
                                startActivity(Intent(this, EventDetailActivity::class.java)
                                    .putExtra("message_id", itemList[position].pk_id))
                            }
                        }

                    }
                }
                1100  -> {
                    // The web view is used only when ishyperlinks is 2 and pk_content passes the
                    // URL check; otherwise the item falls back to the topic detail screen.
                    if(itemList[position].ishyperlinks == 2
                        && BCValidationUtil.isStringValidURL(itemList[position].pk_content)) {
                        startActivity(Intent(this, TopicDetailWebViewActivity::class.java)
                            .putExtra("url", itemList[position].pk_content)
                            .putExtra("message_id", itemList[position].pk_id))
                    } else {
                        startActivity(Intent(this, TopicDetailActivity::class.java)
                            .putExtra("message_id", itemList[position].pk_id))
                    }
                }
                1200,
                1201,
                1202 -> {
                    startActivity(Intent(this, EventDetailActivity::class.java)
                        .putExtra("message_id", itemList[position].pk_id))
                }
                1300 -> {
                    GoodsDetailsActivity.actionStartNewTask(this, itemList[position].pk_id,
                        itemList[position].pk_type)
                }
                1301 -> {
                    startActivity(Intent(this, MySelloutActivity::class.java)
                        .putExtra("isGroupAdmin", 1))
                }
                1302 -> {
                    startActivity(Intent(this, MyBuyActivity::class.java))
                }
                1400 ->{
                        startActivity(Intent(this, GroupLiveActivity::class.java)
                            .putExtra("groupId", itemList[position].pk_id))
                }
                2000 -> {
                    startActivity(Intent(this, MyAuditActivity::class.java)
                        .putExtra("isGroupAdmin", 1))
                }
                2001,
                2005 ->{
                    // These codes open the web view with type 12 in a new task, clearing any
                    // copies above it on the back stack.
                    startActivity(Intent(this, WebViewActivity::class.java).putExtra("type", 12)
                        .putExtra("groupId", itemList[position].pk_id)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
                }
                2002,
                2007 ->{
                    startActivity(Intent(this, NewGroupDetailActivity::class.java)
                        .putExtra("groupId", itemList[position].pk_id))
                }

                3001 -> {
                    startActivity(Intent(this, MyCommunicateActivity::class.java).putExtra("position", 1))
                }

                3005,
                3009,
                3010 -> {

                    // The detail screen gets pk_id under the key "gmid" and type as the string
                    // "1", not an int.
                    startActivity(Intent(this@HistoryMessageActivity, CommunicateDetailActivity::class.java)
                        .putExtra("gmid", itemList[position].pk_id)
                        .putExtra("type", "1"))
                }

                3007 -> {
                    startActivity(Intent(this, MyCommunicateActivity::class.java).putExtra("position", 3))
                }

                3006  -> {
                    startActivity(Intent(this, MyCommunicateActivity::class.java).putExtra("position", 4))
                }
            }
        }
    }

    //是否为刷新
    private var isRefresh = true
    //页数
    private var page = 1
    //是否已读
    private var isRead = 0
    // Load-more is switched off while refreshing so a footer request can't append to a list that
    // is about to be replaced; hideLoading or showError turns it back on.
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(page, isRead)
    }

    //上拉加载监听
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        // Stops any refresh spinner so only the footer shows progress during load-more.
        swipeRefreshLayout.isRefreshing = false
        // For example, after page 2 has loaded this requests page 3; showError sets it back to 2
        // if that request fails.
        page+=1
        mPresenter.request(page, isRead)
    }


    override fun showLoading() {
        // The swipe spinner is shown only for refreshes; load-more relies on the adapter footer
        // instead.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        // The safe call guards against the layout reference being null if the callback arrives
        // after the view is gone.
        swipeRefreshLayout?.isRefreshing = false
        if (isRefresh) {
            // Undoes the setEnableLoadMore(false) from onRefreshListener; after load-more it was
            // never disabled.
            mAdapter.setEnableLoadMore(true)
        }
    }

    // A failed refresh re-enables load-more like a success would; a failed load-more marks the
    // footer as failed so the user can retry, and page steps back so the retry requests it again.
    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        } else {
            page -= 1
            mAdapter.loadMoreFail()
        }
    }

    /**
     * 加载数据
     */
    override fun loadData(mBean: NewMsgBean.DataBean) {
        // A refresh replaces the whole list, while a load-more keeps this page apart in
        // addMoreList so only the new items are appended.
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }

        //刷新adapter
        mAdapter.run {
            if (isRefresh){
                notifyDataSetChanged()
            } else {
                // Appends only this page; the earlier pages stay in place.
                addData(addMoreList)
            }
            if (!mBean.isHas_more){
                // isRefresh is passed as the library's gone flag, so a first page with no more
                // data hides the end footer, while the last appended page shows it.
                loadMoreEnd(isRefresh)
            } else {
                // Resets the footer so the next scroll to the end can trigger another load-more.
                loadMoreComplete()
            }
        }
    }

    override fun loadMessageData(mBean: HistoryMessageBean.DataBean) {

    }

    override fun onClick(v: View?) {
        // Only the back icon is registered with this listener, so any other id is ignored.
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
        }
    }
}
