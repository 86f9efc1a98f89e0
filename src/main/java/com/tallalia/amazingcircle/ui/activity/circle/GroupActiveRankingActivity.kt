/*
 * Shows a ranked list of groups and opens a web page for the group the user taps. initData
 * attaches the activity to the presenter, initView wires the RecyclerView, adapter and empty view,
 * and start sets the title and requests the ranking. Results come back through loadGroupRanking or
 * showError, and the shared list backs both the rows and the click lookups.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.GroupActiveRankingContract
import com.tallalia.amazingcircle.mvp.model.bean.GroupRankingBean
import com.tallalia.amazingcircle.mvp.presenter.GroupActiveRankingPresenter
import com.tallalia.amazingcircle.ui.adapter.GroupActiveRankingAdapter
import com.tallalia.amazingcircle.utils.showToast

class GroupActiveRankingActivity : BaseActivity(), GroupActiveRankingContract.View, View.OnClickListener {

    private val mPresenter by lazy { GroupActiveRankingPresenter() }

    /**
     * Replaced by each loadGroupRanking call; the click handler reads group_id from it by adapter
     * position, so it must hold the rows the adapter shows.
     */
    private val list = arrayListOf<GroupRankingBean.DataBean>()

    private val mAdapter by lazy { GroupActiveRankingAdapter(list, R.layout.item_reactive_ranking_group) }
    private val linearLayoutManager by lazy { LinearLayoutManager(this) }

    private val onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
            // Passes an Int "type" of 12 and the tapped row's group_id to WebViewActivity.
            startActivity(Intent(this@GroupActiveRankingActivity, WebViewActivity::class.java).putExtra("type", 12).putExtra("groupId", list[position].group_id))

        }

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_recyclerview
    }

    override fun initData() {
        mPresenter.attachView(this)

        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
    }

    override fun initView() {
        // Pull-to-refresh is off, so the ranking is only requested once, from start().
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setEnabled(false)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = linearLayoutManager;
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter
        mAdapter.apply {
            bindToRecyclerView(recyclerView)
            setEmptyView(R.layout.empty_data)
            onItemClickListener = this@GroupActiveRankingActivity.onItemClickListener
        }
    }

    override fun start() {
        // A missing "type" extra gives null and falls to the else branch; both branches make the
        // same request with 10 and differ only in the title.
        if (intent.getStringExtra("type") == "1") {
            findViewById<TextView>(R.id.tv_title).text = "社群活跃排行"
            // 请求网络数据
            mPresenter.groupRanking(10)
        } else {
            findViewById<TextView>(R.id.tv_title).text = "更多社群"
            // 请求网络数据
            mPresenter.groupRanking(10)
        }

    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun loadGroupRanking(mBean: List<GroupRankingBean.DataBean>) {
        // Clearing first makes each response replace the previous rows; an empty response leaves
        // no rows, so the empty view shows.
        list.clear()
        list.addAll(mBean)
        mAdapter.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, so nothing happens.
        if (v?.id == R.id.iv_finish) {
            finish()

        }
    }


}
