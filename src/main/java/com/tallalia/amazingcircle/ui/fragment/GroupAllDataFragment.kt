/*
 * Shows a group's summary statistics and a paged ranking list of its messages, both filled from
 * one presenter response. initView attaches the presenter and wires the list and its load-more
 * callback; lazyLoad then asks for page 1 with the current ranking type. Each reply arrives in
 * loadData, which fills the header figures and then replaces or appends list rows. showError and
 * hideLoading restore the paging state. The fields type, page and isRefresh are shared by the
 * refresh, load-more and ranking-popup paths, and each path sets them before its request because
 * loadData reads isRefresh to decide what the reply means.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseFragment
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.contract.GroupDataContract
import com.tallalia.amazingcircle.mvp.model.bean.GroupDataBean
import com.tallalia.amazingcircle.mvp.presenter.GroupDataPresenter
import com.tallalia.amazingcircle.ui.adapter.GroupAllDataAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.GroupDataPopupView
import com.lxj.xpopup.XPopup

/**
 * @Description: 圈子数据 - 综合数据
 */

class GroupAllDataFragment: BaseFragment(), GroupDataContract.View, View.OnClickListener {



    /**
     * Ranking type sent with every request; starts at 0 and is changed only by the popup in
     * onClick.
     */
    private var type:Int = 0

    /**
     * Rows for the first page; this is the list handed to the adapter, and a refresh edits it in
     * place before notifying the adapter.
     */
    private var itemList:ArrayList<GroupDataBean.DataBean.MessagelistBean> = ArrayList()

    /**
     * Buffer reused for each later page; it is cleared and refilled on every append before being
     * passed to addData.
     */
    private var addMoreList:ArrayList<GroupDataBean.DataBean.MessagelistBean> = ArrayList()

    /**
     * Stays -1 until lazyLoad reads the "groupId" argument, and falls back to -1 when no arguments
     * are set.
     */
    private var groupId:Int = -1

    private val mPresenter: GroupDataPresenter by lazy { GroupDataPresenter() }

    private val mAdapter: GroupAllDataAdapter by lazy {
        GroupAllDataAdapter(itemList,R.layout.item_ranking_group)
    }

    /**
     * True when the pending request is for page 1 (first load, refresh or a new ranking), so
     * loadData replaces rows instead of appending them.
     */
    private var isRefresh:Boolean = true

    /**
     * Last page requested; load-more raises it and ranking or refresh resets it to 1.
     */
    private var page:Int = 1

    // Looks up a view in the fragment's root view
    private fun <T : View> find(id: Int): T = view!!.findViewById(id)

    override fun useEventBus(): Boolean = true

    override fun attachLayoutRes(): Int = R.layout.fragment_groupdata_all

