/*
 * Shows a group's members in a paged, pull-to-refresh list where the user can check members and
 * then move, copy or delete them. Swipes, scrolls and clicks call the presenter, which answers
 * through the View callbacks. loadMemberList replaces the rows or appends to them according to
 * isRefresh, and every request path sets that flag before it calls getMemberList. The user ids of
 * checked rows are kept in checkedList, in step with each row's isCheck flag. The buttons set the
 * operation code in type (1 move, 2 copy, 3 delete), which the delete dialog, messageEvent and
 * loadMessage read later.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.DialogInterface
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.MemberManageEvent
import com.tallalia.amazingcircle.mvp.contract.MemberManageContract
import com.tallalia.amazingcircle.mvp.model.bean.MemberManageListBean
import com.tallalia.amazingcircle.mvp.presenter.MemberManagePresenter
import com.tallalia.amazingcircle.ui.adapter.MemberManageAdapter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.commentwidget.AppContext
import com.google.gson.Gson
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_member_manage.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 群成员管理界面
 */

class MemberManageActivity : BaseActivity(), MemberManageContract.View, View.OnClickListener {

    override fun useEventBus() = true

    private var groupId: Int = 0
    private var isMaster: Int = 0
    private var isAdmin: Int = 0
    private var isSuper: Int = 0
    /**
     * Backing list of the adapter; it is changed in place and then notified, so it must never be
     * reassigned.
     */
    private val list = ArrayList<MemberManageListBean.DataBean.ListBean>()
    /**
     * Scratch buffer for a single loaded page, handed to addData so that only the new rows are
     * appended.
     */
    private val addMoreList = ArrayList<MemberManageListBean.DataBean.ListBean>()
    /**
     * User ids of checked rows, sent to the presenter as a comma-joined string.
     */
    private val checkedList = ArrayList<Int>()
    private val removedCheckedList = ArrayList<Int>()
    /**
     * Last operation chosen by a button; stays set after that button's handler returns so later
     * callbacks can read it.
     */
    private var type: Int = 0
    private var payUrl: String = ""
    /**
     * Stored through Preference under the key "userId", defaulting to 0.
     */
    @get:JvmName("getUserIdPref") @set:JvmName("setUserIdPref") private var userId: Int by Preference("userId", 0)
    private val mPresenter by lazy { MemberManagePresenter() }
    private val mAdapter by lazy { MemberManageAdapter(list, R.layout.item_member_manage) }
    private val linearLayoutManager by lazy { LinearLayoutManager(this) }
    /**
     * True while the next response should replace the list; false while it should be appended.
     */
    private var isRefresh = true
    /**
     * Last page number that loaded successfully; load-more always asks for page + 1.
     */
    private var page = 1
    /**
     * Select-all toggle state: 0 means the next tap checks all rows, 1 means it unchecks them.
     */
    private var isCheckAll = 0

    override fun attachLayoutRes(): Int {
        return R.layout.activity_member_manage
    }

    override fun initData() {
        // The view is attached here, before start issues the first request.
        mPresenter.attachView(this)
        iv_finish.setOnClickListener(this)
        iv_all.setOnClickListener(this)
        tv_invite.setOnClickListener(this)
        tv_copy.setOnClickListener(this)
        tv_delete.setOnClickListener(this)

    }

    override fun initView() {
        ImmersionBar.with(this)
                .statusBarView(R.id.topView)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .init()

        // The spinner shows at once because start fires a refresh-style request while isRefresh is
        // still true by default.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter
        // Binding the adapter to the RecyclerView lets the later setEmptyView(layout id) inflate
        // against it.
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
        mAdapter.setEmptyView(R.layout.empty_data)
        mAdapter.onItemChildClickListener = onItemChildClickListener
    }

    override fun start() {
        // A missing extra leaves groupId at 0, and that value is still sent to the presenter.
        groupId = intent.getIntExtra("groupId", 0)
        mPresenter.getMemberList(groupId, 1)
    }


