/*
 * Shows a group's member list as a searchable, paged list with pull-to-refresh and load-more, and
 * lets the viewer open member details, start a chat, or manage a member from an action sheet.
 * Every list request goes through IntroListPresenter.getMemberList with groupId, a page number and
 * the current search key. Results come back through loadMemberList, where the shared isRefresh
 * flag decides whether the page replaces the list or is appended. Each refresh path sets
 * isRefresh, turns off load-more, resets page to 1 and asks for page 1; load-more asks for page +
 * 1. Role flags and payUrl from the latest response then decide what item clicks and the action
 * sheet allow.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.ShowInMemberEvent
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.contract.IntroListContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberListBean
import com.tallalia.amazingcircle.mvp.presenter.IntroListPresenter
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.activity.group.ChatActivity
import com.tallalia.amazingcircle.ui.adapter.UserIntroListAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.CircleImageView
import com.gyf.barlibrary.ImmersionBar
import com.lxj.xpopup.util.KeyboardUtils

import io.reactivex.functions.Consumer

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_recyclerview_intro.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Description：社群通讯录
 */
class IntroListActivity : BaseActivity(), IntroListContract.View, View.OnClickListener {
    /**
     * Read from the launching Intent in start and sent with every request; it stays 0 if the extra
     * is missing.
     */
    private var groupId = 0
    /**
     * isAdmin, isMaster and ischat describe the viewer's own role and are overwritten from each
     * list response; until one arrives they are 0, so private chat is refused.
     */
    private var isAdmin = 0
    /**
     * Comes from the Intent, not from the server; 1 lets the viewer open member details and chat,
     * while any other value shows the complete-your-profile dialog instead.
     */
    private var isIntro = 0
    private var isMaster = 0
    private var ischat = 0
    /**
     * The adapter is built on this list, so a refresh edits it in place and then calls
     * notifyDataSetChanged, and click handlers index it by adapter position.
     */
    val list = ArrayList<GroupMemberListBean.DataBean.ListBean>()
    /**
     * Holds only the newest load-more page so that addData gets just the new rows.
     */
    private val addMoreList = ArrayList<GroupMemberListBean.DataBean.ListBean>()
    /**
     * Set from each response and opened by the banner click; it is empty until the first response
     * arrives.
     */
    private var payUrl = ""
    private var isSuper = 1
    private var imToken: String by Preference("imToken", "")
    /**
     * Search text trimmed at submit time; every refresh path sends it, so a pull-to-refresh keeps
     * the current filter.
     */
    internal var key = ""
    private val mPresenter: IntroListPresenter by lazy {
        IntroListPresenter()
    }
    private val mAdapter: UserIntroListAdapter by lazy {
        UserIntroListAdapter(list, R.layout.item_intro_list)
    }
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }
    /**
     * True while the request in flight is a refresh and false while it is a load-more;
     * loadMemberList, showLoading, hideLoading and showError all branch on it.
     */
    private var isRefresh = true
    /**
     * Last page loaded. It is reset to 1 on every refresh and incremented when a load-more page
     * arrives.
     */
    internal var page = 1
    override fun useEventBus() = true
    override fun attachLayoutRes() = R.layout.activity_recyclerview_intro
    /**
     * Attaches the view to the presenter first, because the listeners set up below call into the
     * presenter.
     */
    override fun initData() {
        mPresenter.attachView(this)
        iv_finish.setOnClickListener(this)
        iv_banner.setOnClickListener(this)
        tv_title.text = "社群通讯录"
        // Only the keyboard's search action runs a search, and returning true consumes that
        // action; other editor actions return false and are left to the default handling.
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                key = et_search.text.toString().trim()
                // A blank key only shows a toast, so search results are never replaced by a blank
                // query from this path.
                if (TextUtils.isEmpty(key)) {
                    showToast("请输入关键字")
                } else {
                    isRefresh = true
                    mAdapter.setEnableLoadMore(false)
                    page = 1
                    mPresenter.getMemberList(groupId, 1, key)
                    KeyboardUtils.hideSoftInput(v)
                }
                true
            } else {
                false
            }
        }
        // Typing does not search by itself; only emptying the field does, which drops the filter
        // and reloads page 1 without a key.
        et_search.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().length==0){
                    key = ""
                    isRefresh = true
                    mAdapter.setEnableLoadMore(false)
                    page = 1
                    mPresenter.getMemberList(groupId, 1, key)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarView(R.id.top_view)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f)
            .init()
        // Shows the spinner at once, before the first response has arrived.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter

        mAdapter.apply {
            // Binds the adapter to the RecyclerView before the load-more listener and the
            // layout-id empty view are set, since both use that bound RecyclerView.
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            setEmptyView(R.layout.empty_data)
            onItemClickListener = this@IntroListActivity.onItemClickListener
            onItemChildClickListener = this@IntroListActivity.onItemChildClickListener
        }
    }

    /**
     * Reads only the Intent extras; the first load is left to onResume.
     */
    override fun start() {
        groupId = intent.getIntExtra("groupId", 0)
        isIntro = intent.getIntExtra("isIntro", 0)
    }

    /**
     * Applies one page of results, and also updates the title count, the viewer's role flags and
     * payUrl from every response, including load-more pages.
     */
    override fun loadMemberList(mBean: GroupMemberListBean.DataBean) {
        tv_title.text = "社群通讯录" + "(" + mBean.total + ")"
        isMaster = mBean.ismaster
        isAdmin = mBean.isadmin
        isSuper = mBean.issuper
        payUrl = mBean.pay_url
        ischat = mBean.ischat
        // Example: after a refresh page is 1; a load-more asks for page 2, and the increment here
        // moves page to 2, so the next load-more asks for 3. A failed load-more skips this branch,
        // so a retry asks for the same page again.
        if (isRefresh) {
            list.clear()
            list.addAll(mBean.list)
        } else {
            page++
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }
        mAdapter.apply {
            if (isRefresh) {
                notifyDataSetChanged()
            } else {
                addData(addMoreList)
            }
            // loadMoreEnd gets isRefresh as its gone flag, so a first page with no more rows hides
            // the footer, while a later last page shows the end footer.
            if (!mBean.isHas_more) {
                loadMoreEnd(isRefresh)
            } else {
                loadMoreComplete()
            }
        }
    }

    /**
     * Only a refresh shows the pull spinner; a load-more uses the adapter footer.
     */
    override fun showLoading() {
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    /**
     * Turns load-more back on after a refresh, since every refresh path disabled it before sending
     * the request.
     */
    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        }
    }

    /**
     * A failed refresh still turns load-more back on; a failed load-more marks the footer as
     * failed so the user can retry.
     */
    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        mAdapter.apply {
            if (isRefresh) {
                setEnableLoadMore(true)
            } else {
                loadMoreFail()
            }
        }
    }

    /**
     * Removing a member and changing the admin role both reload page 1 with the current key so
     * that the list and counts match the server.
     */
    override fun moveOutSuccess() {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.getMemberList(groupId, 1, key)
    }

    override fun setAdminSuccess(msg: String) {
        showToast(msg)
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.getMemberList(groupId, 1, key)
    }

    override fun loadMessage(msg: String) {
        showToast(msg)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
            // Opens WebViewActivity with type 5 and the last payUrl received.
            R.id.iv_banner -> {
                startActivity(Intent(this, WebViewActivity::class.java).putExtra("type", 5).putExtra("url", payUrl))
            }

        }
    }

    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.getMemberList(groupId, 1, key)
    }
    /**
     * Clears the pull spinner and requests the page after the last one loaded; page itself only
     * advances when the response arrives.
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        swipeRefreshLayout.isRefreshing = false
        mPresenter.getMemberList(groupId, page + 1, key)
    }
    private val onItemClickListener =
        BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if (isIntro == 1) {

                // A member whose isshow is not 1 gets no reaction on click.
                if (list[position].isshow == 1) {
                    startActivity(
                        Intent(this, MemberDetailActivity::class.java)
                            .putExtra("userId", list[position].user_id)
                            .putExtra("isSuper", isSuper).putExtra("groupId", groupId)
                            .putExtra("position", position)
                            .putExtra("isIntro", list[position].isintro).putExtra("isAdmin",isAdmin)
                            .putExtra("isMaster",isMaster)
                    )
                }
            } else {
                // The first button's listener does nothing; the second opens PersonalInfoActivity
                // and then dismisses the dialog.
                DialogUtil.getMyDialog(
                    this, "请至“我的 - 个人资料”中将带有*的项目填写完整，以便大家对您更好的了解，谢谢。",
                    DialogInterface.OnClickListener { dialog, which ->

                    }, DialogInterface.OnClickListener { dialog, which ->
                        startActivity(Intent(this, PersonalInfoActivity::class.java))
                        dialog.dismiss()

                    }).show()

            }
        }

    private val onItemChildClickListener =
        BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            if (view?.id == R.id.tv_sixin) {
                // Private chat is allowed when the viewer is master or admin, or when ischat is
                // nonzero; otherwise a toast is shown instead.
                if (isMaster == 1 || isAdmin == 1 || ischat != 0) {
                    if (isIntro == 1) {
                        // Members without a chat_user cannot be opened in ChatActivity; when it is
                        // present it is passed as an Int id.
                        if (list[position].chat_user == null) {
                            showToast("此用户暂时无法私信")
                        } else {
                            startActivity(
                                Intent(this, ChatActivity::class.java)
                                    .putExtra("bunkId", 0).putExtra("anchorId", 0).putExtra(
                                        "id", list[position].chat_user.toInt()
                                    ).putExtra("name", list[position].username)
                                    .putExtra("avatar", list[position].avatar)
                            )
                        }
                    } else {
                        // Unlike the row click dialog, this positive button opens
                        // PersonalInfoActivity without calling dismiss on the dialog.
                        DialogUtil.getMyDialog(
                            this, "请至“我的 - 个人资料”中将带有星号的项目填写完整，以便大家对您更好的了解，谢谢。",
                            DialogInterface.OnClickListener { dialog, which ->

                            }, DialogInterface.OnClickListener { dialog, which ->
                                startActivity(
                                    Intent(
                                        this@IntroListActivity,
                                        PersonalInfoActivity::class.java
                                    )
                                )
                            }).show()

                    }
                } else {
                    showToast("群主限制了该功能")
                }
            } else if (view?.id == R.id.iv_delete) {
                // The action sheet is inflated fresh for each tap, so its views and listeners are
                // tied to this one item.
                val mView =
                    View.inflate(this, R.layout.dialog_groupmember_setting, null)
                val tvName: TextView = mView.findViewById(R.id.tv_name)
                val tvRemark: TextView = mView.findViewById(R.id.tv_remark)
                val tvTime: TextView = mView.findViewById(R.id.tv_time)
                val tvAdmin: TextView = mView.findViewById(R.id.tv_admin)
                val tvMaster: TextView = mView.findViewById(R.id.tv_master)
                val tvVip: TextView = mView.findViewById(R.id.tv_vip)
                val tvRemove: TextView = mView.findViewById(R.id.tv_remove)
                val civAvatar: CircleImageView = mView.findViewById(R.id.iv_avatar)
                val ivIdentified: ImageView = mView.findViewById(R.id.iv_identified)
                val item = list[position]
                GlideApp.with(this@IntroListActivity)
                    .load("" + item.avatar)
                    .into(civAvatar)
                tvName.text = item.username
                // jointime is turned into a string and formatted as a date before "加入" is
                // appended.
                tvTime.text = CommonUtil.mills2Date(item.jointime.toString(), "yyyy/MM/dd") + "加入"
                if (item.is_identified == 1) {
                    ivIdentified.visibility = View.VISIBLE
                } else {
                    ivIdentified.visibility = View.GONE
                }
                //是管理员
                if (item.isadmin === 1) {
                    tvAdmin.setText("取消管理员")
                } else {
                    tvAdmin.setText("设置管理员")
                }
                // Admin visibility: an admin who is not master never sees it, an admin who is also
                // master always sees it, and in other cases the layout default applies. Example: a
                // master viewer with isAdmin 0 hits neither branch, so only the label set above
                // changes.
                if (isAdmin === 1 && isMaster === 0) tvAdmin.visibility = View.GONE
                else if (isAdmin === 1 && isMaster === 1) tvAdmin.visibility =
                    View.VISIBLE
                //管理员不能移除群主，群主是自己不能移除自己
                if (item.login_ismaster == 0 || item.ismaster == 1) tvRemove.visibility =
                    View.GONE
                else tvRemove.visibility = View.VISIBLE
                // Transfer is made visible only by the master for a target who is not master;
                // otherwise its visibility stays as set in the layout.
                if (item.ismaster == 0 && isMaster == 1) tvMaster.visibility =
                    View.VISIBLE
                //如果自己是群主
                if (item.isself == 1 && isMaster == 1) {
                    tvAdmin.visibility = View.GONE
                    tvRemove.visibility = View.GONE
                    tvMaster.visibility = View.GONE
                }
                // Upgrade appears only when the item has senior open, is not yet a group senior,
                // and the viewer is master.
                if (item.is_open_senior === 1 && item.is_group_senior === 0 && isMaster === 1) {
                    tvVip.visibility = View.VISIBLE
                } else {
                    tvVip.visibility = View.GONE
                }
                val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
                // Makes sure the view has no parent before it becomes the dialog's content.
                CommonUtil.removeSelfFromParent(mView)
                dialog.setContentView(mView)
                CommonUtil.setDialogWidth(dialog, this)
                dialog.window?.setGravity(Gravity.CENTER)
                dialog.setCanceledOnTouchOutside(true)
                dialog.show()
                // Listeners are attached after show; each one captures this item and this dialog.
                // Transfer is the only action that leaves the sheet open while its confirmation is
                // shown.
                tvMaster.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Calls the service directly instead of the presenter. It runs on io with
                        // results delivered on main, retries through RetryWithDelay, and a code of
                        // 0 reloads page 1 while any other code shows its message.
                        DialogUtil.getConfirmDialog(this@IntroListActivity, "确定转让群主给TA？",
                            DialogInterface.OnClickListener { dialog, _ ->
                                RetrofitManager.getService()
                                    .turnMaster(groupId, item.user_id)
                                    .compose(SchedulerUtils.ioToMain())
                                    .retryWhen(RetryWithDelay())
                                    .subscribe(object : Consumer<BaseBean> {
                                        override fun accept(results: BaseBean) {
                                                if (results.code == 0) {
                                                    isRefresh = true
                                                    mAdapter.setEnableLoadMore(false)
                                                    page = 1
                                                    mPresenter.getMemberList(groupId, 1, key)
                                                } else {
                                                    showToast(results.msg)
                                                }
                                        }
                                    }, Consumer<Throwable> {
                                        // Request errors go to the shared error helper with the
                                        // application context, not this activity.
                                        ApiErrorHelper.handleCommonError(
                                            App.context,
                                            it
                                        )
                                    })
                            }).show()
                    }
                })
                tvRemark.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // The actions below first close the sheet if it is still showing, then
                        // act.
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                        startActivity(
                            Intent(
                                this@IntroListActivity,
                                UpdateNickActivity::class.java
                            ).putExtra("title", "设置备注名").putExtra("toUserId", item.user_id)
                                .putExtra("groupId", groupId)
                        )
                    }
                })
                tvAdmin.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                        // Both branches call setAdmin with the same arguments; only the
                        // confirmation text depends on the item's current isadmin.
                        if (item.isadmin === 1) {
                            DialogUtil.getConfirmDialog(this@IntroListActivity,
                                "确定取消该管理员的身份？",
                                DialogInterface.OnClickListener { _, _ ->
                                    mPresenter.setAdmin(
                                        groupId,
                                        item.user_id
                                    )
                                })
                                .show()
                        } else {
                            DialogUtil.getConfirmDialog(this@IntroListActivity,
                                "确定设置该成员为管理员？",
                                DialogInterface.OnClickListener { _, _ ->
                                    mPresenter.setAdmin(groupId, item.user_id)
                                }).show()
                        }
                    }
                })
                tvRemove.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                        // Removal waits for confirmation; success arrives in moveOutSuccess, which
                        // reloads the list.
                        DialogUtil.getConfirmDialog(this@IntroListActivity,
                            "确定移除该成员？",
                            DialogInterface.OnClickListener { _, _ ->
                                mPresenter.moveOut(groupId, item.user_id)
                            }).show()
                    }
                })
                tvVip.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                        // After confirmation, setSeniors is called with this group and member.
                        DialogUtil.getConfirmDialog(this@IntroListActivity, "设置该成员为高级会员？",
                            DialogInterface.OnClickListener { _, _ ->
                                mPresenter.setSeniors(groupId, item.user_id)
                            }).show()
                    }
                })
            }

    }


    /**
     * Handled on the main thread; it asks the presenter for showInMembers with the current
     * groupId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showInMemberEvent(event: ShowInMemberEvent) {
        mPresenter.showInMembers(groupId)
    }

    /**
     * Reloads page 1 with the current key every time the screen resumes, so the list reflects
     * changes made in activities opened from here.
     */
    override fun onResume() {
        super.onResume()
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.getMemberList(groupId, 1, key)
    }
}
