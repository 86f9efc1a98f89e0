/*
 * Shows the home screen: a vertical feed driven by MainAdapter, whose header view holds a search
 * box, shortcut buttons and a nested list of group activity rankings. When the screen starts, it
 * fetches the overall ranking (type 3) from RetrofitManager.service and copies the result into
 * groupRankingList, the list that GroupActiveRankingAdapter already holds. The views are wired in
 * initView and loaded in start; start relies on the header and nested adapter already being set
 * up. Taps on the header, the release button and ranking rows open other activities, with values
 * passed as Intent extras.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.model.bean.GroupRankingBean
import com.tallalia.amazingcircle.mvp.model.bean.HomeBean
import com.tallalia.amazingcircle.mvp.model.bean.HotGoods
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.activity.circle.ChooseReleaseTypeActivity
import com.tallalia.amazingcircle.ui.activity.circle.CreateGroupActivity
import com.tallalia.amazingcircle.ui.activity.circle.GroupActiveRankingActivity
import com.tallalia.amazingcircle.ui.activity.circle.SearchActivity
import com.tallalia.amazingcircle.ui.activity.circle.WebViewActivity
import com.tallalia.amazingcircle.ui.adapter.GroupActiveRankingAdapter
import com.tallalia.amazingcircle.ui.adapter.MainAdapter
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.google.gson.Gson
import com.orhanobut.logger.Logger

class NewHomeActivity : BaseActivity(), View.OnClickListener {
    /**
     * Handed by reference to MainAdapter when mAdapter is first created, so the feed shows
     * whatever this list holds.
     */
    private var itemList: ArrayList<HomeBean.DataBean.MessagelistBean> = ArrayList()
    private var hotGoods: HotGoods = HotGoods()
    private var groupId: Int = 0
    private var tvSearch: TextView? = null
    private var tvChange: TextView? = null
    private var tvUnRead: TextView? = null
    private var tvJoin: TextView? = null
    private var rlNewMsg: RelativeLayout? = null
    private var llRank: LinearLayout? = null
    private var ivCreate: ImageView? = null
    private var addMoreList: ArrayList<HomeBean.DataBean.MessagelistBean> = ArrayList()
    private var headerView: View? = null
    private var rcvGroup: RecyclerView? = null
    private var rcvJoin: RecyclerView? = null
    /**
     * The single backing list for mRankingAdapter and onRankingItemClickListener; it is only
     * changed in place, so both keep seeing the current data.
     */
    private var groupRankingList: ArrayList<GroupRankingBean.DataBean> = ArrayList()

    //头像
    private var avatar: String by Preference("avatar", "")

    //姓名
    private var username: String by Preference("username", "")

    //手机
    private var mobile: String by Preference("mobile", "")
    private var unReadNumber: String by Preference("unreadnumber", "")

    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_new_home
    }

    override fun initData() {

    }

    /**
     * Row position indexes groupRankingList directly; this lines up because no header is added to
     * mRankingAdapter. Opens WebViewActivity with int type 12 and the clicked group's group_id.
     */
    private val onRankingItemClickListener =
        BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            startActivity(
                Intent(
                    this@NewHomeActivity,
                    WebViewActivity::class.java
                ).putExtra("type", 12).putExtra("groupId", groupRankingList[position].group_id)
            )
        }


    /**
     * Created lazily on its first use in initView (addHeaderView), wrapping itemList.
     */
    private val mAdapter: MainAdapter by lazy {
        MainAdapter(itemList)
    }

    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    private val mRankingAdapter: GroupActiveRankingAdapter by lazy {
        GroupActiveRankingAdapter(groupRankingList, R.layout.item_reactive_ranking_group)
    }

    private val mRankingLinearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    /**
     * The header views are inflated and looked up only once; later calls reuse them but call
     * addHeaderView and set the click listeners again.
     */
    override fun initView() {
        if (headerView == null) {
            headerView = View.inflate(this, R.layout.item_header_home, null)
            tvUnRead = headerView?.findViewById(R.id.tv_unread)
            tvSearch = headerView?.findViewById(R.id.tv_search)
            tvJoin = headerView?.findViewById(R.id.tv_join_group)
            rcvJoin = headerView?.findViewById(R.id.rcv_join_group)
            rcvGroup = headerView?.findViewById(R.id.rcv_home_group)
            llRank = headerView?.findViewById(R.id.ll_rank)
            rlNewMsg = headerView?.findViewById(R.id.rl_new_msg)
            tvChange = headerView?.findViewById(R.id.tv_change)
            ivCreate = headerView?.findViewById(R.id.iv_create)
        }
        // Adding the header to the feed adapter places the ranking list inside the feed's first
        // row, so it scrolls with the feed.
        mAdapter.addHeaderView(headerView)
        tvSearch?.setOnClickListener(this)
        tvChange?.setOnClickListener(this)
        ivCreate?.setOnClickListener(this)
        // bt_relase lives in the activity layout, not in the header, so it is looked up on the
        // activity.
        findViewById<View>(R.id.bt_relase).setOnClickListener(this)
        rcvGroup?.let {
            mRankingLinearLayoutManager?.orientation = RecyclerView.VERTICAL
            it.layoutManager = mRankingLinearLayoutManager
            it.itemAnimator = DefaultItemAnimator()
            it.adapter = mRankingAdapter
        }
        // Bound after the layout manager and adapter are set on rcvGroup, so it attaches to the
        // configured view.
        mRankingAdapter?.apply {
            bindToRecyclerView(rcvGroup)
            onItemClickListener = onRankingItemClickListener
        }
    }

    /**
     * Sets up the main RecyclerView before the request, so a response arriving on the main thread
     * finds the adapters attached.
     */
    override fun start() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        linearLayoutManager?.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter
        mAdapter?.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
        /**
         * 集团活跃度总排行
         */
            RetrofitManager.service.ranking(3).compose(SchedulerUtils.ioToMain())
                .retryWhen(RetryWithDelay()).subscribe({
                    // A code of 0 means success, and the ranking data replaces the list; any other
                    // code shows the server's msg as a toast.
                    if (it.code == 0) {
                        loadGroupRanking(it.data)
                    } else {
                        it.msg.showToast()
                    }
                }) {
                    // Reached only after RetryWithDelay stops retrying; the error goes to the
                    // shared handler with the application context.
                    ApiErrorHelper.handleCommonError(App.context, it)
                }
    }

    //加载集团排行数据
    private fun loadGroupRanking(mBean: List<GroupRankingBean.DataBean>) {
        // Clearing and then refilling keeps the same instance the adapter holds. For example, 5
        // old rows and 3 new ones leave exactly 3 rows after the notify.
        groupRankingList.clear()
        groupRankingList.addAll(mBean)
        // Logs the whole ranking list as JSON at error level.
        Logger.e("数据打印: ${Gson().toJson(groupRankingList)}")
        mRankingAdapter.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        // The first three ids belong to header views and bt_relase to the activity layout; any
        // other id is ignored.
        when (v?.id) {
            R.id.tv_search -> {
                startActivity(
                    Intent(this, SearchActivity::class.java)
                )
            }
            R.id.tv_change -> {
                // The "type" extra is the string "2" here, while the ranking row passes an Int, so
                // each receiver must read the matching type.
                startActivity(
                    Intent(this, GroupActiveRankingActivity::class.java).putExtra("type", "2")
                )
            }
            R.id.iv_create -> {
                startActivity(
                    Intent(this, CreateGroupActivity::class.java).putExtra("type", "1")
                )
                // Closing this screen means Back from CreateGroupActivity does not return here.
                finish()
            }
            R.id.bt_relase -> {
                //发布消息
                startActivity(
                    Intent(this, ChooseReleaseTypeActivity::class.java)
                )
            }
        }
    }

    private fun showError(errorMsg: String) {
        errorMsg.showToast()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Every menu selection is reported as handled without doing anything.
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only logs the callback; the grant results are not acted on.
        Logger.e("$requestCode..." + "$permissions..." + "$grantResults")
    }

}
