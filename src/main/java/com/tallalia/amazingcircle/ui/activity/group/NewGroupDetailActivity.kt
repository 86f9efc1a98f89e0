package com.tallalia.amazingcircle.ui.activity.group

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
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
import com.tallalia.amazingcircle.ui.activity.circle.AuthBaseInfoActivity
import com.tallalia.amazingcircle.ui.activity.circle.AuthWaitingOrFailActivity
import com.tallalia.amazingcircle.ui.activity.circle.CreateActivityActivity
import com.tallalia.amazingcircle.ui.activity.circle.CreateLiveActivity
import com.tallalia.amazingcircle.ui.activity.circle.CreateTopicActivity
import com.tallalia.amazingcircle.ui.activity.circle.EventDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.ExtendGroupActivity
import com.tallalia.amazingcircle.ui.activity.circle.GoodsDetailsActivity
import com.tallalia.amazingcircle.ui.activity.circle.GroupDataActivity
import com.tallalia.amazingcircle.ui.activity.circle.GroupOwnerPowerActivity
import com.tallalia.amazingcircle.ui.activity.circle.IntroListActivity
import com.tallalia.amazingcircle.ui.activity.circle.MemberManageActivity
import com.tallalia.amazingcircle.ui.activity.circle.MyAuditActivity
import com.tallalia.amazingcircle.ui.activity.circle.MySelloutActivity
import com.tallalia.amazingcircle.ui.activity.circle.TopicDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.WebViewActivity
import com.tallalia.amazingcircle.ui.adapter.GroupBroadcastAdapter
import com.tallalia.amazingcircle.ui.adapter.NewGroupDetailListAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.AlertDialogIOS
import com.tallalia.amazingcircle.widget.iosdialog.MyActionSheetDialog
import com.google.android.material.appbar.AppBarLayout
import com.orhanobut.logger.Logger
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.activity_group_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewGroupDetailActivity : BaseActivity(), View.OnClickListener, NewGroupDetailContract.View {

    /**
     * Real-name status kept in preferences, with 0 as the default. tvLive branches on its values 0
     * to 3.
     */
    private var isRealauth by Preference("isRealauth", 0)

    private var mMessageReceiver: MessageReceiver? = null

    companion object {
        var isForeground = false
        val MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION"
        val KEY_TITLE = "title"
        val KEY_MESSAGE = "message"
        val KEY_TYPE = "type"
        val KEY_EXTRAS = "extras"
    }

    var is_group_auth = 0
    var isAdmin = 0
    var set_extend_public = 0
    var set_event_public = 0
    var set_interact_public = 0
    var set_member_audit = 0
    var set_group_public = 0
    var set_member_intro = 0
    var set_member_intro_public = 0
    var isChat = 0
    /**
     * The show_* flags and guide default to 2, the shown state, until the group detail arrives.
     */
    var show_activity = 2
    var show_live = 2
    var show_members = 2
    var show_maipu = 2
    var guide = 2
    var group_auth_state = 0
    var shareUrl = ""
    var groupname = ""
    var shareImage = ""
    var desc = ""
    var shareImg = ""
    var isMaster = 0
    var isintro = 0
    var level = ""
    /**
     * -1 is the default when the intent has no groupId, and it is sent to the presenter unchanged.
     */
    var groupId = -1
    var isAuth: Int = 0

    //未读数
    var cornerNum: Int = 0
    var soldNum: Int = 0
    var auditNum: Int = 0

    var itemList = ArrayList<NewGroupDetailListBean.DataBean.ListBean>()
    private var addMoreList = ArrayList<NewGroupDetailListBean.DataBean.ListBean>()
    private var broadcastList = ArrayList<GroupBroadcastListBean.DataBean.ListBean>()
    internal var token by Preference("token", "")
    var infoUrl = ""
    private val mAdapter: NewGroupDetailListAdapter by lazy {
        NewGroupDetailListAdapter(itemList, this)
    }
    private val mBroadcastAdapter: GroupBroadcastAdapter by lazy {
        GroupBroadcastAdapter(
                broadcastList,
                R.layout.item_group_boradcast
        )
    }
    private val linearLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this) }
    private val broadcastLinearLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this) }
    val mPresenter: NewGroupDetailPresenter by lazy { NewGroupDetailPresenter() }

    var isRefresh = true
    private var page = 1

    override fun attachLayoutRes() = R.layout.activity_group_detail

    override fun initData() {
        mPresenter.attachView(this)
        iv_set_visible.setOnClickListener(this)
        iv_share.setOnClickListener(this)
        iv_finish.setOnClickListener(this)
        iv_open.setOnClickListener(this)
        iv_close.setOnClickListener(this)
        tv_event.setOnClickListener(this)
        tv_live.setOnClickListener(this)
        tv_contacts.setOnClickListener(this)
        tv_first_step.setOnClickListener(this)
        tv_second_step.setOnClickListener(this)
        tv_third_step.setOnClickListener(this)
        floating_action_btn.setOnClickListener(this)
        rl_setting.setOnClickListener(this)
        iv_auth.setOnClickListener(this)
        tv_shop.setOnClickListener(this)
        tv_communicate.setOnClickListener(this)

        // Read once here; every request and child screen uses this value.
        groupId = intent.getIntExtra("groupId", -1)

        // The spinner starts at once; the first request is sent by onResume, which runs after
        // initData.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)

        recyclerView.apply {
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            layoutManager = linearLayoutManager
            itemAnimator = DefaultItemAnimator()
            adapter = mAdapter
        }

        mAdapter.apply {
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            setOnItemClickListener(this@NewGroupDetailActivity.onItemClickListener)
            setOnItemChildClickListener(this@NewGroupDetailActivity.onItemChildClickListener)
        }
        rcv_broadcast.apply {
            broadcastLinearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            layoutManager = broadcastLinearLayoutManager
            itemAnimator = DefaultItemAnimator()
            adapter = mBroadcastAdapter
        }

        mBroadcastAdapter.apply {
            bindToRecyclerView(rcv_broadcast)
            setOnItemClickListener(onItemBroadcastClickListener)
        }
    }


    override fun initView() {
        // The listener is empty, so scrolling the app bar has no effect here.
        app_bar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, _ -> })
    }

    override fun start() {
        registerMessageReceiver()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
            R.id.rl_setting -> {
                if (isMaster == 1 || isAdmin == 1) {
                    showSettingDialog()
                } else
                    MyActionSheetDialog(this).builder().setCancelable(true)
                        .setCanceledOnTouchOutside(true).addSheetItem(
                            "退出该群",
                            MyActionSheetDialog.SheetItemColor.Red,
                            MyActionSheetDialog.OnSheetItemClickListener { mPresenter.quitGroup(groupId) }
                        ).show()
            }
            R.id.iv_share -> {
                share()
            }
            R.id.iv_open -> {
                iv_close.visibility = View.VISIBLE
                tv_detail2.visibility = View.VISIBLE
                iv_open.visibility = View.GONE
                tv_detail.visibility = View.GONE
            }
            R.id.iv_close -> {
                iv_open.visibility = View.VISIBLE
                tv_detail.visibility = View.VISIBLE
                iv_close.visibility = View.GONE
                tv_detail2.visibility = View.GONE
            }
            R.id.tv_second_step -> startActivity(
                Intent(
                    this,
                    ApplyListSettingActivity::class.java
                ).putExtra("groupId", groupId)
            )
            R.id.floating_action_btn -> {
                showFloatButtonDialog()
            }
            R.id.tv_event -> {
                startActivity(
                    Intent(this, EventActivity::class.java).putExtra("groupId", groupId)
                        .putExtra("isMaster", isMaster)
                )
            }
            R.id.tv_live -> {
                startActivity(
                    Intent(this, GroupLiveActivity::class.java).putExtra("groupId", groupId)
                        .putExtra("groupName", groupname)
                )
            }
            R.id.tv_contacts -> {
                startActivity(
                    Intent(this, IntroListActivity::class.java)
                        .putExtra("groupId", groupId).putExtra("isIntro", isintro)
                )
            }
            R.id.tv_communicate -> {
                startActivity(
                    Intent(
                        this,
                        CommunicateListActivity::class.java
                    ).putExtra("groupId", groupId)
                )
            }
            R.id.tv_shop -> {
                startActivity(
                    Intent(this, GroupProductsActivity::class.java)
                        .putExtra("groupId", groupId)
                )
            }
            R.id.iv_auth -> {
                if (isMaster == 1 || isAdmin == 1) {
                    startActivity(
                        Intent(this, ApplyGroupActivity::class.java)
                            .putExtra("groupName", groupname)
                    )
                }
            }
            R.id.iv_set_visible -> {
                AlertDialogIOS(this).builder()
                    .setTitle("关闭后可在设置权限中打开")
                    .setMsg("是否关闭？")
                    .setPositiveButton("确定", object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            ll_task_admin.visibility = View.GONE
                            guide = 1
                            mPresenter.showControl(groupId, guide)
                        }
                    })
                    .setNegativeButton("取消", View.OnClickListener { })
                    .show()
            }
            R.id.tv_first_step -> startActivity(
                Intent(
                    this,
                    UpdateGroupDetailActivity::class.java
                ).putExtra("groupId", groupId)
            )
            R.id.tv_third_step -> {
                share()
            }
        }
    }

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
        // Appending "" turns a null shareurl into the text "null" instead of null, so UMWeb always
        // gets a String.
        shareUrl = mBean.shareurl + ""
        groupname = mBean.groupname
        // shareImage holds poster, the same number used to choose the toolbar color, written as
        // text.
        shareImage = "" + mBean.poster
        desc = mBean.groupdesc
        shareImg = mBean.shareimg
        isMaster = mBean.ismaster
        isintro = mBean.isintro
        level = mBean.level

        setTopBackground(mBean.poster)
        setFunctionShow(mBean)

        // A null headimg becomes the text "null" here, so Glide gets a bad URL instead of a null
        // model.
        GlideApp.with(this).load(mBean.headimg + "")
                .into(civ_avatar)
        tv_group_name.text = groupname
        isAuth = mBean.is_auth
        if (mBean.is_auth == 2) iv_auth.setImageResource(R.mipmap.icon_yirenzheng)
        else iv_auth.setImageResource(R.mipmap.icon_weirenzheng)
        tv_info.text = "群主 " + mBean.master + "·成员" + mBean.membernum
        tv_detail.text = mBean.groupdesc
        tv_detail2.text = mBean.groupdesc

        // Checks whether the last line of the short description was cut off; only then is the
        // expand arrow shown. It reads tv_detail.layout right after the text is set, so it relies
        // on the view having been laid out once already.
        if (tv_detail.layout.getEllipsisCount(tv_detail.lineCount - 1) > 0) {
            //展现ImageView
            iv_open.visibility = View.VISIBLE
            tv_detail.visibility = View.VISIBLE
            iv_close.visibility = View.GONE
            tv_detail2.visibility = View.GONE
        } else {
            //不展示ImageView
            iv_close.visibility = View.GONE
            tv_detail2.visibility = View.GONE
            iv_open.visibility = View.GONE
            tv_detail.visibility = View.VISIBLE
        }

        // Only the master or an admin gets the settings entry and the create button. Other members
        // see only the plain setting icon, with no count badge.
        if (mBean.ismaster == 1 || mBean.isadmin == 1) {
            rl_setting.visibility = View.VISIBLE
            floating_action_btn.visibility = View.VISIBLE
        } else {
            iv_setting.visibility = View.VISIBLE
            tv_red_point.visibility = View.GONE
            floating_action_btn.visibility = View.GONE
        }
    }

    override fun loadBroadcastData(mBean: GroupBroadcastListBean.DataBean) {
        broadcastList.clear()
        broadcastList.addAll(mBean.list)
        mBroadcastAdapter.notifyDataSetChanged()
        if (broadcastList.size > 0)
            rcv_broadcast.visibility = View.VISIBLE
    }


    override fun loadData(mBean: NewGroupDetailListBean.DataBean) {
        // The unread counts are fetched again with every page, so both refresh and load more
        // update the red dots.
        mPresenter.getGroupUnread(groupId)
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list)
        } else {
            page++
            // An empty later page returns before loadMoreComplete or loadMoreEnd runs, so the
            // load-more footer keeps its loading state until another refresh or error resets it.
            if (mBean.list.size == 0) return
            else {
                addMoreList.clear()
                addMoreList.addAll(mBean.list)
            }
        }
        mAdapter.apply {
            // On refresh the adapter already holds itemList, so notifying the whole set is enough;
            // on load more the new page is appended through addData, which also adds it to
            // itemList because the adapter was built on that list.
            if (isRefresh) notifyDataSetChanged() else addData(addMoreList)
            // loadMoreEnd(isRefresh) hides the "no more" footer when the first page is already the
            // last, and shows it when paging reaches the end.
            if (!mBean.isHas_more) loadMoreEnd(isRefresh) else loadMoreComplete()
        }
    }

    override fun showLoading() {
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    /**
     * After a refresh load more comes back on; after a load-more request it is left as the adapter
     * set it.
     */
    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        if (isRefresh) mAdapter.isEnableLoadMore = true
    }

    /**
     * A failed refresh turns load more back on; a failed load more marks the footer as failed so
     * the user can tap to retry.
     */
    override fun showError(errorMsg: String) {
        errorMsg.showToast()
        mAdapter.run {
            if (isRefresh) isEnableLoadMore = true
            else loadMoreFail()
        }
    }

    /**
     * Posts FinishEvent so other screens that listen for it close along with this one after the
     * user leaves the group.
     */
    override fun quitSuccess(msg: String) {
        msg.showToast()
        EventBus.getDefault().post(FinishEvent(true))
        finish()
    }

    override fun loadGroupUnreadInfo(data: GroupUnreadBean.DataBean) {
        cornerNum = data.cornernum
        soldNum = data.soldnum
        auditNum = data.auditnum
        showUnreadNum(cornerNum, soldNum, auditNum)
    }

    /**
     * A count of zero hides its badge. tv_red_point shows the sum of sold-out and audit counts,
     * for example sold 2 and audit 3 shows "5".
     */
    private fun showUnreadNum(cornerNum: Int, soldNum: Int, auditNum: Int) {
        if (cornerNum != 0) {
            tv_list_num_point.text = cornerNum.toString()
            tv_list_num_point.visibility = View.VISIBLE
        } else
            tv_list_num_point.visibility = View.GONE

        //已售完与待审核的未读数之和
        if (soldNum + auditNum != 0) {
            tv_red_point.text = (soldNum + auditNum).toString()
            tv_red_point.visibility = View.VISIBLE
        } else
            tv_red_point.visibility = View.GONE
    }

    /**
     * Removes the item at the adapter position given by the presenter. notifyDataSetChanged after
     * notifyItemRemoved rebinds every row, so positions held by later rows stay in step with
     * itemList.
     */
    override fun delSuccess(position: Int) {
        itemList.removeAt(position)
        mAdapter.notifyItemRemoved(position)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Resets paging to page 1 and turns off load more until the response arrives, in the same
     * order as onResume.
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        mAdapter.isEnableLoadMore = false
        page = 1
        mPresenter.request(groupId, page)
    }

    /**
     * Stops the pull-to-refresh spinner so the two loading states never show together, and asks
     * for the next page. The page number grows only once that page has loaded, so a failed page is
     * tried again with the same number.
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        swipeRefreshLayout.isRefreshing = false
        mPresenter.request(groupId, page + 1)
    }

    /**
     * Taps on a whole list row do nothing; actions come only from child views.
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, _ -> }

    /**
     * category 1 opens a topic and waits for a result with request code 2002, category 2 opens an
     * event, and category 6 opens goods by gmid. Any other category does nothing.
     */
    private val onItemBroadcastClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        val item = broadcastList[position]
        when (broadcastList[position].category) {
            1 -> {
                val intent = Intent(this, TopicDetailActivity::class.java)
                intent.putExtra("position", position)
                intent.putExtra("message_id", item.message_id)
                intent.putExtra("isNotBack", 1)
                startActivityForResult(intent, 2002)
            }
            2 -> {
                val intent = Intent(this, EventDetailActivity::class.java)
                intent.putExtra("position", position)
                intent.putExtra("message_id", item.message_id)
                intent.putExtra("from_gid", item.from_gid)
                intent.putExtra("isNotBack", 1)
                startActivity(intent)
            }
            6 -> {
                Logger.e("当前数据打印s: " + item.gmid + "  :  " + item.message_id)
                GoodsDetailsActivity.actionStart(this, item.gmid, item.message_id)
            }
        }
    }

    /**
     * Every child click in a list row opens the action sheet for that row's gmid and position.
     */
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, _, position ->
        showFloatButtonDialog2(itemList[position].gmid, position)
    }

    internal fun showFloatButtonDialog2(gMid: Int, pos: Int) {
        val view = View.inflate(this, R.layout.dialog_cloud_communicate, null)
        val ivPartake = view.findViewById<ImageView>(R.id.iv_partake)
        val ivSponsor = view.findViewById<ImageView>(R.id.iv_sponsor)
        val ivCooperate = view.findViewById<ImageView>(R.id.iv_cooperate)
        val ivAudience = view.findViewById<ImageView>(R.id.iv_audience)
        val layoutShare = view.findViewById<LinearLayout>(R.id.layout_share)

        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)

        CommonUtil.removeSelfFromParent(view)

        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, this)

        val window = dialog.window!!
        window.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true)  //设置外部点击取消
        // The sign-up page link carries the current user token and the row's gmid. It is kept in a
        // field and read later by the audience button.
        infoUrl =
            "h5/#/infoCollect?gmid=${itemList[pos].gmid}&token=$token&type=1"

        ivPartake.setOnClickListener {
            // Each button shows a toast instead of opening its screen when the row flag is 1.
            // CommunicateTypeActivity gets the type as the text "1" to "3", not as a number.
            if (itemList[pos].isbunk == 1) "您已参与".showToast()
            else {
                startActivity(
                    Intent(
                        this, CommunicateTypeActivity::class.java
                    ).putExtra("gmid", gMid).putExtra("type", "1")
                )
                dialog.dismiss()
            }
        }
        ivSponsor.setOnClickListener {
            if (itemList[pos].issponsor == 1) "您已赞助".showToast()
            else {
                startActivity(
                    Intent(this, CommunicateTypeActivity::class.java).putExtra("gmid", gMid)
                        .putExtra("type", "2")
                )
                dialog.dismiss()
            }
        }
        ivCooperate.setOnClickListener {
            if (itemList[pos].isjoin == 1) "您已合作".showToast()
            else {
                startActivity(
                    Intent(this, CommunicateTypeActivity::class.java).putExtra("gmid", gMid)
                        .putExtra("type", "3")
                )
                dialog.dismiss()
            }
        }
        ivAudience.setOnClickListener {
            if (itemList[pos].isapply == 1) "您已报名".showToast()
            else {
                startActivity(
                    Intent(
                        this, WebViewActivity::class.java
                    ).putExtra("type", 13).putExtra("url", infoUrl)
                )
                dialog.dismiss()
            }
        }

        // The dialog is closed before the share sheet opens. The first thumbnail is used when
        // present; a row with no thumbs gives an empty string.
        layoutShare.setOnClickListener {
            dialog.dismiss()
            share(
                itemList[pos].share_title, itemList[pos].share_desc,
                itemList[pos].shareurl, itemList[pos].thumbs.firstOrNull()?.url ?: "",
                itemList[pos].share_cover_url
            )
        }

        dialog.show()
    }

    //分享海报
    private fun share(
        title: String, desc: String, url: String,
        thumbs: String, cover: String
    ) {
        val layout = View.inflate(this, R.layout.dialog_fenxiao, null)
        val tvWeiXin = layout.findViewById(R.id.tv_wei_xin) as TextView
        val tvCircle = layout.findViewById(R.id.tv_circle) as TextView
        val tvPoster = layout.findViewById(R.id.tv_poster) as TextView
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)

        CommonUtil.removeSelfFromParent(layout)

        dialog.setContentView(layout)
        CommonUtil.setDialogWidth(dialog, this)

        //获取对话框所在的窗体
        val dialogWindow = dialog.window
        dialogWindow?.setGravity(Gravity.BOTTOM)

        dialog.setCanceledOnTouchOutside(true)  //设置外部点击取消
        dialog.show()

        val web = UMWeb(url.toString())
        web.title = title
        web.setThumb(UMImage(this, thumbs))
        // An empty description falls back to the app slogan. The same rule is used in share() for
        // the group.
        if (desc.isEmpty()) web.description = resources.getString(R.string.slogan)
        else web.description = desc

        tvWeiXin.setOnClickListener {
            ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(web)
                .setCallback(umShareListener)
                .share()
            dialog.dismiss()
        }

        tvCircle.setOnClickListener {
            ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .setCallback(umShareListener)
                .share()
            dialog.dismiss()
        }

        tvPoster.setOnClickListener {
            startActivity(
                Intent(
                    this, WebViewActivity::class.java
                ).putExtra("type", 9).putExtra("url", cover)
            )
            dialog.dismiss()
        }
    }

    /**
     * Same removal as delSuccess. A position that no longer exists after a refresh throws, and
     * that is reported to Bugly instead of crashing the screen.
     */
    override fun loadEventMessage(data: BaseBean, position: Int) {
        try {
            itemList.removeAt(position)
            mAdapter.notifyItemRemoved(position)
            mAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Shows the server message and then reloads page 1 with the same steps as a pull-to-refresh.
     */
    override fun loadUserMessage(data: BaseBean) {
        val msg = data.msg
        msg.showToast()
        try {
            isRefresh = true
            mAdapter.isEnableLoadMore = false
            page = 1
            mPresenter.request(groupId, page)
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
    }

    //设置功能显示
    private fun setFunctionShow(mBean: NewGroupDetailBean.DataBean) {
        // The task guide shows only for the master or an admin while show_guide is 2. Choosing to
        // close it in onClick sets guide to 1 and sends it to the server.
        if (mBean.ismaster == 1 || mBean.isadmin == 1) {
            if (mBean.show_guide == 2) {
                ll_task_admin.visibility = View.VISIBLE
            } else {
                ll_task_admin.visibility = View.GONE
            }
        } else ll_task_admin.visibility = View.GONE

        // For each show_* flag 2 means visible and 1 means hidden; the divider view next to an
        // entry follows it.
        if (mBean.show_activity == 2) {
            tv_event.visibility = View.VISIBLE
            view_event.visibility = View.VISIBLE
        } else {
            tv_event.visibility = View.GONE
            view_event.visibility = View.GONE
        }

        if (mBean.show_live == 2) {
            tv_live.visibility = View.VISIBLE
            view_live.visibility = View.VISIBLE
        } else {
            tv_live.visibility = View.GONE
            view_live.visibility = View.GONE
        }

        if (mBean.show_members == 2) {
            tv_contacts.visibility = View.VISIBLE
        } else {
            tv_contacts.visibility = View.GONE
        }

        if (mBean.show_maipu == 2) {
            tv_communicate.visibility = View.VISIBLE
            view_communicate.visibility = View.VISIBLE
        } else {
            tv_communicate.visibility = View.GONE
            view_communicate.visibility = View.GONE
        }

        // The whole function bar is hidden only when all four entries are 1. Any other value,
        // including an unknown one, keeps the bar visible.
        if (mBean.show_activity == 1 && mBean.show_live == 1 && mBean.show_members == 1 &&
            mBean.show_maipu == 1
        )
            ll_function.visibility = View.GONE
        else ll_function.visibility = View.VISIBLE
    }

    /**
     * Only values 1 to 8 pick a toolbar color; any other poster value leaves the toolbar color as
     * it was.
     */
    private fun setTopBackground(position: Int) {
        when (position) {
            1 -> {
                toolbar_layout.setBackgroundColor(resources.getColor(R.color.background1))
                toolbar.setBackgroundColor(resources.getColor(R.color.background1))
            }
            2 -> {
                toolbar_layout.setBackgroundColor(resources.getColor(R.color.background2))
                toolbar.setBackgroundColor(resources.getColor(R.color.background2))
            }
            3 -> {
                toolbar_layout.setBackgroundColor(resources.getColor(R.color.background3))
                toolbar.setBackgroundColor(resources.getColor(R.color.background3))
            }
            4 -> {
                toolbar_layout.setBackgroundColor(resources.getColor(R.color.background4))
                toolbar.setBackgroundColor(resources.getColor(R.color.background4))
            }
            5 -> {
                toolbar_layout.setBackgroundColor(resources.getColor(R.color.background5))
                toolbar.setBackgroundColor(resources.getColor(R.color.background5))
            }
            6 -> {
                toolbar_layout.setBackgroundColor(resources.getColor(R.color.background6))
                toolbar.setBackgroundColor(resources.getColor(R.color.background6))
            }
            7 -> {
                toolbar_layout.setBackgroundColor(resources.getColor(R.color.background7))
                toolbar.setBackgroundColor(resources.getColor(R.color.background7))
            }
            8 -> {
                toolbar_layout.setBackgroundColor(resources.getColor(R.color.background8))
                toolbar.setBackgroundColor(resources.getColor(R.color.background8))
            }
        }
    }

    private fun showFloatButtonDialog() {
        val view = View.inflate(this, R.layout.dialog_create_event, null)
        val tvTopic = view.findViewById<TextView>(R.id.tv_topic)
        val tvCommunicate = view.findViewById<TextView>(R.id.tv_communicate)
        val tvActivity = view.findViewById<TextView>(R.id.tv_activity)
        val tvLive = view.findViewById<TextView>(R.id.tv_live)

        // Ordinary members do not see the communicate and live entries. Topic and activity stay
        // visible to everyone.
        if (isAdmin != 1 && isMaster != 1) {
            tvCommunicate.visibility = View.GONE
            tvLive.visibility = View.GONE
        } else tvLive.visibility = View.VISIBLE

        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, this)

        val window = dialog.window!!
        window.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true)  //设置外部点击取消

        tvTopic.setOnClickListener {
            startActivityForResult(
                Intent(this, CreateTopicActivity::class.java)
                    .putExtra("group_ids", groupId).putExtra("groupName", groupname)
                    .putExtra("isMaster", isMaster).putExtra("isAdmin", isAdmin)
                    .putExtra("fromGroupDetail", true), 2001
            )
            dialog.dismiss()
        }
        tvCommunicate.setOnClickListener {
            if (isMaster == 0 && isAdmin == 0) {
                "您不是群主或管理员".showToast()
            } else {
                // isAuth 2 means the group is certified, the same value that picks the certified
                // badge in loadGroupDetail. An uncertified group is sent to apply for it, and the
                // dialog stays open.
                if (isAuth != 2) {
                    "该社群还未认证，无法使用此功能".showToast()
                    startActivity(
                        Intent(this, ApplyGroupActivity::class.java)
                            .putExtra("groupName", groupname)
                    )
                } else {
                    startActivity(
                        Intent(
                            this, LaunchCommunicateActivity::class.java
                        ).putExtra("groupId", groupId).putExtra("isAdmin", isAdmin)
                            .putExtra("isMaster", isMaster).putExtra("groupName", groupname)
                    )
                    dialog.dismiss()
                }
            }
        }
        tvActivity.setOnClickListener {
            if (isAuth != 2) {
                "该社群还未认证，无法使用此功能".showToast()
                startActivity(
                    Intent(this, ApplyGroupActivity::class.java)
                        .putExtra("groupName", groupname)
                )
            } else {
                startActivity(
                    Intent(this, CreateActivityActivity::class.java)
                        .putExtra("group_ids", groupId)
                        .putExtra("groupName", groupname).putExtra("isMaster", isMaster)
                        .putExtra("isAdmin", isAdmin).putExtra("fromGroupDetail", false)
                )
                dialog.dismiss()
            }
        }
        tvLive.setOnClickListener {
            // isRealauth is read from preferences: 0 opens the base-info form, 1 and 3 open the
            // waiting or failed page with type 1 or 2, and 2 goes on to the group check. The
            // dialog closes in every case.
            when (isRealauth) {
                0 -> startActivity(Intent(this, AuthBaseInfoActivity::class.java))
                1 -> startActivity(
                    Intent(
                        this,
                        AuthWaitingOrFailActivity::class.java
                    ).putExtra("type", 1)
                )
                2 -> {
                    if (isAuth != 2) {
                        "该社群还未认证，无法使用此功能".showToast()
                        startActivity(
                            Intent(this, ApplyGroupActivity::class.java)
                                .putExtra("groupName", groupname)
                        )
                    } else
                        startActivity(
                            Intent(this, CreateLiveActivity::class.java)
                                .putExtra("groupName", groupname)
                                .putExtra("groupId", groupId)
                        )
                }
                3 -> startActivity(
                    Intent(
                        this,
                        AuthWaitingOrFailActivity::class.java
                    ).putExtra("type", 2)
                )
            }
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun showSettingDialog() {
        val view = View.inflate(this, R.layout.dialog_group_manage, null)
        val rlAudit = view.findViewById<RelativeLayout>(R.id.rl_audit)
        val tvAuditNum = view.findViewById<TextView>(R.id.tv_audit_num)
        val tvSoldOutNum = view.findViewById<TextView>(R.id.tv_sold_out_num)

        val rlSoldOut = view.findViewById<RelativeLayout>(R.id.rl_sold_out)
        val rlMember = view.findViewById<RelativeLayout>(R.id.rl_member)
        val rlExtendGroup = view.findViewById<RelativeLayout>(R.id.rl_extend_group)
        val view_extend_group = view.findViewById<View>(R.id.view_extend_group)
        val rlFunctionManage = view.findViewById<RelativeLayout>(R.id.rl_function_manage)
        val tvData = view.findViewById<TextView>(R.id.tv_data)
        val tvChangeInfo = view.findViewById<TextView>(R.id.tv_change_info)
        val tvJoinApply = view.findViewById<TextView>(R.id.tv_join_apply)
        val tvAuth = view.findViewById<TextView>(R.id.tv_auth)
        val ivFinish = view.findViewById<ImageView>(R.id.iv_finish)

        // 等级为3时隐藏拓展子群
        if (level == "3") {
            rlExtendGroup.visibility = View.GONE
            view_extend_group.visibility = View.GONE
        }
        // These badges use counts from the last loadGroupUnreadInfo and do not refresh while the
        // dialog is open.
        if (auditNum != 0) {
            tvAuditNum.text = auditNum.toString()
            tvAuditNum.visibility = View.VISIBLE
        } else tvAuditNum.visibility = View.GONE

        if (soldNum != 0) {
            tvSoldOutNum.text = soldNum.toString()
            tvSoldOutNum.visibility = View.VISIBLE
        } else tvSoldOutNum.visibility = View.GONE

        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, this)

        val window = dialog.window!!
        window.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true)  //设置外部点击取消

        rlAudit.setOnClickListener {
            // The dialog opens only for the master or an admin, so this flag is 1 whenever the
            // dialog can be reached.
            var isGroupAdmin = 0
            if (isAdmin == 1 || isMaster == 1) isGroupAdmin = 1
            startActivity(
                    Intent(this, MyAuditActivity::class.java).putExtra("isGroupAdmin", isGroupAdmin)
            )
            dialog.dismiss()
        }

        rlSoldOut.setOnClickListener {
            startActivity(
                    Intent(this, MySelloutActivity::class.java).putExtra("isGroupAdmin", 1).putExtra("groupId", groupId).putExtra("groupName", groupname)


            )
            dialog.dismiss()
        }

        rlFunctionManage.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    GroupFunctionSettingActivity::class.java
                ).putExtra("show_activity", show_activity)
                    .putExtra("show_live", show_live)
                    .putExtra("show_members", show_members)
                    .putExtra("show_maipu", show_maipu)
                    .putExtra("groupId", groupId).putExtra("isMaster", isMaster)
                    .putExtra("groupName", groupname)
            )
            dialog.dismiss()
        }

        rlMember.setOnClickListener {
            // Member management is for the master only; an admin gets a toast.
            if (isMaster == 1) {
                startActivity(
                    Intent(this, MemberManageActivity::class.java).putExtra("groupId", groupId)
                )
                dialog.dismiss()
            } else "仅群主可见".showToast()
        }

        rlExtendGroup.setOnClickListener {
            startActivity(
                Intent(this, ExtendGroupActivity::class.java).putExtra("isMaster", isMaster)
                    .putExtra("groupId", groupId).putExtra("groupName", groupname)
                    .putExtra("set_extend_public", set_extend_public)
            )
            dialog.dismiss()
        }

        tvData.setOnClickListener {
            // Uses the groupId from the launching intent, read again here instead of the field.
            // The two are the same value, since initData sets the field from that extra.
            startActivity(
                Intent(this, GroupDataActivity::class.java)
                    .putExtra("groupId", intent.getIntExtra("groupId", -1))
            )
            dialog.dismiss()
        }

        tvChangeInfo.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    UpdateGroupDetailActivity::class.java
                ).putExtra("groupId", groupId)
            )
            dialog.dismiss()
        }

        tvJoinApply.setOnClickListener {
            startActivity(
                Intent(this, ApplyListSettingActivity::class.java).putExtra("groupId", groupId)
            )
            dialog.dismiss()
        }

        tvAuth.setOnClickListener {
            startActivity(
                Intent(this, GroupOwnerPowerActivity::class.java)
                    .putExtra("set_extend_public", set_extend_public)
                    .putExtra("set_event_public", set_event_public)
                    .putExtra("set_interact_public", set_interact_public)
                    .putExtra("set_member_audit", set_member_audit)
                    .putExtra("set_group_public", set_group_public)
                    .putExtra("set_member_intro", set_member_intro)
                    .putExtra("set_member_intro_public", set_member_intro_public)
                    .putExtra("isChat", isChat)
                    .putExtra("groupId", groupId).putExtra("showGuide", guide)
                    .putExtra("isMaster", isMaster)
            )
            dialog.dismiss()
        }

        ivFinish.setOnClickListener { dialog.dismiss() }
        dialog.show()

    }

    /**
     * Every return to this screen reloads the detail, the unread counts and page 1, so changes
     * made in the settings, create or audit screens show up without a result callback.
     */
    override fun onResume() {
        super.onResume()
        mPresenter.getDetailInfo(groupId)
        mPresenter.getGroupUnread(groupId)
        // isRefresh is set before the request so loadData replaces itemList instead of appending
        // to it.
        isRefresh = true
        // Load more stays off while page 1 loads, so a scroll to the bottom cannot start a page-2
        // request that races the refresh; hideLoading or showError turns it back on.
        mAdapter.isEnableLoadMore = false
        page = 1
        mPresenter.request(groupId, page)
    }

    /**
     * Any FinishEvent closes this screen, including the one this activity posts itself after
     * leaving the group.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishEvent(event: FinishEvent) {
        finish()
    }

    //动态注册消息接收器
    private fun registerMessageReceiver() {
        mMessageReceiver = MessageReceiver()
        val filter = IntentFilter()
        filter.priority = 1000
        filter.addAction(MESSAGE_RECEIVED_ACTION)
        // The elvis throw only satisfies the nullable type; the receiver was just assigned one
        // line above.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver ?: throw NullPointerException(), filter)
    }

    /**
     * Any matching broadcast triggers a new unread count request for this group. Failures are
     * reported to Bugly instead of crashing the receiver.
     */
    inner class MessageReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.e("MessageReceiver收到消息推送:" + intent.action)
            try {
                if (MESSAGE_RECEIVED_ACTION == intent.action) {
                    mPresenter.getGroupUnread(groupId)
                }
            } catch (e: Exception) {
                CrashReport.postCatchedException(e)
            }
        }
    }

    /**
     * Start and cancel are ignored; only a result or an error shows a toast.
     */
    val umShareListener = object : UMShareListener {
        override fun onStart(share_media: SHARE_MEDIA?) {
        }

        override fun onResult(share_media: SHARE_MEDIA?) {
            "分享成功".showToast()
        }

        override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
            "分享失败啦".showToast()
        }

        override fun onCancel(share_media: SHARE_MEDIA?) {
        }
    }

    /**
     * Shares the group itself with the fields copied in loadGroupDetail, so it needs the detail to
     * have loaded first; before that the link and title are empty strings.
     */
    private fun share() {
        val layout = View.inflate(this, R.layout.dialog_share, null)
        val tvWeiXin = layout.findViewById(R.id.tv_wei_xin) as TextView
        val tvCircle = layout.findViewById(R.id.tv_circle) as TextView
        val tvDD = layout.findViewById(R.id.tv_dd) as TextView
        // Cast to a nullable type, so a layout with no download entry just skips that listener.
        val tvDownload = layout.findViewById(R.id.tv_download) as TextView?
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)

        CommonUtil.removeSelfFromParent(layout)

        dialog.setContentView(layout)
        CommonUtil.setDialogWidth(dialog, this)

        //获取对话框所在的窗体
        val dialogWindow = dialog.window
        dialogWindow?.setGravity(Gravity.BOTTOM)

        dialog.setCanceledOnTouchOutside(true)  //设置外部点击取消
        dialog.show()

        val web = UMWeb(shareUrl)
        web.title = groupname
        web.setThumb(UMImage(this, shareImage))
        if (desc.isEmpty()) web.description = resources.getString(R.string.slogan)
        else web.description = desc

        tvWeiXin.setOnClickListener {
            ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(web)
                .setCallback(umShareListener)
                .share()
            dialog.dismiss()
        }

        tvCircle.setOnClickListener {
            ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .setCallback(umShareListener)
                .share()
            dialog.dismiss()
        }

        tvDD.setOnClickListener {
            ShareAction(this).setPlatform(SHARE_MEDIA.DINGTALK).withMedia(web).setCallback(umShareListener).share()
            dialog.dismiss()
        }

        tvDownload?.setOnClickListener {
            startActivity(
                Intent(
                    this, WebViewActivity::class.java
                ).putExtra("type", 9).putExtra("url", shareImg)
            )
            dialog.dismiss()
        }
    }
}
