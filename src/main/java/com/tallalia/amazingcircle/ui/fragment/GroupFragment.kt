/*
 * Shows two lists of three-level groups, those the user created and those they joined, in
 * RecyclerViews under a pull-to-refresh layout. The presenter is attached in lazyLoad and asked
 * for the group list there, on swipe-to-refresh, on each RefreshEvent or FinishEvent from the
 * event bus, and whenever the fragment becomes visible to the user. Its callback loadData refills
 * both backing lists in place, nests second- and third-level items as sub-items, then notifies and
 * expands both adapters. showLoading, hideLoading and showError drive the refresh spinner and the
 * adapters' load-more state through the shared isRefresh flag.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseLazyFragment
import com.tallalia.amazingcircle.event.FinishEvent
import com.tallalia.amazingcircle.event.RefreshEvent
import com.tallalia.amazingcircle.mvp.contract.MyCommunityContract
import com.tallalia.amazingcircle.mvp.model.bean.LevelAllGroupListBean
import com.tallalia.amazingcircle.mvp.presenter.MyCommunityPresenter
import com.tallalia.amazingcircle.ui.activity.circle.CreateGroupActivity
import com.tallalia.amazingcircle.ui.activity.circle.WebViewActivity
import com.tallalia.amazingcircle.ui.adapter.MyCreateCommunityAdapter
import com.tallalia.amazingcircle.ui.adapter.MyJoinCommunityAdapter
import com.tallalia.amazingcircle.utils.showToast

import kotlinx.android.synthetic.main.fragment_group.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupFragment :BaseLazyFragment(), View.OnClickListener,MyCommunityContract.View {
    override fun useEventBus() = true

    override fun attachLayoutRes(): Int = R.layout.fragment_group
    private val mPresenter by lazy { MyCommunityPresenter() }
    /**
     * This list is passed to the create adapter when it is built, so loadData clears and refills
     * this same instance before calling notifyDataSetChanged instead of assigning a new list.
     */
    private var createList= ArrayList<MultiItemEntity>()
    private val mCreateAdapter by lazy { MyCreateCommunityAdapter(createList) }

    private var joinList= ArrayList<MultiItemEntity>()
    private val mJoinAdapter by lazy { MyJoinCommunityAdapter(joinList) }

    override fun initView() {
        val createLayoutManager = LinearLayoutManager(activity)
        val joinLayoutManager = LinearLayoutManager(activity)

        rcv_create.layoutManager = createLayoutManager
        rcv_create.itemAnimator = DefaultItemAnimator()
        rcv_create.adapter = mCreateAdapter
        mCreateAdapter.bindToRecyclerView(rcv_create)

        rcv_join.layoutManager = joinLayoutManager
        rcv_join.itemAnimator = DefaultItemAnimator()
        rcv_join.adapter = mJoinAdapter
        mJoinAdapter.bindToRecyclerView(rcv_join)

        // Shows the spinner at once because lazyLoad starts the first fetch, and hideLoading later
        // turns it off.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        (rcv_create.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        (rcv_join.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

    }

    override fun lazyLoad() {
        // The view is attached before getGroupList so the presenter has a view to send loadData
        // and the loading callbacks to.
        mPresenter.attachView(this)
        iv_add.setOnClickListener(this)
        iv_banner.setOnClickListener(this)
        mPresenter.getGroupList()
    }

    private var isRefresh = true
    private var page = 1
    /**
     * Pull-to-refresh reloads from the first page. Load-more stays off on both adapters until
     * hideLoading or showError turns it back on, so no load-more runs while the whole list
     * reloads.
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        mCreateAdapter.setEnableLoadMore(false)
        mJoinAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.getGroupList()
    }

    /**
     * For example, a created first-level group with two second-level groups, each holding three
     * third-level groups, adds one entry to createList with 2 sub-items, each with 3 of their own.
     * The expand calls at the end turn these nested items into visible rows.
     */
    override fun loadData(mBean: LevelAllGroupListBean.DataBean) {
        createList.clear()
        joinList.clear()
        for(i in mBean.createlist){//一级分组
            val second=i.secondlist
            for(j in second){//二级分组
                val third=j.thirdlist
                i.addSubItem(j)
                for(k in third){//三级分组
                    j.addSubItem(k)
                }
            }
            createList.add(i)
        }
        for(i in mBean.joinlist){//一级分组
            val second=i.secondlist
            for(j in second){//二级分组
                val third=j.thirdlist
                i.addSubItem(j)
                for(k in third){//三级分组
                    j.addSubItem(k)
                }
            }
            joinList.add(i)
        }
        // Both adapters are notified before any expansion, so the expand calls use positions in
        // the rebuilt top-level lists.
        mCreateAdapter.notifyDataSetChanged()
        mJoinAdapter.notifyDataSetChanged()
        // Created groups are expanded in one call, and joined groups are expanded one position at
        // a time in the loop below.
        mCreateAdapter.expandAll()
        // Expand from the end so earlier positions are not shifted by expanded children
        for(i in mBean.joinlist.size downTo 0){//一级分组
            mJoinAdapter.expand(i,false,false)
        }
    }

    override fun showLoading() {
        // The safe call does nothing when the layout view is not available at the moment the
        // presenter calls back.
        swipeRefreshLayout?.isRefreshing=isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        if (isRefresh) {
            mCreateAdapter.setEnableLoadMore(true)
            mJoinAdapter.setEnableLoadMore(true)
        }
    }

    override fun showError(errorMsg: String) {
        showToast( errorMsg)
        // After a refresh error, load-more is turned back on. Otherwise the adapter's load-more is
        // marked as failed.
        mCreateAdapter.run { if (isRefresh) setEnableLoadMore(true) else loadMoreFail() }
        mJoinAdapter.run { if (isRefresh) setEnableLoadMore(true) else loadMoreFail() }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            // The two "type" extras differ in type: the string "2" for group creation and the int
            // 6 for the web view. Each receiver has to read its extra with the matching getter.
            R.id.iv_add->startActivity(Intent(activity, CreateGroupActivity::class.java)
                .putExtra("type","2"))
            R.id.iv_banner->startActivity(Intent(activity, WebViewActivity::class.java)
                .putExtra("type", 6))
        }
    }
    /**
     * Both events reload the whole group list on the main thread, because loadData updates the
     * adapters and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: RefreshEvent) {
        mPresenter.getGroupList()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishEvent(event: FinishEvent) {
        mPresenter.getGroupList()
    }

    /**
     * Reloads each time the fragment becomes visible to the user, in addition to the fetch made in
     * lazyLoad.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isVisibleToUser){
            mPresenter.getGroupList()
        }
    }
}
