/*
 * Shows the derived groups of one group as a two-level expandable list, and lets the user open the
 * create screen to add a new derived group under it. The group id, name, the caller's master flag
 * and the public-visibility flag come from the launching Intent. The presenter is asked for the
 * list by groupId on every resume, on pull-to-refresh and on a payment-success event. It answers
 * through showLoading, hideLoading, loadData and showError, which drive the SwipeRefreshLayout
 * spinner, the adapter's load-more state and the empty view. itemList is the list handed to the
 * adapter, so loadData rebuilds it and then notifies the adapter.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.PaySuccessAndRefreshEvent
import com.tallalia.amazingcircle.mvp.contract.ExtendsGroupContract
import com.tallalia.amazingcircle.mvp.model.bean.LevelExtendGroupListBean
import com.tallalia.amazingcircle.mvp.presenter.ExtendsGroupPresenter
import com.tallalia.amazingcircle.ui.adapter.ExtendsGroupAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.showToast
import com.gyf.barlibrary.ImmersionBar

import kotlinx.android.synthetic.main.activity_group_list.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//衍生群列表
class ExtendGroupActivity : BaseActivity(), ExtendsGroupContract.View, View.OnClickListener {
    /**
     * Holds only top-level beans, and each one carries its thirdlist entries as sub items that the
     * adapter can expand.
     */
    private var itemList = ArrayList<MultiItemEntity>()
    private val mPresenter by lazy { ExtendsGroupPresenter() }
    private var groupId = -1
    private var groupName = ""
    /**
     * Stays -1 until it is read from the Intent; only the value 1 shows the create button on an
     * empty list.
     */
    private var isMaster = -1
    private val mAdapter by lazy { ExtendsGroupAdapter(itemList) }
    override fun attachLayoutRes() = R.layout.activity_group_list
    override fun useEventBus() = true
    override fun initView() {
        // Paired with detachView in onDestroy.
        mPresenter.attachView(this)
        ImmersionBar.with(this)
            .statusBarView(2131298892) //状态栏占位控件的id
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f) //导航栏图标是深色
            .init()
        iv_finish.setOnClickListener(this)
        tv_add.setOnClickListener(this)
        bt_create.setOnClickListener(this)
        // Starts the spinner at once, before any request; hideLoading turns it off after the first
        // result.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        mAdapter.apply {
            bindToRecyclerView(this@ExtendGroupActivity.recyclerView)
            onItemClickListener = this@ExtendGroupActivity.onItemClickListener
        }
    }

    override fun initData() {
        tv_title.text = "衍生群"
        isMaster = intent.getIntExtra("isMaster", -1)
        groupId = intent?.getIntExtra("groupId", -1) ?: -1
        groupName = intent.getStringExtra("groupName") ?: ""
        // Defaults to 0, which for a non-master user with an empty list shows the no-permission
        // image and text.
        set_extend_public = intent.getIntExtra("set_extend_public", 0)
    }

    override fun start() {

    }

    private var isRefresh = true
    private var page = 1
    /**
     * Disables load-more before reloading so the two cannot overlap; hideLoading turns it back on
     * because isRefresh is true.
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        //下拉刷新
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(groupId)
    }
    private var set_extend_public = 0

    override fun showLoading() {
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        // Re-enables load-more only after a refresh, which undoes the disable done by the refresh
        // listener and by the event handler.
        if (isRefresh)
            mAdapter.setEnableLoadMore(true)
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        // A failed refresh re-enables load-more; otherwise the adapter is put into its load-more
        // failure state.
        if (isRefresh)
            mAdapter.setEnableLoadMore(true)
        else
            mAdapter.loadMoreFail()
    }

    override fun loadData(mBean: List<LevelExtendGroupListBean.DataBean.SecondlistBean>) {
        // The list is rebuilt only on refresh. For example, two beans where the first has three
        // thirdlist entries give an itemList of size 2, with those three entries attached under
        // the first bean.
        if (isRefresh) {
            //刷新则清空集合
            itemList.clear()
            mBean.forEach {
                // A null or empty thirdlist leaves the bean with no sub items.
                if (it.thirdlist != null && it.thirdlist.size > 0) {
                    it.thirdlist.forEach { j ->
                        it.addSubItem(j)
                    }
                }
                itemList.add(it)
            }

        }

        // The empty view depends on the role: a master gets the create button, while others see
        // the default empty content or, when set_extend_public is 0, the no-permission message.
        if (itemList.size == 0) {
            ll_empty.visibility = View.VISIBLE
            if (isMaster == 1) {
                bt_create.visibility = View.VISIBLE
            } else {
                bt_create.visibility = View.GONE
                if (set_extend_public == 0) {
                    iv_img.setImageResource(R.drawable.icon_no_power_to_see)
                    tv_pro.text = "您暂时无权查看衍生群~"
                }
            }
        } else {
            ll_empty.visibility = View.GONE
        }
        // expandAll opens the parents after the data change, so the third-level items show without
        // a tap.
        mAdapter?.apply {
            if (isRefresh)
                notifyDataSetChanged()
            loadMoreComplete()
            expandAll()
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }

            // Both buttons open the create screen with groupId 0 and this group as the parent, and
            // ask it to show the derived-group name.
            R.id.bt_create, R.id.tv_add -> {
                startActivity(
                    Intent(this, CreateAndEditCommunityActivity::class.java).putExtra(
                        "groupId",
                        0
                    ).putExtra("parentId", groupId).putExtra("parentName", groupName)
                        .putExtra("needShowExtendGroupName", 1)
                )

            }
        }
    }


    private val onItemClickListener =
        BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if (itemList.size < position + 1) {
                return@OnItemClickListener
            }

        }

    override fun onResume() {
        super.onResume()
        // Reloads each time the screen becomes visible, which covers the first load and the return
        // from the create screen.
        mPresenter.request(groupId)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Builds a centered dialog that shows msg. The update image opens ServiceUpdateWebViewActivity
     * with type 4, and the close image dismisses the dialog.
     */
    fun serviceUpdateDialog(msg: String) {
        //获取dialog和控件
        val mDialog =
            View.inflate(this, R.layout.dialog_service_upgrade, null)
        val tvInfo = mDialog.findViewById<TextView>(R.id.tv_info)
        val ivFinish = mDialog.findViewById<ImageView>(R.id.iv_finish)
        val ivUpdate = mDialog.findViewById<ImageView>(R.id.iv_update)
        tvInfo.text = msg
        ivUpdate.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    ServiceUpdateWebViewActivity::class.java
                ).putExtra("type", 4)
            )
        }
        //定义Dialog布局和参数
        val dialogWindow =
            Dialog(this, R.style.ActionSheetDialogStyle)
        // Detaches the inflated view from any parent first, because a view that already has a
        // parent cannot be set as dialog content.
        CommonUtil.removeSelfFromParent(mDialog)
        dialogWindow.setContentView(mDialog)
        CommonUtil.setDialogWidth(dialogWindow, this)
        //获得Dialog所在的window
        val window = dialogWindow.window
        window?.setGravity(Gravity.CENTER)
        dialogWindow.setCanceledOnTouchOutside(true)
        dialogWindow.show()
        ivFinish.setOnClickListener {
            dialogWindow.dismiss()
        }

    }

    /**
     * Runs on the main thread because it touches the adapter, and repeats the pull-to-refresh
     * steps so the list reloads after a payment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySuccessAndRefreshEvent(event: PaySuccessAndRefreshEvent) {//刷新列表
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(groupId)
    }

}
