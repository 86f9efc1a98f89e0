/*
 * Shows two two-column grids of live rooms, current ones and past ones, both filled from a single
 * presenter request, and sends taps on them to other screens. A tap on a current room held by a
 * user who is not the anchor asks the presenter for a pull URL and remembers the tapped item.
 * loadPullData later reads that item when the presenter answers, so the item must be stored before
 * the answer arrives. When the player or the topic-creation screen returns, onActivityResult
 * requests the lists again. The page and isRefresh fields hold the paging and spinner state that
 * refresh and reload share.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseFragment
import com.tallalia.amazingcircle.imagepicker.view.GridSpacingItemDecoration
import com.tallalia.amazingcircle.mvp.contract.LiveListContract
import com.tallalia.amazingcircle.mvp.model.bean.CurrentAndHistoryLiveListBean
import com.tallalia.amazingcircle.mvp.model.bean.PullBean
import com.tallalia.amazingcircle.mvp.presenter.LiveListPresenter
import com.tallalia.amazingcircle.ui.activity.circle.CreateLiveTopicActivity
import com.tallalia.amazingcircle.ui.activity.circle.TopicDetailActivity
import com.tallalia.amazingcircle.ui.activity.group.PLVideoViewActivity
import com.tallalia.amazingcircle.ui.adapter.LiveHistoryListAdapter
import com.tallalia.amazingcircle.ui.adapter.LiveListAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.fragment_live_list.*

class LiveListFragment : BaseFragment(), LiveListContract.View,View.OnClickListener {

    // Backs mAdapter. loadData refills this same list in place, so the adapter sees the new items
    // once notifyDataSetChanged runs.
    private var itemList: ArrayList<CurrentAndHistoryLiveListBean.DataBean.NowDataBean.ListBean> =
        ArrayList()
    // Backs mHistoryAdapter and is refilled in place the same way as itemList.
    private var historyList: ArrayList<CurrentAndHistoryLiveListBean.DataBean.HistoryDataBean.ListBean> =
        ArrayList()
    // Request code for the player screen; onActivityResult matches it to reload both lists when
    // the player returns.
    val START_LIVE_PLAY = 100;

    // Created on first use in initView, attached to this view there and detached in onDestroy.
    private val mPresenter by lazy {
        LiveListPresenter()
    }

    private val mAdapter by lazy {
        LiveListAdapter(itemList, R.layout.item_live)
    }

    private val mHistoryAdapter by lazy {
        LiveHistoryListAdapter(historyList, R.layout.item_live)
    }




    override fun useEventBus() = true

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_live_list
    }

    override fun initView() {
        mPresenter.attachView(this)

        // Turned on before any data exists so the spinner shows until the first response calls
        // hideLoading.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)

        val mLayoutManager = GridLayoutManager(activity, 2)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                2,
                0,
                false
            )
        )
        mAdapter.apply {
            // Bound before setEmptyView so the empty layout id can be inflated against this
            // recycler view.
            bindToRecyclerView(recyclerView)
            setOnItemClickListener(this@LiveListFragment.onItemClickListener)
            setEmptyView(R.layout.empty_data_top)
        }

        val mHistoryLayoutManager = GridLayoutManager(activity, 2)
        rcv_history.layoutManager = mHistoryLayoutManager
        rcv_history.adapter = mHistoryAdapter
        rcv_history.itemAnimator = DefaultItemAnimator()
        rcv_history.addItemDecoration(
            GridSpacingItemDecoration(
                2,
                0,
                false
            )
        )
        mHistoryAdapter.apply {
            bindToRecyclerView(rcv_history)
            setOnItemClickListener(onHistoryItemClickListener)
            setEmptyView(R.layout.empty_data_top)
        }

    }

    // A single request fills both grids, since loadData takes current and history data together.
    override fun lazyLoad() {
        mPresenter.request()
    }

    override fun showLoading() {
        // Follows isRefresh, so the spinner appears only for a refresh and not after isRefresh has
        // been set to false.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        // The synthetic view can be null if a response lands after the view is gone.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.isRefreshing = false
        }
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        mAdapter.loadMoreFail()
    }

    // Both lists are cleared and refilled, so each response replaces everything. For example, 3
    // current rooms and 5 past ones give grids of 3 and 5 items.
    override fun loadData(mBean: CurrentAndHistoryLiveListBean.DataBean) {
        itemList.clear()
        itemList.addAll(mBean.nowData.list)
        mAdapter.notifyDataSetChanged()
        historyList.clear()
        historyList.addAll(mBean.historyData.list)
        mHistoryAdapter.notifyDataSetChanged()

    }

    override fun loadPullData(mBean: PullBean.DataBean) {
        Logger.e("拉流地址: ${mBean.pull_url}")
        // Uses liveItem, set by startLivePlay in the click handler, to pass the room id, avatar
        // and name with the pull URL. START_LIVE_PLAY makes the return trigger a reload.
        startActivityForResult(Intent(activity, PLVideoViewActivity::class.java).putExtra("videoPath", mBean.pull_url)
            .putExtra("roomId", liveItem!!.room_id).putExtra("avatar", liveItem!!.headimg).putExtra("name", liveItem!!.name), START_LIVE_PLAY)
    }


    //更多直播
    override fun loadMoreLivesData(mBean: CurrentAndHistoryLiveListBean.DataBean) {

    }


    private var page = 1
    private var isRefresh = true


    /**
     * 下拉刷新
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request()
    }


    /**
     * 上拉加载
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        page++
        mPresenter.request()
    }

    // An isanchor value of 1 marks the tapped user as the anchor; any other value follows the
    // subscriber path through the pull URL.
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->

        if (itemList[position].isanchor == 1) //主播
        {
                  startPublish(itemList[position].user_id,itemList[position].name,itemList[position].groupname,itemList[position].headimg)
        } else { //订阅用户
                mPresenter.getPullUrl(itemList[position].room_id)
                // startLivePlay keeps the item; loadPullData opens the player with the pull URL.
                startLivePlay(itemList[position])
        }


    }

    // A room that already has a topic opens that topic, with message_id converted to Int.
    // Otherwise only a value of 1 in master_or_admin opens topic creation, under request code 199;
    // everyone else gets a toast.
    private val onHistoryItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->

        if (historyList[position].is_add_topic == 1) {
            startActivity(Intent(activity, TopicDetailActivity::class.java).putExtra("message_id",historyList[position].message_id.toInt()))
        }else{
            if(historyList[position].master_or_admin == 1 )
            {
                startActivityForResult(Intent(activity, CreateLiveTopicActivity::class.java)
                    .putExtra("group_live_id",  historyList[position].glid)
                    .putExtra("group_id",  historyList[position].group_id),199)
            }else
                showToast("暂未发布话题")


        }
    }


    private fun startPublish(uid: Int, name: String, groupName: String, teacherPath: String) {

    }



    // The last tapped current room on the subscriber path; it stays null until the first such tap.
    private var liveItem: CurrentAndHistoryLiveListBean.DataBean.NowDataBean.ListBean? = null

    private fun startLivePlay(item:CurrentAndHistoryLiveListBean.DataBean.NowDataBean.ListBean) {
        liveItem = item
    }



    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    // Both request codes reload whatever the resultCode is. Only the player return sets isRefresh
    // to true; code 199 keeps its previous value.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        try {
            if (START_LIVE_PLAY == requestCode) {
                isRefresh = true
                mAdapter.setEnableLoadMore(false)
                page = 1
                mPresenter.request()
            }else if (requestCode == 199)
            {
                page = 1
                mPresenter.request()


            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
