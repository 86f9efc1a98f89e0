/*
 * Shows the user's created and joined communities as two expandable lists, filled by
 * MyCommunityPresenter through the MyCommunityContract.View callbacks. initView sets up both
 * RecyclerViews and pull-to-refresh. initData attaches this view to the presenter before the first
 * getGroupList call, and loadData rebuilds both backing lists from each response. The list is
 * requested again on resume, on pull-down, and on RefreshEvent or FinishEvent. A "change"
 * broadcast, registered in start and unregistered in onDestroy, stores the sent id in groupId and
 * returns to MainActivity, as the back action also does.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.FinishEvent
import com.tallalia.amazingcircle.event.RefreshEvent
import com.tallalia.amazingcircle.mvp.contract.MyCommunityContract
import com.tallalia.amazingcircle.mvp.model.bean.LevelAllGroupListBean
import com.tallalia.amazingcircle.mvp.presenter.MyCommunityPresenter
import com.tallalia.amazingcircle.ui.activity.circle.CreateGroupActivity
import com.tallalia.amazingcircle.ui.activity.circle.MainActivity
import com.tallalia.amazingcircle.ui.adapter.MyCreateCommunityAdapter
import com.tallalia.amazingcircle.ui.adapter.MyJoinCommunityAdapter
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import kotlinx.android.synthetic.main.fragment_group.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的圈
 */
class MyGroupActivity : BaseActivity(), View.OnClickListener, MyCommunityContract.View {

    /**
     * Created in registerChangeReceiver; onDestroy passes it to unregisterReceiver.
     */
    private var mChangeReceiver: ChangeReceiver? = null

    inner class ChangeReceiver : BroadcastReceiver() {

        /**
         * Reads the "id" extra into the groupId preference, falling back to 0 when the extra is
         * absent, then leaves for MainActivity.
         */
        override fun onReceive(context: Context, intent: Intent) {
            groupId = intent.getIntExtra("id", 0)
            startActivity(Intent(context, MainActivity::class.java))
            finish()
        }

    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_group
    }

    /**
     * These same list instances are handed to the adapters, so loadData clears and refills them
     * rather than replacing them.
     */
    private var createList: ArrayList<MultiItemEntity> = ArrayList()
    private var joinList: ArrayList<MultiItemEntity> = ArrayList()
    /**
     * Delegated to Preference under the key "isCreate"; only the value 1 shows the add button in
     * initView.
     */
    private var isCreate: Int by Preference("isCreate", 0)
    /**
     * Delegated to Preference under the key "groupId" with default -1; in this class it is written
     * only by ChangeReceiver.
     */
    private var groupId: Int by Preference("groupId", -1)
    private val mPresenter by lazy { MyCommunityPresenter() }
    private val mCreateAdapter by lazy { MyCreateCommunityAdapter(createList) }
    private val mJoinAdapter by lazy { MyJoinCommunityAdapter(joinList) }
    override fun initView() {
        val createManager = LinearLayoutManager(this)
        val joinManager = LinearLayoutManager(this)

        // isCreate is read only here, so a later change takes effect only when initView runs
        // again.
        if (isCreate == 1) {
            iv_add.visibility = View.VISIBLE
        } else {
            iv_add.visibility = View.GONE
        }
        rcv_create.layoutManager = createManager
        rcv_create.itemAnimator = DefaultItemAnimator()
        rcv_create.adapter = mCreateAdapter
        mCreateAdapter.bindToRecyclerView(rcv_create)

        rcv_join.layoutManager = joinManager
        rcv_join.itemAnimator = DefaultItemAnimator()
        rcv_join.adapter = mJoinAdapter
        mJoinAdapter.bindToRecyclerView(rcv_join)

        // Shows the spinner before initData's first request; hideLoading clears it.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        (rcv_create.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        (rcv_join.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

    }
    override fun start() {
        registerChangeReceiver()
    }
    //下拉刷新事件
    private var isRefresh = true
    private var page = 1
    /**
     * A pull-down marks a refresh, resets page to 1 and disables load-more on both adapters while
     * the request runs; hideLoading enables it again.
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        mCreateAdapter.setEnableLoadMore(false)
        mJoinAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.getGroupList()
    }

    override fun initData() {
        mPresenter.attachView(this)
        iv_finish.setOnClickListener(this)
        iv_add.setOnClickListener(this)
        mPresenter.getGroupList()
    }

    /**
     * Builds a three-level tree: each top-level item takes its secondlist entries as sub-items,
     * and each of those takes its thirdlist entries. For example, one created group with two
     * second-level entries holding 1 and 3 third-level entries gives one top row, two children and
     * four grandchildren.
     */
    override fun loadData(mBean: LevelAllGroupListBean.DataBean) {
        // Clearing first makes a repeated response replace the rows instead of appending them.
        createList.clear()
        joinList.clear()
        //添加分组
        mBean.createlist.forEach { item ->
            item.secondlist.forEach {
                val thirdList = it.thirdlist
                item.addSubItem(it)
                thirdList.forEach { value ->
                    it.addSubItem(value)
                }
            }
            createList.add(item)
        }
        mBean.joinlist.forEach { item ->
            item.secondlist.forEach {
                val thirdList = it.thirdlist
                item.addSubItem(it)
                thirdList.forEach { value ->
                    it.addSubItem(value)
                }
            }
            joinList.add(item)
        }

        mCreateAdapter.notifyDataSetChanged()
        mJoinAdapter.notifyDataSetChanged()
        // Created groups are expanded in one call. Joined groups are expanded one position at a
        // time, from the highest position down to 0, so rows inserted by an expansion land after
        // the positions still to be visited.
        mCreateAdapter.expandAll()
        for (i in mBean.joinlist.size downTo 0) {
            mJoinAdapter.expand(i, false, false)
        }
    }

    override fun showLoading() {
        // The spinner appears only while isRefresh is true.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        if (isRefresh) {
            mCreateAdapter.setEnableLoadMore(true)
            mJoinAdapter.setEnableLoadMore(true)
        }
    }

    /**
     * For each adapter, a failure during a refresh re-enables load-more; any other failure puts
     * the adapter into its load-more failure state.
     */
    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        if (isRefresh) {
            mCreateAdapter.setEnableLoadMore(true)
        } else {
            mCreateAdapter.loadMoreFail()
        }
        if (isRefresh) {
            mJoinAdapter.setEnableLoadMore(true)
        } else {
            mJoinAdapter.loadMoreFail()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> onBackPressed()
            R.id.iv_add -> {
                // Opens CreateGroupActivity with the "type" extra set to "2".
                startActivity(Intent(this, CreateGroupActivity::class.java).putExtra("type", "2"))

            }
        }
    }


    /**
     * Both events only reload the group list.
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
     * Runs on every resume, including the first one right after initData's request. This also
     * reloads the list when the user returns from CreateGroupActivity.
     */
    override fun onResume() {
        super.onResume()
        mPresenter.getGroupList()
    }

    private fun registerChangeReceiver() {
        this.mChangeReceiver = ChangeReceiver()
        val filter = IntentFilter()
        filter.addAction("change")
        // RECEIVER_NOT_EXPORTED accepts "change" broadcasts only from this app.
        registerReceiver(mChangeReceiver!!, filter, Context.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Back opens MainActivity with the "type" extra set to "0" and finishes this screen, instead
     * of returning to whichever screen came before.
     */
    override fun onBackPressed() {
        startActivity(Intent(this,MainActivity::class.java).putExtra("type", "0"))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mChangeReceiver)
    }
}
