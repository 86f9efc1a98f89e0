/*
 * Searches events by a text condition and shows the results in a list that can be pulled to
 * refresh. The condition comes from the launch intent or from the keyboard's search action, and
 * each path asks the presenter for page 1. The presenter then calls back into loadEventData,
 * showLoading, hideLoading and showError, which update the list and the spinner. The isRefresh
 * flag is shared by these callbacks: it decides whether results replace the list or are appended,
 * and how a failure affects load-more.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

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
import com.tallalia.amazingcircle.ui.adapter.SearchEventAdapter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.showToast
import com.lxj.xpopup.util.KeyboardUtils
import kotlinx.android.synthetic.main.activity_search_event.*

class SearchEventActivity : BaseActivity(), View.OnClickListener, SearchContract.View {

    // Last submitted search text, reused by pull-to-refresh and onResume so they repeat the same
    // query.
    private var condition: String = ""
    // Backing list handed to the adapter, so a refresh mutates it in place and only needs
    // notifyDataSetChanged.
    private var itemList = arrayListOf<SearchEventBean.DataBean.MessagelistBean>()
    // Holds one appended page before it is passed to addData.
    private var addMoreList = arrayListOf<SearchEventBean.DataBean.MessagelistBean>()
    private val mDialog by lazy {
        DialogUtil.getWaitDialog(this, "加载中...")
    }
    private val mEventAdapter by lazy {
        SearchEventAdapter(itemList, R.layout.item_search)
    }
    private val mPresenter by lazy {
        SearchPresenter()
    }
    // True means the next result replaces the list and the refresh spinner is shown; false means
    // the result is appended as a further page.
    private var isRefresh: Boolean = true

    override fun attachLayoutRes(): Int = R.layout.activity_search_event

    override fun initData() {

    }

    override fun initView() {
        // The view must be attached before start or onResume trigger any search.
        mPresenter.attachView(this)
        iv_clear.setOnClickListener(this)
        tv_cancel.setOnClickListener(this)
        swipeRefreshLayout.isRefreshing = false
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        rcv_event.run {
            layoutManager = LinearLayoutManager(this@SearchEventActivity)
            adapter = mEventAdapter
            itemAnimator = DefaultItemAnimator()
        }
        mEventAdapter.run {
            bindToRecyclerView(rcv_event)
            setOnItemClickListener(this@SearchEventActivity.onItemClickListener)
            setEmptyView(R.layout.empty_data)
        }
    }

    override fun start() {
        // A missing extra becomes an empty string, which skips the initial search.
        condition = intent.getStringExtra("condition") ?: ""
        if (condition.isNotEmpty()) {
            et_search.setText(condition)
            mPresenter.searchEvent(1, condition)
        }
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // A query is sent only for the search action with non-empty text, but the keyboard
                // is hidden either way.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (et_search.text.toString().isNotEmpty()) {
                        condition = et_search.text.toString()
                        mPresenter.searchEvent(1, condition)
                    }
                    KeyboardUtils.hideSoftInput(v)
                    return false;
                }
                return true
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> {
                finish()
            }
            R.id.iv_clear -> {
                et_search.setText("")
            }
        }
    }

    override fun loadAllData(mBean: SearchAllBean.DataBean) {

    }

    override fun loadEventData(mBean: SearchEventBean.DataBean) {
        if (isRefresh) {
            // Example: a refresh returning 10 items leaves itemList with exactly those 10,
            // whatever it held before.
            itemList.clear()
            itemList.addAll(mBean.messagelist)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.messagelist)
        }
        mEventAdapter.run {
            if (isRefresh)
                notifyDataSetChanged()
            else
                addData(addMoreList)
            // When the server reports no more pages, load-more is ended; passing isRefresh hides
            // the end footer after a first-page result.
            if (!mBean.isHas_more) {
                loadMoreEnd(isRefresh)
            } else {
                loadMoreComplete()
            }
        }
    }

    override fun loadGroupData(mBean: SearchGroupBean.DataBean) {

    }

    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        // Load-more stays off while page 1 reloads, and hideLoading or showError turns it back on.
        mEventAdapter.setEnableLoadMore(false)
        mPresenter.searchEvent(1, condition)

    }
    override fun showLoading() {
        // The spinner appears only for refresh-type loads.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        // The safe call lets this run even if the view is already gone.
        swipeRefreshLayout?.isRefreshing = false
        if (isRefresh) {
            mEventAdapter.setEnableLoadMore(true)
        }
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        if (isRefresh) mEventAdapter.setEnableLoadMore(true) else mEventAdapter.loadMoreFail()
    }

    override fun onResume() {
        super.onResume()
        // Repeats the page-1 search with the current condition each time the screen resumes.
        mPresenter.searchEvent(1, condition)
    }

    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        if (itemList.size != 0) {
            val itemData = itemList[position]
            // Category 1 opens the topic detail screen; any other value, such as 2, opens event
            // detail.
            val intent = if (itemData.category == 1)
                Intent(this, TopicDetailActivity::class.java)
            else
                Intent(this, EventDetailActivity::class.java)
            intent.run {
                putExtra("message_id", itemData.message_id)
                putExtra("isNotBack", 1)
            }
            startActivity(intent)
        }
    }
}
