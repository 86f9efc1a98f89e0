/*
 * Shows one group's home screen: a collapsing header with the group's profile, a horizontal strip
 * of broadcasts, a paged vertical feed of topics and activities, and the admin, create and share
 * sheets built around them. The fragment is the View of NewGroupDetailContract. onResume asks
 * NewGroupDetailPresenter for the group detail, unread counts, page 1 of the feed and the
 * broadcast list, and the presenter answers through loadGroupDetail, loadGroupUnreadInfo, loadData
 * and loadBroadcastData. Role flags and feature switches copied from the detail response decide
 * which buttons and dialog rows appear. isRefresh and page tell the loading and error callbacks
 * whether a response replaces or extends the feed. groupId is a Preference, so the chosen group is
 * persisted, and a "change" broadcast switches it in place.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseLazyFragment
import com.tallalia.amazingcircle.event.FinishEvent
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.contract.NewGroupDetailContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupBroadcastListBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupUnreadBean
import com.tallalia.amazingcircle.mvp.model.bean.NewGroupDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.NewGroupDetailListBean
import com.tallalia.amazingcircle.mvp.presenter.NewGroupDetailPresenter
import com.tallalia.amazingcircle.ui.activity.circle.ApplyGroupActivity
import com.tallalia.amazingcircle.ui.activity.circle.CreateActivityActivity
import com.tallalia.amazingcircle.ui.activity.circle.CreateTopicActivity
import com.tallalia.amazingcircle.ui.activity.circle.EventDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.ExtendGroupActivity
import com.tallalia.amazingcircle.ui.activity.circle.GoodsDetailsActivity
import com.tallalia.amazingcircle.ui.activity.circle.GroupActiveRankingActivity
import com.tallalia.amazingcircle.ui.activity.circle.GroupDataActivity
import com.tallalia.amazingcircle.ui.activity.circle.GroupOwnerPowerActivity
import com.tallalia.amazingcircle.ui.activity.circle.IntroListActivity
import com.tallalia.amazingcircle.ui.activity.circle.MemberManageActivity
import com.tallalia.amazingcircle.ui.activity.circle.MyAuditActivity
import com.tallalia.amazingcircle.ui.activity.circle.MySelloutActivity
import com.tallalia.amazingcircle.ui.activity.circle.TopicDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.WebViewActivity
import com.tallalia.amazingcircle.ui.activity.group.ApplyListSettingActivity
import com.tallalia.amazingcircle.ui.activity.group.CommunicateListActivity
import com.tallalia.amazingcircle.ui.activity.group.CommunicateTypeActivity
import com.tallalia.amazingcircle.ui.activity.group.EventActivity
import com.tallalia.amazingcircle.ui.activity.group.GroupFunctionSettingActivity
import com.tallalia.amazingcircle.ui.activity.group.GroupLiveActivity
import com.tallalia.amazingcircle.ui.activity.group.GroupProductsActivity
import com.tallalia.amazingcircle.ui.activity.group.LaunchCommunicateActivity
import com.tallalia.amazingcircle.ui.activity.group.MyGroupActivity
import com.tallalia.amazingcircle.ui.activity.group.UpdateGroupDetailActivity
import com.tallalia.amazingcircle.ui.adapter.GroupBroadcastAdapter
import com.tallalia.amazingcircle.ui.adapter.NewGroupDetailListAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.CircleImageView
import com.tallalia.amazingcircle.widget.iosdialog.AlertDialogIOS
import com.tallalia.amazingcircle.widget.iosdialog.MyActionSheetDialog
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.orhanobut.logger.Logger
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Every presenter callback reads views through requireView(), so responses are only handled while
 * the fragment has a view.
 */
class HomeFragment : BaseLazyFragment(), View.OnClickListener, NewGroupDetailContract.View {
    companion object {
        var isForeground = false
        /**
         * Used as the only action in registerMessageReceiver's filter, and checked again in
         * MessageReceiver.onReceive before the unread counts are re-requested.
         */
        var MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION"
        var KEY_TITLE = "title"
        var KEY_MESSAGE = "message"
        var KEY_TYPE = "type"
        var KEY_EXTRAS = "extras"
    }

    /**
     * auditNum, cornerNum and soldNum are filled by loadGroupUnreadInfo. They feed the header
     * badges in showUnreadNum and the audit and sold-out counts in showSettingDialog.
     */
    private var auditNum = 0
    private var cornerNum = 0
    /**
     * Holds the value copied by loadGroupDetail; no code here reads it afterwards.
     */
    private var group_auth_state = 0
    /**
     * Like isMaster, 1 means the user has that role. onClick, showFloatButtonDialog and
     * showSettingDialog branch on these two flags to gate admin-only entries.
     */
    private var isAdmin = 0
    /**
     * 2 means the group is verified. loadGroupDetail picks the header badge from it, and creating
     * an activity or an interaction is refused for any other value.
     */
    internal var isAuth = 0
    private var isChat = 0
    private var isMaster = 0
    private var is_group_auth = 0
    private var isintro = 0
    private var mChangeReceiver: ChangeReceiver? = null
    private var mMessageReceiver: HomeFragment.MessageReceiver? = null
    /**
     * The set_* switches are copied from the detail response and only forwarded as extras to
     * GroupOwnerPowerActivity and ExtendGroupActivity; this fragment does not act on them itself.
     */
    private var set_event_public = 0
    private var set_extend_public = 0
    private var set_group_public = 0
    private var set_interact_public = 0
    private var set_member_audit = 0
    private var set_member_intro = 0
    private var set_member_intro_public = 0
    private var soldNum = 0
    /**
     * shareUrl, shareImage and desc describe the group for share(). desc falls back to the slogan
     * string when empty.
     */
    private var shareUrl = ""
    internal var groupname = ""
    private var shareImage = ""
    private var desc = ""
    internal var shareImg = ""
    /**
     * The settings dialog hides the extend-group row when this equals "3".
     */
    private var level = ""
    /**
     * Backed by a Preference, so every assignment is persisted and the value survives restarts.
     * Values below 1 mean no group is selected, which makes onResume fall back to group_id2.
     */
    internal var groupId by Preference("groupId", -1)
    /**
     * Overwritten by show_guide in loadGroupDetail, set to 1 when the guide panel is closed, and
     * forwarded as showGuide to GroupOwnerPowerActivity.
     */
    private var guide = 2 //1不显示  2显示任务
    /**
     * Each show_* value of 2 shows its feature entry in setFunctionShow. All four are forwarded to
     * GroupFunctionSettingActivity.
     */
    private var show_activity: Int = 2 //活动系统  1未使用  2已经使用
    private var show_live: Int = 2
    private var show_members: Int = 2
    private var show_maipu: Int = 2
    internal var isRealauth by Preference("isRealauth", 0)