    /**
     * The permission flags are overwritten on every response, including appended pages.
     */
    override fun loadMemberList(mBean: MemberManageListBean.DataBean) {
        isMaster = mBean.ismaster
        isAdmin = mBean.isadmin
        isSuper = mBean.issuper
        // A refresh discards all rows and all checks and resets the select-all icon, so
        // checkedList never holds ids from an older load.
        if (isRefresh) {
            list.clear()
            list.addAll(mBean.list)
            checkedList.clear()
            isCheckAll = 0
            iv_all.setImageResource(R.drawable.icon_quanxuan1)
        } else {
            // Trace: after page 1, load-more requests 2; when it succeeds page becomes 2, so the
            // next request is for 3.
            page += 1
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }
        if (isRefresh) {
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.addData(addMoreList)
        }
        // Passing isRefresh means that when the first page is also the last, the load-more footer
        // is hidden instead of showing an end marker.
        if (!mBean.isHas_more)
        // 没有更多数据时结束加载，第一页时隐藏上拉加载更多
            mAdapter.loadMoreEnd(isRefresh)
        else {
            // Marks this load as finished so the adapter may ask for the next page again.
            mAdapter.loadMoreComplete()
        }
    }

    override fun showLoading() {
        // Load-more requests set isRefresh to false, so they rely on the adapter footer and never
        // show the swipe spinner.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        if (isRefresh) {
            // Re-enables load-more, which the refresh paths turn off while page 1 is being
            // fetched.
            mAdapter.setEnableLoadMore(true)
        }
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        // A failed refresh only restores load-more; a failed page lets the footer offer a retry
        // for the same page.
        if (isRefresh) mAdapter.setEnableLoadMore(true) else mAdapter.loadMoreFail()
    }

    /**
     * Reloads from page 1, which also clears checkedList and the select-all state in
     * loadMemberList.
     */
    override fun moveOutSuccess() {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.getMemberList(groupId, 1)
    }

    override fun setAdminSuccess(msg: String) {
        showToast(msg)
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.getMemberList(groupId, 1)
    }

    override fun loadMessage(msg: String) {
        showToast(msg)
        // Only a delete (type 3) reloads the list; after a move or copy the message is shown and
        // the rows stay as they are.
        if (type == 3) {
            isRefresh = true
            mAdapter.setEnableLoadMore(false)
            page = 1
            mPresenter.getMemberList(groupId, 1)
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {

            // 返回上个页面
            R.id.iv_finish -> finish()

            // 全选 / 取消全选（第一项除外）
            R.id.iv_all -> {

                // Select-all skips index 0, so the first member is never checked this way.
                if (isCheckAll == 0) {
                    // The isCheck test keeps an id from being added twice when some rows were
                    // already checked by hand.
                    for ((index, value) in list.withIndex()) {
                        if (index != 0) {
                            if (!value.isCheck) checkedList.add(value.user_id)
                            value.isCheck = true
                        }
                    }
                    isCheckAll = 1
                    iv_all.setImageResource(R.drawable.icon_quanxuan2)

                } else {

                    for ((index, value) in list.withIndex()) {
                        if (index != 0) {
                            // Unchecking all rows except the first leaves the first row's id in
                            // checkedList if it was checked individually.
                            checkedList.removeAll(listOf(value.user_id))
                            value.isCheck = false
                        }
                    }
                    isCheckAll = 0
                    iv_all.setImageResource(R.drawable.icon_quanxuan1)

                }
                // Notifies the whole list because any number of rows may have changed.
                mAdapter.notifyDataSetChanged()

            }

            // 移动所选成员
            R.id.tv_invite -> {
                type = 1
                // Move, copy and delete all refuse to run with nothing checked.
                if (checkedList.size == 0) {
                    showToast("请先选择成员, 再进行操作")
                } else {
                    // Sends the source group and the operation code; checkedList itself stays here
                    // and is used later by messageEvent.
                    startActivity(Intent(this, MemberManageChooseCommunityActivity::class.java)
                            .putExtra("groupId", groupId)
                            .putExtra("type", type))
                }
            }

            // 复制所选成员
            R.id.tv_copy -> {
                type = 2
                if (checkedList.size == 0) {
                    showToast("请先选择成员, 再进行操作")
                } else {
                    startActivity(Intent(this, MemberManageChooseCommunityActivity::class.java)
                            .putExtra("groupId", groupId)
                            .putExtra("type", type))
                }
            }

            // 删除所选成员
            R.id.tv_delete -> {

                type = 3
                if (checkedList.size == 0) {
                    showToast("请先选择成员, 再进行操作")
                } else {
                    // The presenter is only called from the dialog's confirm button, so cancelling
                    // leaves the checks as they are.
                    DialogUtil.getDeleteMemberDialog(this, "删除所选群员", "成员一旦删除将无法恢复，您确定要删除所选的群员吗？", DialogInterface.OnClickListener { _, _ ->
                        mPresenter.management(type, groupId, Gson().toJson(checkedList).replace("[", "").replace("]", ""))
                    }).show()

                }
            }
        }
    }

    //加载更多
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // Clearing isRefresh makes the response append, and the spinner is stopped so it cannot
        // run beside the footer.
        isRefresh = false
        swipeRefreshLayout.isRefreshing = false
        // page advances only once the next page has loaded, so a retry asks for the same page
        // number again.
        mPresenter.getMemberList(groupId, page + 1)
    }

    //刷新
    private val onRefreshListener = object : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            isRefresh = true
            // Turns off load-more so that a page request cannot append into the list while it is
            // being replaced.
            mAdapter.setEnableLoadMore(false)
            page = 1
            mPresenter.getMemberList(groupId, 1)
        }
    }


    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, position ->

        when (view.id) {

            R.id.checkbox -> {
                // position indexes list directly; this works because the adapter wraps the same
                // list and no header is added here.
                val bean = list[position]
                if (bean.isCheck) {
                    bean.isCheck = false
                    // removeAll with a one-item list drops every copy of this user_id from
                    // checkedList, not just the first.
                    removedCheckedList.clear()
                    removedCheckedList.add(bean.user_id)
                    checkedList.removeAll(removedCheckedList)
                } else {
                    bean.isCheck = true
                    // checkedList is cleared when the list reloads, so it holds only rows
                    // checked since then.
                    checkedList.add(bean.user_id)
                }

                // Repaints the rows so the checkbox shows the new isCheck value.
                mAdapter.notifyDataSetChanged()
                Logger.e("信息打印: ${Gson().toJson(checkedList)}")

                // The three action buttons switch to the "2" icons while anything is checked, and
                // back to the "1" icons when nothing is.
                if (checkedList.size > 0) {
                    val invite = AppContext.getResources().getDrawable(R.drawable.icon_member_invite2)
                    // setCompoundDrawables does not size a drawable, so its bounds must be set
                    // first or it will not be drawn.
                    invite.setBounds(0, 0, invite.minimumWidth, invite.minimumHeight)
                    tv_invite.setCompoundDrawables(null, invite, null, null)

                    val copy = AppContext.getResources().getDrawable(R.drawable.icon_member_copy2)
                    copy.setBounds(0, 0, copy.minimumWidth, copy.minimumHeight)
                    tv_copy.setCompoundDrawables(null, copy, null, null)

                    val delete = AppContext.getResources().getDrawable(R.drawable.icon_member_delete2)
                    delete.setBounds(0, 0, delete.minimumWidth, delete.minimumHeight)
                    tv_delete.setCompoundDrawables(null, delete, null, null)

                } else {
                    val invite = AppContext.getResources().getDrawable(R.drawable.icon_member_invite1)
                    invite.setBounds(0, 0, invite.minimumWidth, invite.minimumHeight)
                    tv_invite.setCompoundDrawables(null, invite, null, null)

                    val copy = AppContext.getResources().getDrawable(R.drawable.icon_member_copy1)
                    copy.setBounds(0, 0, copy.minimumWidth, copy.minimumHeight)
                    tv_copy.setCompoundDrawables(null, copy, null, null)

                    val delete = AppContext.getResources().getDrawable(R.drawable.icon_member_delete1)
                    delete.setBounds(0, 0, delete.minimumWidth, delete.minimumHeight)
                    tv_delete.setCompoundDrawables(null, delete, null, null)
                }
            }

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: MemberManageEvent) {
        // Uses the type set by the last button tap and the group id carried by the event, and
        // sends whatever checkedList holds at that moment.
        mPresenter.management(type, event.groupId, Gson().toJson(checkedList).replace("[", "").replace("]", ""))
    }


}
