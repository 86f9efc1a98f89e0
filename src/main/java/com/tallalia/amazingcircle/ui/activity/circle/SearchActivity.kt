/*
 * Runs a combined search over events and groups and shows up to two result sections on one screen.
 * A search starts from the keyboard's search action, from a pull to refresh, or from every
 * onResume. Each passes the stored condition to SearchPresenter.searchAll with 0 as the first
 * argument. The presenter answers through loadAllData, which refills the two lists behind both
 * adapters and then shows or hides each section header, its "more" link and the empty state by
 * result count. Header and "more" clicks open dedicated event or group search screens, and item
 * clicks open a detail screen chosen by the item's type field.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.app.ProgressDialog
import android.content.Intent
import android.os.Handler
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.SearchContract
import com.tallalia.amazingcircle.mvp.model.bean.SearchAllBean
import com.tallalia.amazingcircle.mvp.model.bean.SearchEventBean
import com.tallalia.amazingcircle.mvp.model.bean.SearchGroupBean
import com.tallalia.amazingcircle.mvp.presenter.SearchPresenter
import com.tallalia.amazingcircle.ui.activity.group.NewGroupDetailActivity
import com.tallalia.amazingcircle.ui.adapter.SearchAll_EventAdapter
import com.tallalia.amazingcircle.ui.adapter.SearchAll_GroupAdapter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.KeyBordUtil
import com.tallalia.amazingcircle.utils.showToast
import com.lxj.xpopup.util.KeyboardUtils
import kotlinx.android.synthetic.main.activity_search.*

/**
 * 搜索界面
 */
class SearchActivity : BaseActivity(), View.OnClickListener, SearchContract.View {

