/*
 * Lets the user search groups by a text condition, lists the matches and opens a detail screen
 * when one is tapped. The condition comes from the "condition" intent extra or the keyboard search
 * action. Every search goes through SearchPresenter.searchGroup with 2 and the current condition.
 * Results return through loadGroupData, which rewrites itemList, the list the adapter draws from.
 * The isRefresh flag, set by pull-to-refresh, decides how loading, results and errors change the
 * spinner and the adapter's load-more state, and the search runs again on every onResume.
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
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.SearchContract
import com.tallalia.amazingcircle.mvp.model.bean.SearchAllBean
import com.tallalia.amazingcircle.mvp.model.bean.SearchEventBean
import com.tallalia.amazingcircle.mvp.model.bean.SearchGroupBean
import com.tallalia.amazingcircle.mvp.presenter.SearchPresenter
import com.tallalia.amazingcircle.ui.activity.group.NewGroupDetailActivity
import com.tallalia.amazingcircle.ui.adapter.SearchGroupAdapter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.showToast
import com.lxj.xpopup.util.KeyboardUtils
import kotlinx.android.synthetic.main.activity_search_group.*

class SearchGroupActivity : BaseActivity(), View.OnClickListener, SearchContract.View {

    private var condition = ""
    override fun initData() {

    }

    override fun loadGroupData(mBean: SearchGroupBean.DataBean) {
        // In refresh mode the results replace itemList in place; otherwise they are staged in
        // addMoreList so addData can append them after the rows already shown.
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.grouplist)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.grouplist)
        }


        mGroupAdapter.run {
            if (isRefresh) {
                notifyDataSetChanged()
            } else {
                addData(addMoreList)
            }
            // When the response says there are no further pages, load-more is ended, passing
            // isRefresh; otherwise the current page is marked complete so another can be
            // requested.
            if (!mBean.isHas_more) {
                loadMoreEnd(isRefresh)
            } else {
                loadMoreComplete()
            }
        }

    }

    override fun loadAllData(mBean: SearchAllBean.DataBean) {

    }

    override fun loadEventData(mBean: SearchEventBean.DataBean) {

    }


    override fun initView() {
        mPresenter.attachView(this)
        iv_clear.setOnClickListener(this)
        tv_cancel.setOnClickListener(this)
        swipeRefreshLayout.run {
            isRefreshing = false
            setOnRefreshListener(onRefreshListener)
        }
        val layoutManager = LinearLayoutManager(this)
        rcv_group.run {
            this.layoutManager = layoutManager
            adapter = mGroupAdapter
            itemAnimator = DefaultItemAnimator()
        }
        mGroupAdapter.run {
            bindToRecyclerView(rcv_group)
            onItemClickListener = this@SearchGroupActivity.onItemClickListener
            setEmptyView(R.layout.empty_data)

        }

    }

    override fun start() {
        // getStringExtra gives null when the extra is missing; the fallback leaves condition
        // empty, so no search starts here.
        condition = intent.getStringExtra("condition") ?: ""

        if (condition.isNotEmpty()) {
            et_search.setText(condition)
            mPresenter.searchGroup(2, condition)

        }

        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // A blank box keeps the previous condition and sends no request, but the
                    // keyboard is still hidden.
                    if (et_search.text.toString().isNotEmpty()) {
                        condition = et_search.text.toString()
                        mPresenter.searchGroup(2, condition)
                    }
                    KeyboardUtils.hideSoftInput(v)
                    return false
                }

                return true
            }

        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> finish()
            R.id.iv_clear -> et_search.setText("")
        }
    }

    override fun showLoading() {
        // Shows the pull-to-refresh spinner only when isRefresh is true, so other requests run
        // without it.
        swipeRefreshLayout.isRefreshing = isRefresh

    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        // onRefresh turned load-more off while the refresh ran; it is turned back on once the
        // request finishes.
        if (isRefresh) {
            mGroupAdapter.setEnableLoadMore(true)

        }
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        mGroupAdapter.run {
            // A failed refresh turns back on the load-more that onRefresh disabled; a failed page
            // marks the adapter's load-more as failed.
            if (isRefresh) {
                setEnableLoadMore(true)
            } else {
                loadMoreFail()
            }
        }
    }

    private val mDialog by lazy {
        DialogUtil.getWaitDialog(this, "加载中...")
    }

    // The adapter is built on this same list, so it is changed in place with clear and addAll
    // rather than reassigned; otherwise notifyDataSetChanged would redraw a list the adapter no
    // longer holds.
    private var itemList = arrayListOf<SearchGroupBean.DataBean.GrouplistBean>()
    private var addMoreList: ArrayList<SearchGroupBean.DataBean.GrouplistBean> = arrayListOf()
    private val mGroupAdapter by lazy {
        SearchGroupAdapter(itemList, R.layout.item_search_group)
    }

    private val mPresenter by lazy { SearchPresenter() }
    //记录当前的请求模式，用于判断是上拉加载更多还是下拉刷新
    private var isRefresh = true

    /**
     *
     * 下拉刷新
     */

    private val onRefreshListener = object : SwipeRefreshLayout.OnRefreshListener {


        override fun onRefresh() {
            // Load-more stays off until hideLoading or showError turns it back on.
            isRefresh = true
            mGroupAdapter?.setEnableLoadMore(false)
            mPresenter.searchGroup(2, condition)

        }
    }
    private val onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {

        override fun onItemClick(adapter: BaseQuickAdapter<*, BaseViewHolder>?, view: View?, position: Int) {

            // The size check ignores taps while the list is empty; position then indexes itemList,
            // whose rows match the adapter's.
            if (itemList.size != 0) {
                val item = itemList[position]
                val intent: Intent
                // gmstate 0, 1 or -1 opens SearchGroupDetailActivity and 2 opens
                // NewGroupDetailActivity; any other value returns without navigating.
                when (item.gmstate) {
                    0, 1, -1 -> {
                        intent = Intent(this@SearchGroupActivity, SearchGroupDetailActivity::class.java)
                    }
                    2 -> {
                        intent = Intent(this@SearchGroupActivity, NewGroupDetailActivity::class.java)

                    }
                    else -> return
                }
                intent.putExtra("groupId", item.group_id)
                startActivity(intent)
            }


        }
    }

    override fun attachLayoutRes(): Int = R.layout.activity_search_group

    /**
     * 重新刷新数据
     */
    override fun onResume() {
        super.onResume()
        // Runs the search again with the current condition on every resume, including a return
        // from a detail screen; if condition is still empty, the request is sent with an empty
        // string.
        mPresenter.searchGroup(2, condition)
    }
}