    /**
     * The adapter is constructed over this same list, so loadData and delSuccess change it in
     * place and then notify the adapter instead of handing over a new list.
     */
    internal var itemList: ArrayList<NewGroupDetailListBean.DataBean.ListBean> = ArrayList()
    /**
     * A scratch buffer for one load-more page. loadData refills it and passes it to addData, which
     * appends it after the existing items.
     */
    private var addMoreList: ArrayList<NewGroupDetailListBean.DataBean.ListBean> = ArrayList()
    /**
     * The broadcast adapter's backing list. onItemBroadcastClickListener indexes into it by the
     * clicked position.
     */
    private var broadcastList: ArrayList<GroupBroadcastListBean.DataBean.ListBean> = ArrayList()
    /**
     * Read only when building the invite link that share() copies to the clipboard.
     */
    private var userId by Preference("userId", 0)
    internal var infoUrl = ""
    /**
     * Put into infoUrl in showFloatButtonDialog2.
     */
    internal var token by Preference("token", "")
    /**
     * The lazy adapters and layout managers cast activity to FragmentActivity, so they must first
     * be touched while the fragment is attached.
     */
    private val mAdapter by lazy {
        NewGroupDetailListAdapter(itemList, activity as FragmentActivity)
    }
    private val mBroadcastAdapter by lazy {
        GroupBroadcastAdapter(broadcastList, R.layout.item_group_boradcast)
    }
    private val linearLayoutManager by lazy {
        LinearLayoutManager(activity as FragmentActivity)
    }
    private val broadcastLinearLayoutManager by lazy {
        LinearLayoutManager(activity as FragmentActivity)
    }
    internal val mPresenter: NewGroupDetailPresenter by lazy {
        NewGroupDetailPresenter()
    }
    /**
     * True while page 1 is being loaded. loadData then replaces the list, showLoading shows the
     * swipe spinner, hideLoading re-enables load-more, and showError re-enables load-more instead
     * of calling loadMoreFail.
     */
    private var isRefresh = true //是否刷新
    /**
     * The last page that loaded. Refreshes reset it to 1, and a load-more response raises it by
     * one in loadData.
     */
    private var page = 1 //分页
    /**
     * Load-more is turned off for the length of the refresh so a scroll to the bottom cannot
     * request page 2 while page 1 is being replaced. hideLoading or showError turns it back on.
     */
    private val onRefreshListener = object : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            isRefresh = true
            mAdapter.setEnableLoadMore(false)
            page = 1
            mPresenter.request(groupId, page)
        }
    }
    /**
     * Clears the swipe spinner and marks the request as load-more. loadData and showError then
     * treat the response as an append.
     */
    private val onRequestLoadMoreListener = object : BaseQuickAdapter.RequestLoadMoreListener {
        override fun onLoadMoreRequested() {
            isRefresh = false
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            // page counts only the pages that have loaded, so the retry after loadMoreFail asks
            // for the same page again.
            mPresenter.request(groupId, page + 1)
        }
    }

    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, _ -> }

    /**
     * Dispatches on the broadcast's category. 1 opens the topic detail for a result (request
     * 2002), 2 opens the event detail with the source group id, and 6 opens the goods detail by
     * gmid and message_id. Any other category does nothing.
     */
    private val onItemBroadcastClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            val bean = broadcastList[position]
            when (broadcastList[position].category) {
                1 -> {
                    val intent = Intent(activity, TopicDetailActivity::class.java)
                    intent.putExtra("position", position)
                    intent.putExtra("message_id", bean.message_id)
                    intent.putExtra("isNotBack", 1)
                    startActivityForResult(intent, 2002)
                }
                2 -> {
                    val intent = Intent(activity, EventDetailActivity::class.java)
                    intent.putExtra("position", position)
                    intent.putExtra("message_id", bean.message_id)
                    intent.putExtra("from_gid", bean.from_gid)
                    intent.putExtra("isNotBack", 1)
                    startActivity(intent)
                }
                6 -> {//商品详情
                    Logger.e("当前数据打印s: " + bean.gmid + "  :  " + bean.message_id)
                    GoodsDetailsActivity.actionStart(activity as Context, bean.gmid, bean.message_id)
                }
            }
        }
    }

    /**
     * Handles the delete and edit buttons inside feed items. The position is captured at click
     * time and handed back to delSuccess by the presenter.
     */
    private val onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            when (view.id) {
                R.id.tv_delete -> {//删除话题
                    // On confirm, category 1 items are deleted by message_ids and category 2 items
                    // by message_id. Items of any other category are left alone.
                    val dialog = AlertDialogIOS(activity!!).builder()
                            .setTitle("确定删除？")
                            .setPositiveButton("确定", object : View.OnClickListener {
                                override fun onClick(it: View) {
                                    if (itemList[position].category == 1) {
                                        mPresenter.delTopic(itemList[position].message_ids, position)
                                    } else if (itemList[position].category == 2) {
                                        mPresenter.delTopic(itemList[position].message_id, position)
                                    }
                                }

                            })
                            .setNegativeButton("取消", object : View.OnClickListener {
                                override fun onClick(it: View) {}

                            })
                    dialog.show()
                }
                R.id.tv_edit -> { //编辑话题
                    if (itemList[position].category == 1) {//编辑话题
                        showToast(this@HomeFragment, "该功能暂未实现")
                    } else if (itemList[position].category == 2) {//编辑活动
                        // Opens the activity editor in edit mode for this item's message_id and
                        // passes the current group and role flags along.
                        startActivity(Intent(activity, CreateActivityActivity::class.java).putExtra("isEditAct", true).putExtra("eId", itemList[position].message_id).putExtra("group_ids", groupId).putExtra("groupName", groupname).putExtra("isMaster", isMaster).putExtra("isAdmin", isAdmin).putExtra("fromGroupDetail", true))
                    }
                }
            }
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_group_detail2
    }

    override fun initView() {
        //获取appbarLayout
        val appbarLayout = requireView().findViewById<AppBarLayout>(R.id.app_bar)
        //AppBar偏移监听
        appbarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {

            }
        })
    }

    /**
     * Attaches this fragment to the presenter and wires every header and task-guide click to
     * onClick, then sets up both lists.
     */
    override fun lazyLoad() {
        mPresenter.attachView(this)
        requireView().findViewById<ImageView>(R.id.iv_set_visible).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_change).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_share).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_open).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_event).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_live).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_contacts).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_first_step).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_second_step).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_third_step).setOnClickListener(this)
        requireView().findViewById<FloatingActionButton>(R.id.floating_action_btn).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_setting).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_auth).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_communicate).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_shop).setOnClickListener(this)

        // The spinner is shown at once; it stays on until hideLoading or onLoadMoreRequested
        // clears it.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(onRefreshListener)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).let {
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            it.layoutManager = linearLayoutManager
            it.itemAnimator = DefaultItemAnimator()
            it.adapter = mAdapter
        }
        mAdapter.let {
            // Binds the adapter to the feed list and registers load-more against that same
            // RecyclerView, so scrolling near its end calls onRequestLoadMoreListener.
            it.bindToRecyclerView(requireView().findViewById(R.id.recyclerView))
            it.setOnLoadMoreListener(onRequestLoadMoreListener, requireView().findViewById(R.id.recyclerView))
            it.onItemClickListener = onItemClickListener
            it.onItemChildClickListener = onItemChildClickListener
        }
        requireView().findViewById<RecyclerView>(R.id.rcv_broadcast).let {
            // The broadcast list scrolls horizontally, unlike the vertical feed.
            broadcastLinearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            it.layoutManager = broadcastLinearLayoutManager
            it.itemAnimator = DefaultItemAnimator()
            it.adapter = mBroadcastAdapter
        }
        mBroadcastAdapter.let {
            it.bindToRecyclerView(requireView().findViewById(R.id.rcv_broadcast))
            it.onItemClickListener = onItemBroadcastClickListener
        }

    }

    /**
     * MessageReceiver is registered on every onStart and unregistered in onStop. ChangeReceiver is
     * registered on the first onStart only and unregistered in onDestroy.
     */
    override fun onStart() {
        // Both receivers are registered before super.onStart.
        registerMessageReceiver()
        registerChangeReceiver()
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        // Only MessageReceiver is unregistered here; registerMessageReceiver creates a fresh
        // instance on the next onStart.
        mMessageReceiver?.let { LocalBroadcastManager.getInstance(activity as Context).unregisterReceiver(it) }
    }

    /**
     * Single dispatcher for every header, task-guide and floating-button click registered in
     * lazyLoad.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Only the master or an admin can open the verification application from the badge;
            // for other users the click does nothing.
            R.id.iv_auth -> {
                if (isMaster == 1 || isAdmin == 1) {
                    startActivity(Intent(activity, ApplyGroupActivity::class.java).putExtra("groupName", groupname))
                }
            }
            // iv_open and iv_close swap the one-block description (tv_detail) with the full one
            // (tv_detail2) and swap the arrows to match.
            R.id.iv_open -> {//显示
                requireView().findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_detail2).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_open).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_detail).visibility = View.GONE
            }
            R.id.iv_close -> {//隐藏
                requireView().findViewById<ImageView>(R.id.iv_open).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_detail).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_detail2).visibility = View.GONE
            }
            // Confirming hides the task-guide panel at once, records guide = 1 locally and sends
            // the same choice to the server through showControl.
            R.id.iv_set_visible -> {
                AlertDialogIOS(activity).builder()
                        .setTitle("关闭后可在设置权限中打开")
                        .setMsg("是否关闭？")
                        .setPositiveButton("确定", View.OnClickListener {
                            requireView().findViewById<LinearLayout>(R.id.ll_task_admin).visibility = View.GONE
                            guide = 1
                            mPresenter.showControl(groupId, 1)
                        })
                        .setNegativeButton("取消", View.OnClickListener { })
                        .show()
            }
            // Switching group opens the group list and finishes the host activity, so this screen
            // is rebuilt for the new choice.
            R.id.iv_change -> {
                startActivity(Intent(activity, MyGroupActivity::class.java).putExtra("type", "2"))
                activity?.finish()
            }
            R.id.rl_setting -> {
                // Members who are neither master nor admin get an action sheet whose only item is
                // leaving the group. Sheet item 0 asks for confirmation and calls quitGroup, which
                // answers through quitSuccess.
                if (isMaster != 1 && isAdmin != 1) {
                    MyActionSheetDialog(activity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                            .addSheetItem("退出该群", MyActionSheetDialog.SheetItemColor.Red,
                                    object : MyActionSheetDialog.OnSheetItemClickListener {
                                        override fun onClick(position: Int) {
                                            if (position == 0) {
                                                AlertDialogIOS(activity!!).builder()
                                                        .setTitle("退出后将不再接收该群的任何信息")
                                                        .setMsg("确认退出？")
                                                        .setPositiveButton("确定", object : View.OnClickListener {
                                                            override fun onClick(it: View) {
                                                                mPresenter.quitGroup(groupId)
                                                            }

                                                        })
                                                        .setNegativeButton("取消", object : View.OnClickListener{
                                                            override fun onClick(v: View?) {

                                                            }

                                                        })
                                                        .show()
                                            }
                                        }
                                    }).show()
                } else {
                    // The master and admins get the management sheet instead.
                    showSettingDialog()
                }

            }
            R.id.iv_share -> {
                share()
            }
            R.id.tv_event -> //活动
            {
                startActivity(Intent(activity, EventActivity::class.java).putExtra("groupId", groupId).putExtra("isMaster", isMaster))
            }
            R.id.tv_live -> //直播
            {
                startActivity(Intent(activity, GroupLiveActivity::class.java).putExtra("groupId", groupId).putExtra("groupName", groupname))
            }
            R.id.tv_contacts -> //自我介绍
            {
                startActivity(Intent(activity, IntroListActivity::class.java).putExtra("groupId", groupId).putExtra("isIntro", isintro))
            }
            R.id.tv_communicate -> {
                startActivity(Intent(activity, CommunicateListActivity::class.java).putExtra("groupId", groupId))

            }
            R.id.tv_shop -> {
                startActivity(Intent(activity, GroupProductsActivity::class.java).putExtra("groupId", groupId).putExtra("isMaster", isMaster))

            }
            // The three task-guide steps: edit the group details, set up join applications, and
            // share the group.
            R.id.tv_first_step -> {
                startActivity(Intent(activity, UpdateGroupDetailActivity::class.java).putExtra("groupId", groupId))

            }
            R.id.tv_second_step -> {
                startActivity(Intent(activity, ApplyListSettingActivity::class.java).putExtra("groupId", groupId))

            }
            R.id.tv_third_step -> {
                share()
            }
            R.id.floating_action_btn -> {
                showFloatButtonDialog()
            }
        }
    }

    @SuppressLint("RestrictedApi")
    override fun loadGroupDetail(mBean: NewGroupDetailBean.DataBean) {
        is_group_auth = mBean.is_group_auth
        isAdmin = mBean.isadmin
        set_extend_public = mBean.set_extend_public
        set_event_public = mBean.set_event_public
        set_interact_public = mBean.set_interact_public
        set_member_audit = mBean.set_member_audit
        set_group_public = mBean.set_group_public
        set_member_intro = mBean.set_member_intro
        set_member_intro_public = mBean.set_member_intro_public
        isChat = mBean.ischat
        show_activity = mBean.show_activity
        show_live = mBean.show_live
        show_members = mBean.show_members
        show_maipu = mBean.show_maipu
        guide = mBean.show_guide
        group_auth_state = mBean.group_auth_state
        // Concatenating onto "" turns the bean value into a String, so a null field becomes the
        // text null rather than a Kotlin null.
        shareUrl = "" + mBean.shareurl
        groupname = mBean.groupname
        shareImage = "" + mBean.poster
        desc = mBean.groupdesc
        shareImg = mBean.shareimg
        isMaster = mBean.ismaster
        isintro = mBean.isintro
        level = mBean.level
        // poster is used as a number from 1 to 8 selecting the header colour.
        setTopBackground(mBean.poster)
        // Shows or hides the task panel and the fixed feature entries.
        setFunctionShow(mBean)//显示固定功能
        requireView().findViewById<CircleImageView>(R.id.civ_avatar).let {
            GlideApp.with(this).load("" + mBean.headimg).into(it)
        }
        requireView().findViewById<TextView>(R.id.tv_group_name).text = groupname
        isAuth = mBean.is_auth
        // The badge image follows is_auth: 2 shows the verified icon, every other value shows the
        // unverified one.
        if (mBean.is_auth == 2) {
            requireView().findViewById<ImageView>(R.id.iv_auth).setImageResource(R.mipmap.icon_yirenzheng)
        } else {
            requireView().findViewById<ImageView>(R.id.iv_auth).setImageResource(R.mipmap.icon_weirenzheng)
        }
        // Example: master "Li" and membernum 12 give the group master label, "Li", the separator
        // and the member label followed by 12.
        requireView().findViewById<TextView>(R.id.tv_info).text = "群主 " + mBean.master + "·成员" + mBean.membernum
        requireView().findViewById<TextView>(R.id.tv_detail).text = mBean.groupdesc
        requireView().findViewById<TextView>(R.id.tv_detail2).text = mBean.groupdesc
        // tv_detail has a fixed width in the layout, so after its first layout pass setText keeps
        // a layout to read. When the last visible line is ellipsised, the expand arrow is shown.
        val layout = requireView().findViewById<TextView>(R.id.tv_detail).layout
        // Checks only the last visible line: a count above 0 means text was cut, so the collapsed
        // view and the expand arrow are shown. Otherwise the full text fits and both arrows stay
        // hidden.
        if (layout.getEllipsisCount(requireView().findViewById<TextView>(R.id.tv_detail).lineCount - 1) > 0) {
            requireView().findViewById<ImageView>(R.id.iv_open).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_detail).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_detail2).visibility = View.GONE
        } else {//不隐藏
            requireView().findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_detail2).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_open).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_detail).visibility = View.VISIBLE
        }
        // The master and admins get the settings row and the floating create button. Other users
        // get iv_setting, and the red point and the create button are hidden.
        if (mBean.ismaster == 1 || mBean.isadmin == 1) {
            requireView().findViewById<RelativeLayout>(R.id.rl_setting).visibility = View.VISIBLE
            requireView().findViewById<FloatingActionButton>(R.id.floating_action_btn).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_setting).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_red_point).visibility = View.GONE
            requireView().findViewById<FloatingActionButton>(R.id.floating_action_btn).visibility = View.GONE
        }
    }

    /**
     * Replaces the whole broadcast list each time. The strip is only made visible when at least
     * one item arrived; an empty list leaves its visibility as it was.
     */
    override fun loadBroadcastData(mBean: GroupBroadcastListBean.DataBean) {
        broadcastList.clear()
        broadcastList.addAll(mBean.list)
        mBroadcastAdapter.notifyDataSetChanged()
        if (broadcastList.size > 0) {
            requireView().findViewById<RecyclerView>(R.id.rcv_broadcast).visibility = View.VISIBLE
        }
    }

    /**
     * Each feed page response also re-requests the unread counts. Example: after page 1, a
     * load-more asks for page 2; on success page becomes 2 and the next request asks for page 3.
     */
    override fun loadData(mBean: NewGroupDetailListBean.DataBean) {
        mPresenter.getGroupUnread(groupId)
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list)
        } else {//加载更多
            page++
            // An empty load-more page ends load-more and returns early.
            if (mBean.list.size == 0) {
                // loadMoreEnd's argument hides the end footer when true. A refresh that reports no
                // more pages therefore shows no footer, while a load-more that runs out leaves it
                // visible.
                mAdapter.loadMoreEnd(isRefresh)
                return
            }
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }
        val adapter = mAdapter
        if (isRefresh) {
            // The refreshed list was already replaced in itemList, so a full notify is enough. A
            // load-more instead appends addMoreList through addData.
            adapter.notifyDataSetChanged()
        } else {
            adapter.addData(addMoreList)
        }
        // isHas_more decides whether further pages can be requested. When it is false, load-more
        // is ended until the next refresh re-enables it.
        if (!mBean.isHas_more) {
            adapter.loadMoreEnd(isRefresh)
        } else {
            adapter.loadMoreComplete()
        }
    }

    /**
     * Only a refresh shows the swipe spinner; a load-more relies on the adapter's own footer.
     */
    override fun showLoading() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = isRefresh
    }

    /**
     * Load-more is re-enabled only after a refresh, reversing the setEnableLoadMore(false) done
     * when the refresh started.
     */
    override fun hideLoading() {
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout) != null) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        }
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        }
    }

    /**
     * A failed refresh still re-enables load-more so the feed keeps scrolling. A failed load-more
     * marks the footer as failed so it can be tried again.
     */
    override fun showError(errorMsg: String) {
        showToast(this, errorMsg)
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        } else {
            mAdapter.loadMoreFail()
        }
    }

    /**
     * Clears the persisted groupId to -1 so no group is selected any more, posts a FinishEvent,
     * opens the group list and finishes the host activity.
     */
    override fun quitSuccess(msg: String) {
        showToast(this, msg)
        groupId = -1
        EventBus.getDefault().post(FinishEvent(true))
        startActivity(Intent(activity, MyGroupActivity::class.java))
        activity?.finish()
    }

    override fun loadGroupUnreadInfo(data: GroupUnreadBean.DataBean) {
        cornerNum = data.cornernum
        soldNum = data.soldnum
        auditNum = data.auditnum
        showUnreadNum(cornerNum, soldNum, auditNum)
    }

    /**
     * Example: soldNum 2 and auditNum 3 show "5" on the red point; cornerNum has its own badge. A
     * badge is hidden whenever its number is 0.
     */
    private fun showUnreadNum(cornerNum: Int, soldNum: Int, auditNum: Int) {
        if (cornerNum != 0) {
            requireView().findViewById<TextView>(R.id.tv_list_num_point).text = cornerNum.toString()
            requireView().findViewById<TextView>(R.id.tv_list_num_point).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_list_num_point).visibility = View.GONE
        }
        if (soldNum + auditNum != 0) {
            requireView().findViewById<TextView>(R.id.tv_red_point).text = (soldNum + auditNum).toString()
            requireView().findViewById<TextView>(R.id.tv_red_point).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_red_point).visibility = View.GONE
        }
    }

    /**
     * position is the one captured by the delete button, so it indexes itemList as it was when the
     * dialog opened.
     */
    override fun delSuccess(position: Int) {
        itemList.removeAt(position)
        mAdapter.notifyItemRemoved(position)
        mAdapter.notifyDataSetChanged()

    }

    /**
     * Builds the bottom sheet for taking part in one feed item. gMid identifies the item on the
     * server and pos indexes itemList for its flags and share data.
     */
    internal fun showFloatButtonDialog2(gMid: Int, pos: Int) {
        val view = View.inflate(activity, R.layout.dialog_cloud_communicate, null)
        val ivPartake = view.findViewById<View>(R.id.iv_partake) as ImageView
        val ivSponsor = view.findViewById<View>(R.id.iv_sponsor) as ImageView
        val ivCooperate = view.findViewById<View>(R.id.iv_cooperate) as ImageView
        val ivAudience = view.findViewById<View>(R.id.iv_audience) as ImageView
        val layoutShare = view.findViewById<View>(R.id.ll_share) as LinearLayout
        val dialog = Dialog(activity, R.style.ActionSheetDialogStyle)
        // The inflated view is detached from any parent before it becomes the dialog content, then
        // the dialog is widened by setDialogWidth and docked to the bottom.
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, activity as Activity)
        val dialogWindow = dialog.window
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true)
        // Built before any click so the audience option opens the form with this item's gmid, the
        // saved token and type 1.
        infoUrl = "h5/#/infoCollect?gmid=" + itemList[pos].gmid + "&token=" + token + "&type=1"
        // Each of the four options first checks its own flag on the item: 1 means the user already
        // did it, so only a toast is shown. Otherwise partake, sponsor and cooperate open
        // CommunicateTypeActivity with type "1", "2" or "3", and audience opens the web form.
        ivPartake.setOnClickListener {
            if (itemList[pos].isbunk == 1) {
                showToast(this, "您已参与")
            } else {
                startActivity(Intent(activity, CommunicateTypeActivity::class.java).putExtra("gmid", gMid).putExtra("type", "1"))
                dialog.dismiss()
            }

        }
        ivSponsor.setOnClickListener {
            if (itemList[pos].issponsor == 1) {
                showToast(this, "您已赞助")
            } else {
                startActivity(Intent(activity, CommunicateTypeActivity::class.java).putExtra("gmid", gMid).putExtra("type", "2"))
                dialog.dismiss()
            }
        }
        ivCooperate.setOnClickListener {
            if (itemList[pos].isjoin == 1) {
                showToast(this, "您已合作")
            } else {
                startActivity(Intent(activity, CommunicateTypeActivity::class.java).putExtra("gmid", gMid).putExtra("type", "3"))
                dialog.dismiss()
            }
        }
        ivAudience.setOnClickListener {
            if (itemList[pos].isapply == 1) {
                showToast(this, "您已报名")
            } else {
                startActivity(Intent(activity, WebViewActivity::class.java).putExtra("type", 13).putExtra("url", infoUrl))
                dialog.dismiss()
            }
        }
        // Reads thumbs[0], so the item is expected to carry at least one thumb. The sheet closes
        // before share2 opens its own dialog.
        layoutShare.setOnClickListener {
            val title = itemList[pos].share_title
            val desc = itemList[pos].share_desc
            val url = itemList[pos].shareurl
            val thumbs = itemList[pos].thumbs[0].url
            val url2 = itemList[pos].share_cover_url
            dialog.dismiss()
            share2(title, desc, url, thumbs, url2)
        }
        dialog.show()
    }

    /**
     * Builds a share sheet for one feed item. WeChat and WeChat moments share a web link titled by
     * the item, using thumbs as the image and the slogan when desc is empty. The poster option
     * opens the cover URL in a web view with type 9.
     */
    private fun share2(title: String, desc: String, url: String, thumbs: String, cover: String) {
        val view = View.inflate(activity, R.layout.dialog_fenxiao, null)
        val tvWeiXin = view.findViewById<View>(R.id.tv_weixin) as TextView
        val tvCircle = view.findViewById<View>(R.id.tv_circle) as TextView
        val tvPoster = view.findViewById<View>(R.id.tv_poster) as TextView
        val dialog = Dialog(activity, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, activity as Activity)
        val dialogWindow = dialog.window
        dialogWindow?.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        // Prefixing with "" turns url and thumbs into plain Strings before the share objects are
        // built.
        val web = UMWeb("" + url)
        web.title = title
        web.setThumb(UMImage(activity, "" + thumbs))
        if (desc.isEmpty()) {
            web.description = resources.getString(R.string.slogan)
        } else {
            web.description = desc
        }
        tvWeiXin.setOnClickListener {
            ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(umShareListener).share()
            dialog.dismiss()
        }
        tvCircle.setOnClickListener {
            ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(web)
                    .setCallback(umShareListener).share()
            dialog.dismiss()
        }
        tvPoster.setOnClickListener {
            startActivity(Intent(activity, WebViewActivity::class.java).putExtra("type", 9).putExtra("url", cover))
            dialog.dismiss()
        }
    }

    /**
     * 友盟分享回调接口
     */
    val umShareListener: UMShareListener = object : UMShareListener {
        override fun onStart(share_media: SHARE_MEDIA?) {

        }

        override fun onResult(share_media: SHARE_MEDIA?) {
            showToast(this@HomeFragment, "分享成功")
        }

        override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
            showToast(this@HomeFragment, "分享失败")
        }

        override fun onCancel(share_media: SHARE_MEDIA?) {
            showToast(this@HomeFragment, "取消分享")
        }
    }


    /**
     * Removes the item at position after the presenter reports success. Any exception, such as a
     * position no longer in the list, is reported to the crash service instead of being thrown.
     */
    override fun loadEventMessage(data: BaseBean, position: Int) {
        try {
            itemList.removeAt(position)
            mAdapter.notifyItemRemoved(position)
            mAdapter.notifyDataSetChanged()
        } catch (c: Exception) {
            CrashReport.postCatchedException(c)
        }
    }

    /**
     * Shows the server's message, then reloads page 1 the same way a swipe refresh does.
     * Exceptions are reported rather than thrown.
     */
    override fun loadUserMessage(data: BaseBean) {
        showToast(this, data.msg)
        try {
            isRefresh = true
            mAdapter.setEnableLoadMore(false)
            page = 1
            mPresenter.request(groupId, page)
        } catch (c: Exception) {
            CrashReport.postCatchedException(c)
        }
    }

    /**
     * Each feature entry is shown only for the value 2. Example: show_activity 1 and the other
     * three 2 hide just the event entry. The whole ll_function row disappears only when all four
     * are exactly 1.
     */
    private fun setFunctionShow(mBean: NewGroupDetailBean.DataBean) {
        // The task panel needs both a managing role and show_guide == 2, so an ordinary member
        // never sees it.
        if ((mBean.ismaster == 1 || mBean.isadmin == 1) && mBean.show_guide == 2) {
            requireView().findViewById<LinearLayout>(R.id.ll_task_admin).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_task_admin).visibility = View.GONE
        }
        if (mBean.show_activity == 2) {//展示活动
            requireView().findViewById<TextView>(R.id.tv_event).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.view_event).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_event).visibility = View.GONE
            requireView().findViewById<View>(R.id.view_event).visibility = View.GONE
        }
        if (mBean.show_live == 2) {//直播
            requireView().findViewById<TextView>(R.id.tv_live).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.view_live).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_live).visibility = View.GONE
            requireView().findViewById<View>(R.id.view_live).visibility = View.GONE
        }
        if (mBean.show_members == 2) {//自我介绍
            requireView().findViewById<TextView>(R.id.tv_contacts).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_contacts).visibility = View.GONE
        }
        if (mBean.show_maipu == 2) {
            requireView().findViewById<TextView>(R.id.tv_communicate).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.view_communicate).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_communicate).visibility = View.GONE
            requireView().findViewById<View>(R.id.view_communicate).visibility = View.GONE
        }
        if (mBean.show_activity == 1 && mBean.show_live == 1 && mBean.show_members == 1 && mBean.show_maipu == 1) {
            requireView().findViewById<LinearLayout>(R.id.ll_function).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_function).visibility = View.VISIBLE
        }


    }

    /**
     * Values 1 to 8 paint the collapsing layout and the toolbar with the matching background
     * colour. Any other value leaves the layout's own colour.
     */
    private fun setTopBackground(position: Int) {
        when (position) {
            1 -> {
                requireView().findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).setBackgroundColor(resources.getColor(R.color.background1))
                requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(resources.getColor(R.color.background1))
            }
            2 -> {
                requireView().findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).setBackgroundColor(resources.getColor(R.color.background2))
                requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(resources.getColor(R.color.background2))
            }
            3 -> {
                requireView().findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).setBackgroundColor(resources.getColor(R.color.background3))
                requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(resources.getColor(R.color.background3))
            }
            4 -> {
                requireView().findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).setBackgroundColor(resources.getColor(R.color.background4))
                requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(resources.getColor(R.color.background4))
            }
            5 -> {
                requireView().findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).setBackgroundColor(resources.getColor(R.color.background5))
                requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(resources.getColor(R.color.background5))
            }
            6 -> {
                requireView().findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).setBackgroundColor(resources.getColor(R.color.background6))
                requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(resources.getColor(R.color.background6))
            }
            7 -> {
                requireView().findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).setBackgroundColor(resources.getColor(R.color.background7))
                requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(resources.getColor(R.color.background7))
            }
            8 -> {
                requireView().findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).setBackgroundColor(resources.getColor(R.color.background8))
                requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(resources.getColor(R.color.background8))
            }
        }
    }

    /**
     * The create sheet. Every user gets the topic and activity entries, while interaction and live
     * entries are hidden unless the user is admin or master.
     */
    private fun showFloatButtonDialog() {
        val view = View.inflate(activity, R.layout.dialog_create_event, null)
        val tvTopic = view.findViewById<View>(R.id.tv_topic) as TextView
        val tvCommunicate = view.findViewById<View>(R.id.tv_communicate) as TextView
        val tvActivity = view.findViewById<View>(R.id.tv_activity) as TextView
        val tvLive = view.findViewById<View>(R.id.tv_live) as TextView
        if (isAdmin == 1 || isMaster == 1) {
            tvLive.visibility = View.VISIBLE
        } else {
            tvCommunicate.visibility = View.GONE
            tvLive.visibility = View.GONE
        }
        val dialog = Dialog(activity, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, activity as Activity)
        val dialogWindow = dialog.window
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true)
        tvTopic.setOnClickListener {
            // Topic creation starts for a result with request code 2001; onActivityResult here
            // does nothing with it.
            startActivityForResult(Intent(activity, CreateTopicActivity::class.java).putExtra("group_ids", groupId).putExtra("groupName", groupname).putExtra("isMaster", isMaster).putExtra("isAdmin", isAdmin).putExtra("fromGroupDetail", true), 2001)
            dialog.dismiss()
        }
        // Still checks the role and the verification itself: an unverified group gets a toast and
        // is sent to the verification application, and the sheet stays open.
        tvCommunicate.setOnClickListener {//发起互动
            if (isMaster == 0 && isAdmin == 0) {
                showToast(this, "您不是群主或管理员")
            } else {
                if (isAuth != 2) {
                    showToast(this, "该社群还未认证，无法使用此功能")
                    startActivity(Intent(activity, ApplyGroupActivity::class.java).putExtra("groupName", groupname))
                } else {
                    startActivity(Intent(activity, LaunchCommunicateActivity::class.java).putExtra("groupId", groupId).putExtra("isAdmin", isAdmin).putExtra("isMaster", isMaster).putExtra("groupName", groupname))
                    dialog.dismiss()
                }
            }
        }
        // Creating an activity needs only a verified group. Otherwise the user is sent to the
        // verification application and the sheet stays open.
        tvActivity.setOnClickListener {
            if (isAuth != 2) {
                showToast(this, "该社群还未认证，无法使用此功能")
                startActivity(Intent(activity, ApplyGroupActivity::class.java).putExtra("groupName", groupname))
            } else {
                startActivity(Intent(activity, CreateActivityActivity::class.java).putExtra("group_ids", groupId).putExtra("groupName", groupname).putExtra("isMaster", isMaster).putExtra("isAdmin", isAdmin).putExtra("fromGroupDetail", false))
                dialog.dismiss()
            }
        }
        // Starting a live stream first shows a rules confirmation. The negative button only closes
        // it; the positive one forwards the click to ShowFloatButtonClickListener together with
        // this fragment and the create sheet.
        tvLive.setOnClickListener {
            val dialog2 = AlertDialogIOS(activity!!).builder()
                    .setTitle("请确认您在直接事件中没有违法违禁行为")
                    .setMsg("行业：O2O项目/软件开发/服装/餐饮/小吃/日用/贸易/种养殖 \n版权：不盗图/不盗歌/不盗视频/不盗音频\n物料: 不得侵犯他人版权\n内容：不诽谤\n广播您身份：您是否为房东？\n换取您的收益：人口导流、课程或生意\n广播目标听众：相对固定人群、准精密听众\n广播业结果：以商业增值为目的，加深信任，不得自卖自夸。\n分析：广播商业行为不得成为诈骗。")
                    .setNegativeButton("不再显示", object : View.OnClickListener {
                        override fun onClick(it: View) {

                        }

                    })
                    .setPositiveButton("确定并开始直播", object : View.OnClickListener {
                        override fun onClick(it: View) {
                            ShowFloatButtonClickListener(this@HomeFragment, dialog).onClick(it)
                        }

                    })
            dialog2.show()
        }
        dialog.show()
    }

    /**
     * The management sheet for the master and admins. Its badges reuse the counts last stored by
     * loadGroupUnreadInfo, so they are as fresh as the last unread response.
     */
    private fun showSettingDialog() {
        val view = View.inflate(activity, R.layout.dialog_group_manage, null)
        val rlAudit = view.findViewById<View>(R.id.rl_audit) as RelativeLayout
        val tvAuditNum = view.findViewById<View>(R.id.tv_audit_num) as TextView
        val tvSoldOutNum = view.findViewById<View>(R.id.tv_sold_out_num) as TextView
        val rlSoldOut = view.findViewById<View>(R.id.rl_sold_out) as RelativeLayout
        val rlMember = view.findViewById<View>(R.id.rl_member) as RelativeLayout
        val rlExtendGroup = view.findViewById<View>(R.id.rl_extend_group) as RelativeLayout
        val view_extend_group = view.findViewById<View>(R.id.view_extend_group) as View
        val rlFunctionManage = view.findViewById<View>(R.id.rl_function_manage) as RelativeLayout
        val tvData = view.findViewById<View>(R.id.tv_data) as TextView
        val tvChangeInfo = view.findViewById<View>(R.id.tv_change_info) as TextView
        val tvJoinApply = view.findViewById<View>(R.id.tv_join_apply) as TextView
        val tvAuth = view.findViewById<View>(R.id.tv_auth) as TextView
        val ivFinish = view.findViewById<View>(R.id.iv_finish) as ImageView
        // level "3" removes the extend-group row and its divider.
        if (level == "3") {
            rlExtendGroup.visibility = View.GONE
            view_extend_group.visibility = View.GONE
        }
        if (auditNum != 0) {
            tvAuditNum.text = auditNum.toString()
            tvAuditNum.visibility = View.VISIBLE
        } else {
            tvAuditNum.visibility = View.GONE
        }
        if (soldNum != 0) {
            tvSoldOutNum.text = soldNum.toString()
            tvSoldOutNum.visibility = View.VISIBLE
        } else {
            tvSoldOutNum.visibility = View.GONE
        }
        val dialog = Dialog(activity, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, activity as Activity)
        val dialogWindow = dialog.window
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true)
        // The audit page gets isGroupAdmin 1 for the master or an admin and 0 otherwise.
        rlAudit.setOnClickListener {
            var isGroupAdmin = 0
            if (isAdmin == 1 || isMaster == 1) {
                isGroupAdmin = 1
            }
            startActivity(Intent(activity, MyAuditActivity::class.java).putExtra("isGroupAdmin", isGroupAdmin))
            dialog.dismiss()
        }
        rlSoldOut.setOnClickListener {
            startActivity(Intent(activity, MySelloutActivity::class.java).putExtra("isGroupAdmin", 1).putExtra("groupId", groupId).putExtra("groupName", groupname))
            dialog.dismiss()
        }
        rlFunctionManage.setOnClickListener {
            startActivity(Intent(activity, GroupFunctionSettingActivity::class.java).putExtra("show_activity", show_activity).putExtra("show_live", show_live).putExtra("show_members", show_members).putExtra("show_maipu", show_maipu).putExtra("groupId", groupId).putExtra("isMaster", isMaster).putExtra("groupName", groupname))
            dialog.dismiss()
        }
        // Member management is for the master only; an admin gets a toast and the sheet stays
        // open.
        rlMember.setOnClickListener {
            if (isMaster == 1) {
                startActivity(Intent(activity, MemberManageActivity::class.java).putExtra("groupId", groupId))
                dialog.dismiss()
            } else {
                showToast(this, "仅群主可见")
            }
        }
        rlExtendGroup.setOnClickListener {
            startActivity(Intent(activity, ExtendGroupActivity::class.java).putExtra("isMaster", isMaster).putExtra("groupId", groupId).putExtra("groupName", groupname)
                    .putExtra("set_extend_public", set_extend_public))
            dialog.dismiss()
        }
        tvData.setOnClickListener {
            startActivity(Intent(activity, GroupDataActivity::class.java).putExtra("groupId", groupId))
            dialog.dismiss()
        }
        tvChangeInfo.setOnClickListener {
            startActivity(Intent(activity, UpdateGroupDetailActivity::class.java).putExtra("groupId", groupId))
            dialog.dismiss()
        }
        tvJoinApply.setOnClickListener {
            startActivity(Intent(activity, ApplyListSettingActivity::class.java).putExtra("groupId", groupId))
            dialog.dismiss()
        }
        // Forwards every set_* switch, the chat flag and the guide state so the permissions page
        // starts from the current values.
        tvAuth.setOnClickListener {
            startActivity(Intent(activity, GroupOwnerPowerActivity::class.java).putExtra("set_extend_public", set_extend_public).putExtra("set_event_public", set_event_public).putExtra("set_interact_public", set_interact_public).putExtra("set_member_audit", set_member_audit)
                    .putExtra("set_group_public", set_group_public).putExtra("set_member_intro", set_member_intro).putExtra("set_member_intro_public", set_member_intro_public).putExtra("isChat", isChat).putExtra("groupId", groupId).putExtra("showGuide", guide).putExtra("isMaster", isMaster))
            dialog.dismiss()
        }
        ivFinish.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                dialog.dismiss()
            }

        })
        dialog.show()
    }

    /**
     * Shares the group itself, using shareUrl, groupname, shareImage and desc as loaded by
     * loadGroupDetail. Besides WeChat and moments it offers DingTalk and, when the layout has
     * tv_download, copying an invite link.
     */
    private fun share() {
        val view = View.inflate(activity, R.layout.dialog_share, null)
        val tvWeiXin = view.findViewById<View>(R.id.tv_weixin) as TextView
        val tvCircle = view.findViewById<View>(R.id.tv_circle) as TextView
        val tvDD = view.findViewById<View>(R.id.tv_dd) as TextView
        // The nullable cast lets the layout omit tv_download; the copy option is then just not
        // wired.
        val tvDownload = view.findViewById<View>(R.id.tv_download) as TextView?
        val dialog = Dialog(activity, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, activity as Activity)
        val dialogWindow = dialog.window
        dialogWindow?.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        val web = UMWeb(shareUrl)
        web.title = groupname
        web.setThumb(UMImage(activity, shareImage))
        if (desc.isEmpty()) {
            web.description = resources.getString(R.string.slogan)
        } else {
            web.description = desc
        }
        tvWeiXin.setOnClickListener {
            ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(umShareListener).share()
            dialog.dismiss()
        }
        tvCircle.setOnClickListener {
            ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(web)
                    .setCallback(umShareListener).share()
            dialog.dismiss()
        }
        tvDD.setOnClickListener {
            ShareAction(activity).setPlatform(SHARE_MEDIA.DINGTALK)
                    .withMedia(web)
                    .setCallback(umShareListener).share()
            dialog.dismiss()
        }
        tvDownload?.setOnClickListener {
            // With no selected group (-1) nothing is copied. Otherwise the link carries groupId
            // and userId as query parameters and goes to the clipboard as plain text.
            if (groupId == -1) {
                showToast(this, "请选择群组")

            } else {
                val s = "http://cloud.app.example/h5?groupid=$groupId&shareUserId=$userId&activity=invite"
                val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                clipboard?.setPrimaryClip(ClipData.newPlainText("url", s))
                showToast(this, "复制成功")
                dialog.dismiss()
            }
        }
    }

    /**
     * A new receiver is created on every call and registered with LocalBroadcastManager, so only
     * in-app broadcasts of MESSAGE_RECEIVED_ACTION reach it. onStop unregisters whichever instance
     * is current.
     */
    private fun registerMessageReceiver() {
        mMessageReceiver = MessageReceiver()
        val filter = IntentFilter()
        filter.priority = IntentFilter.SYSTEM_HIGH_PRIORITY
        filter.addAction(MESSAGE_RECEIVED_ACTION)
        LocalBroadcastManager.getInstance(activity as Context).registerReceiver(mMessageReceiver!!, filter)
    }

    /**
     * Returns early once a receiver exists, so the "change" receiver is registered once for the
     * fragment's life. It goes to the host activity with RECEIVER_NOT_EXPORTED, so only broadcasts
     * from this app are delivered.
     */
    private fun registerChangeReceiver() {
        if (mChangeReceiver != null) {
            return
        }
        mChangeReceiver = ChangeReceiver()
        val filter = IntentFilter()
        filter.addAction("change")
        if (activity != null) {
            activity!!.registerReceiver(mChangeReceiver!!, filter, Context.RECEIVER_NOT_EXPORTED)
        }
    }

    /**
     * Unregisters the "change" receiver from the host activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (activity != null) {
            activity!!.unregisterReceiver(mChangeReceiver)
        }
    }

    /**
     * Reloads all four data sets on every resume. Example: groupId -1 and group_id2 7 set groupId
     * to 7, which is persisted, and load group 7. If group_id2 is also below 1, the ranking screen
     * opens with type "1" and nothing is requested.
     */
    override fun onResume() {
        super.onResume()
        if (groupId < 1) {
            // A local Preference delegate reads the stored group_id2, with -1 when nothing is
            // stored.
            var groupId2: Int by Preference("group_id2", -1)
            if (groupId2 < 1) {
                startActivity(Intent(activity, GroupActiveRankingActivity::class.java).putExtra("type", "1"))
            } else {
                groupId = groupId2
                mPresenter.getDetailInfo(groupId)
                mPresenter.getGroupUnread(groupId)
                isRefresh = true
                mAdapter.setEnableLoadMore(false)
                page = 1
                mPresenter.request(groupId, page)
                mPresenter.getBroadcastList(groupId)
            }
        } else {
            mPresenter.getDetailInfo(groupId)
            mPresenter.getGroupUnread(groupId)
            isRefresh = true
            mAdapter.setEnableLoadMore(false)
            page = 1
            mPresenter.request(groupId, page)
            mPresenter.getBroadcastList(groupId)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishEvent(event: FinishEvent) {

    }

    /**
     * Re-requests the unread counts for the current group whenever the push action arrives.
     * Exceptions are reported to the crash service.
     */
    inner class MessageReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.e("MessageReceiver收到消息推送:" + intent.action)
            try {
                if (MESSAGE_RECEIVED_ACTION == intent.action) {
                    mPresenter.getGroupUnread(groupId)
                }
            } catch (c: Exception) {
                CrashReport.postCatchedException(c)
            }

        }
    }

    /**
     * Switches the group in place using the "id" extra, whose default is -1. isRefresh is set
     * here, so the new group's page 1 replaces the old list.
     */
    inner class ChangeReceiver : BroadcastReceiver() {
        /**
         * Only the feed and the broadcasts are re-requested here. The unread counts follow because
         * loadData asks for them with each page, while the header detail is not reloaded until the
         * next onResume.
         */
        override fun onReceive(context: Context, intent: Intent) {
            groupId = intent.getIntExtra("id", -1)
            isRefresh = true
            page = 1
            mPresenter.request(groupId, page)
            mPresenter.getBroadcastList(groupId)
        }
    }

}