    // Last query submitted from the keyboard, reused by refresh, onResume and the "more" links; it
    // stays empty until a non-empty search is submitted.
    private var condition = ""
    /*圈子列表数据*/
    private var groupList: ArrayList<SearchAllBean.DataBean.GrouplistBean> = ArrayList()
    /*活动列表数据*/
    private var eventList: ArrayList<SearchAllBean.DataBean.MessagelistBean> = ArrayList()
    /*加载框*/
    private val mDialog: ProgressDialog by lazy { DialogUtil.getWaitDialog(this, "加载中...") }
    /*活动列表*/
    private val mEventAdapter: SearchAll_EventAdapter by lazy {
        // Built from eventList; loadAllData refreshes results by clearing and refilling eventList
        // and then notifying this adapter.
        SearchAll_EventAdapter(
            eventList,
            R.layout.item_search
        )
    }
    /*圈子列表*/
    private val mGroupAdapter: SearchAll_GroupAdapter by lazy {
        // Built from groupList and refreshed the same way as mEventAdapter.
        SearchAll_GroupAdapter(
            groupList,
            R.layout.item_search_group
        )
    }
    /*P层*/
    private val mPresenter: SearchPresenter by lazy { SearchPresenter() }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_search
    }

    override fun initData() {
        val handler = Handler()
        // Opens the soft keyboard on et_search 800 ms later, posted through a Handler on the
        // current thread's looper.
        handler.postDelayed({ KeyBordUtil.openKeyBord(et_search, this) }, 800)
    }

    override fun initView() {
        // Attached before any search can run, so presenter callbacks such as loadAllData and
        // showLoading reach this view.
        mPresenter.attachView(this)
        iv_clear.setOnClickListener(this)
        tv_cancel.setOnClickListener(this)
        tv_more_event.setOnClickListener(this)
        tv_more_group.setOnClickListener(this)
        tv_event_click.setOnClickListener(this)
        tv_group_click.setOnClickListener(this)

        //事件搜索
        swipeRefreshLayout.isRefreshing = false
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        rcv_event.layoutManager = LinearLayoutManager(this)
        rcv_event.adapter = mEventAdapter
        rcv_event.itemAnimator = DefaultItemAnimator()
        mEventAdapter.bindToRecyclerView(rcv_event)
        mEventAdapter.setOnItemClickListener(onItemEventClickListener)
        //圈子搜索
        rcv_group.layoutManager = LinearLayoutManager(this)
        rcv_group.adapter = mGroupAdapter
        rcv_group.itemAnimator = DefaultItemAnimator()
        mGroupAdapter.bindToRecyclerView(rcv_group)
        mGroupAdapter.setOnItemClickListener(onItemGroupClickListener)
    }

    override fun start() {
        et_search.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Empty input starts no search and keeps the current layout, but the keyboard is
                // still hidden below.
                if (et_search.text.toString().isNotEmpty()) {
                    // Saved first, so later refreshes and "more" links use this same query.
                    condition = et_search.text.toString()
                    mPresenter.searchAll(0, condition)
                    // Swaps the initial search area for the results container once a query is
                    // submitted.
                    rl_search.visibility = View.GONE
                    swipeRefreshLayout.visibility = View.VISIBLE
                }
                KeyboardUtils.hideSoftInput(v)
                false
            } else {
                true
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> {
                KeyBordUtil.closeKeyBord(et_search, this)
                finish()
            }
            // Clears only the text; condition keeps the previous query, so refresh and onResume
            // still search with it.
            R.id.iv_clear -> et_search.setText("")
            // Header clicks open the full search screens without a condition extra, unlike the
            // "more" links below.
            R.id.tv_event_click -> {
                startActivity(Intent(this, SearchEventActivity::class.java))
            }
            R.id.tv_group_click -> {
                startActivity(Intent(this, SearchGroupActivity::class.java))
            }
            R.id.tv_more_event -> {//活动更多
                startActivity(
                    Intent(this, SearchEventActivity::class.java)
                        .putExtra("condition", condition)
                )
            }
            R.id.tv_more_group -> {//圈子更多
                startActivity(
                    Intent(this, SearchGroupActivity::class.java)
                        .putExtra("condition", condition)
                )
            }
        }
    }

    // Within this class it is only ever set to true, so showLoading shows the spinner and
    // hideLoading and showError re-enable load more.
    private var isRefresh = true
    /*活动刷新*/
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        // Load more stays off while the refresh runs; hideLoading or showError turn it back on.
        mEventAdapter.setEnableLoadMore(false)
        mPresenter.searchAll(0, condition)
    }

    /*活动点击*/
    private val onItemEventClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        if (eventList.size != 0) {
            // The click position indexes eventList directly, and the size check above keeps an
            // empty list from being indexed.
            val bean = eventList[position]
            //活动
            var intent: Intent
            // Category 1 opens TopicDetailActivity and 2 opens EventDetailActivity; any other
            // category returns without navigating.
            when (bean.category) {
                1 -> {//讨论
                    intent = Intent(this, TopicDetailActivity::class.java)
                }
                2 -> {//活动
                    intent = Intent(this, EventDetailActivity::class.java)
                }
                else -> {
                    return@OnItemClickListener
                }
            }
            // The detail screen receives the message id plus an isNotBack flag of 1.
            intent.putExtra("message_id", bean.message_id)
            intent.putExtra("isNotBack", 1)
            startActivity(intent)
        }
    }

    /*圈子点击*/
    private val onItemGroupClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        if (groupList.size != 0) {
            val bean = groupList[position]
            //圈子
            var intent: Intent
            // gmstate 2 opens NewGroupDetailActivity; -1, 0, 1, 3, 4 and 5 open
            // SearchGroupDetailActivity; any other value does nothing. For example, gmstate 4
            // sends the item's group_id to SearchGroupDetailActivity.
            when (bean.gmstate) {
                1, 0, -1 -> {
                    intent = Intent(this, SearchGroupDetailActivity::class.java)
                }
                2 -> {
                    intent = Intent(this, NewGroupDetailActivity::class.java)
                }
                3, 4, 5 -> {
                    intent = Intent(this, SearchGroupDetailActivity::class.java)
                }
                else -> {
                    return@OnItemClickListener
                }
            }
            intent.putExtra("groupId", bean.group_id)
            startActivity(intent)
        }
    }

    override fun loadAllData(mBean: SearchAllBean.DataBean) {
        // Clears both lists before adding, so each response replaces the previous results instead
        // of appending to them.
        eventList.clear()
        groupList.clear()
        eventList.addAll(mBean.messagelist)
        groupList.addAll(mBean.grouplist)
        mEventAdapter.notifyDataSetChanged()
        mGroupAdapter.notifyDataSetChanged()
        // Only a count of exactly 3 shows tv_more_event and view_more_event; a count of 0 hides
        // the section, and any other count shows the header and view_group.
        when (eventList.size) {
            0 -> {
                tv_event.visibility = View.GONE
                view_group.visibility = View.GONE
                tv_more_event.visibility = View.GONE
            }
            3 -> {
                view_more_event.visibility = View.VISIBLE
                tv_more_event.visibility = View.VISIBLE
                tv_event.visibility = View.VISIBLE
            }
            else -> {
                tv_event.visibility = View.VISIBLE
                view_group.visibility = View.VISIBLE
            }
        }
        // Same rule for groups: exactly 3 results reveal tv_more_group and view_more_group.
        when (groupList.size) {
            0 -> {
                tv_group.visibility = View.GONE
                tv_more_group.visibility = View.GONE
            }
            3 -> {
                view_more_group.visibility = View.VISIBLE
                tv_more_group.visibility = View.VISIBLE
                tv_group.visibility = View.VISIBLE
            }
            else -> {
                tv_group.visibility = View.VISIBLE
            }
        }

        // With no events and no groups, ll_empty replaces the results container; any result shows
        // the container again.
        if (eventList.size == 0 && groupList.size == 0) {
            ll_empty.visibility = View.VISIBLE
            swipeRefreshLayout.visibility = View.GONE
        } else {
            ll_empty.visibility = View.GONE
            swipeRefreshLayout.visibility = View.VISIBLE
        }
        // Runs after the switches above: with events but no groups, view_group is hidden again.
        // For example, 3 events and 0 groups show the event header and "more" link, hide the group
        // header and its link, and hide view_group.
        if (eventList.size != 0 && groupList.size == 0) {
            view_group.visibility = View.GONE
        }
    }

    override fun loadEventData(mBean: SearchEventBean.DataBean) {

    }

    override fun loadGroupData(mBean: SearchGroupBean.DataBean) {
    }

    override fun showLoading() {
        // The spinner follows isRefresh, so it shows only for searches flagged as refreshes.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        // Turns load more back on after a refresh finishes, undoing the disable in
        // onRefreshListener.
        if (isRefresh) mEventAdapter.setEnableLoadMore(true)
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        // On failure the message is toasted; a refresh re-enables load more, otherwise the adapter
        // is told loading more failed.
        if (isRefresh) mEventAdapter.setEnableLoadMore(true) else mEventAdapter.loadMoreFail()
    }

    override fun onResume() {
        super.onResume()
        // Each resume reruns the search with whatever condition holds, so results reload after
        // returning from a detail or search screen.
        mPresenter.searchAll(0, condition)
    }
}