    /**
     * find relies on view!!, so this and loadData only work while the fragment's view exists.
     */
    override fun initView() {
        mPresenter.attachView(this)

        find<TextView>(R.id.tv_ranking).setOnClickListener(this)
        find<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(activity)
            adapter = mAdapter
            itemAnimator = DefaultItemAnimator()
            mAdapter.run {
                // The adapter is bound to the same RecyclerView that received it as adapter, and
                // the load-more listener is tied to that view too.
                bindToRecyclerView(find(R.id.recyclerView))
                setOnLoadMoreListener(onRequestLoadMoreListener, find(R.id.recyclerView))
                setEmptyView(R.layout.empty_data_top)
            }
        }
    }

    override fun lazyLoad() {
        // page is not reset here, so this first request always asks for page 1 directly.
        groupId = arguments?.getInt("groupId") ?: -1

        mPresenter.request(groupId, type, 1)
    }



    /**
     * Load-more is disabled while a refresh runs, so a scroll cannot append an older page to a
     * list that is about to be replaced; hideLoading turns it back on.
     */
    private val onRefreshListener : SwipeRefreshLayout.OnRefreshListener
            = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(groupId, type, 1)

    }

    private val onRequestLoadMoreListener=
            BaseQuickAdapter.RequestLoadMoreListener {
                isRefresh = false
                // page is raised before the request and lowered again when showError runs, so a
                // retry after a failed page asks for the same page.
                page += 1
                mPresenter.request(groupId,type, page)

            }

    override fun showLoading() {

    }

    /**
     * Called when a request finishes, which re-enables load-more after a refresh has disabled it.
     */
    override fun hideLoading() {
        mAdapter.setEnableLoadMore(true)

    }

    /**
     * A failed page-1 request only re-enables paging. A failed append marks the footer as failed
     * so the user can retry.
     */
    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        mAdapter.run {
            if (isRefresh) {
                setEnableLoadMore(true)
            }
            else {
                loadMoreFail()
                page -= 1
            }
        }
    }

    override fun loadData(mBean: GroupDataBean.DataBean) {
        // Example: speed_mode 1 shows the percent in yellow with the up icon; any other value,
        // such as 0 or 2, shows it in blue with the down icon.
        mBean.messagedata?.let {
            find<TextView>(R.id.tv_event_num).text = it.messagenum.toString()
            find<TextView>(R.id.tv_event_monthly).text = "月均数：${it.monthly}"
            find<TextView>(R.id.tv_event_percent).text = it.speed.toString() + "%"
            if (it.speed_mode == 1) {
                find<TextView>(R.id.tv_event_percent).setTextColor(resources.getColor(R.color.color_percent_yellow))
                GlideApp.with(activity!!).load(R.drawable.icon_per_up).into(find(R.id.iv_event_image))
            }
            else {
                find<TextView>(R.id.tv_event_percent).setTextColor(resources.getColor(R.color.color_percent_blue))
                GlideApp.with(activity!!).load(R.drawable.icon_per_down).into(find(R.id.iv_event_image))
            }
        }

        mBean.userdata?.let {
            find<TextView>(R.id.tv_user_num).text = it.usernum.toString()
            find<TextView>(R.id.tv_user_new).text = "30天新增：${it.monthly}"
            find<TextView>(R.id.tv_user_percent).text = it.speed.toString() + "%"
            // A zero user speed hides the arrow icon; any nonzero value shows the up icon in
            // yellow, whatever its sign.
            if(it.speed != 0) {
                find<ImageView>(R.id.iv_user_image).visibility = View.VISIBLE
                find<TextView>(R.id.tv_user_percent).setTextColor(resources.getColor(R.color.color_percent_yellow))
                GlideApp.with(activity!!).load(R.drawable.icon_per_up).into(find(R.id.iv_user_image))
            }
            else {
                find<ImageView>(R.id.iv_user_image).visibility = View.GONE
            }
        }

        mBean.sharedata?.let {
            find<TextView>(R.id.tv_share_num).text = "分享数：" + it.sharenum.toString()
        }

        // isRefresh was set by the caller of the request, so a reply is treated as page 1 or a
        // further page by that flag alone.
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.messagelist)
        }
        else {
            addMoreList.clear()
            addMoreList.addAll(mBean.messagelist)
        }

        mAdapter.run {
            if(isRefresh) {
                notifyDataSetChanged()
            }
            else {
                addData(addMoreList)
            }
            // With no more pages, loadMoreEnd gets isRefresh: after a first-page reply the end
            // footer is hidden, and after an appended page it is shown.
            if (!mBean.isHas_more) {
                loadMoreEnd(isRefresh)
            }
            else {
                loadMoreComplete()
            }
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_ranking -> {
                //弹出对话框
                XPopup.Builder(activity).run {
                    atView(find(R.id.tv_ranking))
                    hasShadowBg(false)
                    // Each choice resets paging to page 1 before requesting, so the new ranking
                    // replaces the list instead of being appended to it.
                    asCustom(GroupDataPopupView(activity as FragmentActivity, object : GroupDataPopupView.popItemClickListener{
                        override fun result(position: Int) {
                            // A new ranking starts again from the first page
                            isRefresh = true
                            page = 1
                            when(position) {
                                0 -> {//综合排序
                                    find<TextView>(R.id.tv_ranking).text = "综合排名"
                                    type = 0
                                    //开始请求
                                    mPresenter.request(groupId, type, 1)
                                }
                                1 -> {//点赞最多
                                    find<TextView>(R.id.tv_ranking).text = "点赞最多"
                                    type = 1
                                    //开始请求
                                    mPresenter.request(groupId, type, 1)
                                }
                                2 -> {//回应最多
                                    find<TextView>(R.id.tv_ranking).text = "回应最多"
                                    type = 2
                                    //开始请求
                                    mPresenter.request(groupId, type, 1)
                                }
                                3 -> {//报名最多
                                    find<TextView>(R.id.tv_ranking).text = "报名最多"
                                    type = 3
                                    //开始请求
                                    mPresenter.request(groupId, type, 1)
                                }
                                // The popup position and the type sent are not the same here:
                                // position 4 sends type 5 and position 5 sends type 4, while
                                // positions 0 to 3 send their own number.
                                4 -> {//互动最多
                                    find<TextView>(R.id.tv_ranking).text = "互动最多"
                                    type = 5
                                    //开始请求
                                    mPresenter.request(groupId, type, 1)
                                }
                                5 -> {//分享最多
                                    find<TextView>(R.id.tv_ranking).text = "分享最多"
                                    type = 4
                                    //开始请求
                                    mPresenter.request(groupId, type, 1)
                                }
                                else -> {

                                }
                            }
                        }

                    })).show()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached after the superclass teardown, so replies that arrive later are no longer
        // delivered to this view.
        mPresenter.detachView()
    }
}
