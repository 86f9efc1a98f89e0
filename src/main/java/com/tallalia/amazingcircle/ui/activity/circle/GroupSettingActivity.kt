/*
 * Shows a group's first-level settings menu and sends each row to its own sub-screen, passing the
 * group's current data along as Intent extras. start reads groupId, is_group_auth and ismain from
 * the launching Intent and asks GroupSettingPresenter for the group detail. loadGroupDetail then
 * copies that detail into the activity's fields, and onClick reads those fields when it builds
 * each Intent. EventBus keeps the fields current: RefreshPowerEvent overwrites the permission
 * flags in place, and RefreshGroupSettingEvent fetches the whole detail again. Actions gated on
 * isMaster == 1 refuse until the detail has arrived, and the more menu offers disbanding when
 * isMaster is 1 and leaving otherwise.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.FinishEvent
import com.tallalia.amazingcircle.event.RefreshGroupSettingEvent
import com.tallalia.amazingcircle.event.RefreshPowerEvent
import com.tallalia.amazingcircle.mvp.contract.GroupSettingContract
import com.tallalia.amazingcircle.mvp.model.bean.NewGroupDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.OrderGroupsBean
import com.tallalia.amazingcircle.mvp.presenter.GroupSettingPresenter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.MyActionSheetDialog
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.activity_groupsetting.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * description：圈子的一级菜单
 */
class GroupSettingActivity: BaseActivity(), View.OnClickListener, GroupSettingContract.View {

    /**
     * Defaults below hold until the group's detail arrives (loadGroupDetail) or RefreshPowerEvent writes them.
     */
    private var isChat: Int = 0
    private var is_group_auth: Int = 0
    private var ismain: Int = 0
    private var memberNum: Int = 0

    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_groupsetting
    }

    /**
     * Built lazily on first access; initData attaches this activity to it as the contract's View.
     */
    private val mPresenter by lazy { GroupSettingPresenter() }

    override fun initData() {
        mPresenter.attachView(this)
    }

    override fun initView() {
        // Dark status-bar font and dark navigation icons are chosen to stay readable against the
        // white navigation bar.
        ImmersionBar.with(this).statusBarView(R.id.status_bar)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true,0.2f)//原理：如果当前设备支持状态栏字体变色，会设置状态栏字体为黑色，如果当前设备不支持状态栏字体变色，会使当前状态栏加上透明度，否则不执行透明度
            .navigationBarDarkIcon(true,0.2f).init()

        iv_finish.setOnClickListener(this)
        iv_more.setOnClickListener(this)
        ll_edit.setOnClickListener(this)
        ll_member.setOnClickListener(this)
        ll_extend_group.setOnClickListener(this)
        ll_limits.setOnClickListener(this)
        ll_rule.setOnClickListener(this)
        ll_shop.setOnClickListener(this)
        ll_shop_manage.setOnClickListener(this)
        ll_member_manage.setOnClickListener(this)
        ll_type.setOnClickListener(this)
    }

    override fun start() {
        // A missing extra leaves groupId at -1, and that value is still sent to getDetailInfo.
        groupId = intent.getIntExtra("groupId",-1)
        is_group_auth = intent.getIntExtra("is_group_auth",0)
        ismain = intent.getIntExtra("ismain",0)
        mPresenter.getDetailInfo(groupId)
        // Only ismain == 1 shows the member-management row; a missing extra reads as 0 and hides
        // it. Its click handler still checks isMaster separately.
        if (ismain == 1){
            ll_member_manage.visibility = View.VISIBLE
        }else{
            ll_member_manage.visibility = View.GONE
        }
    }

    /**
     * Loading states and plain messages are ignored here; errors are the only presenter feedback
     * shown to the user.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showMessage(msg: String) {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * FinishEvent(true) is posted before finish so other subscribers to that event can react to
     * leaving the group.
     */
    override fun quitSuccess(msg: String) {
        showToast(msg)
        EventBus.getDefault().post(FinishEvent(true))
        finish()
    }

    /**
     * Runs once after start and again on each RefreshGroupSettingEvent, replacing every cached
     * field each time. The "" + prefix turns each value into a String, so a null becomes the text
     * "null"; rules uses ?: and becomes empty instead.
     */
    override fun loadGroupDetail(mBean: NewGroupDetailBean.DataBean) {
        isMaster = mBean.ismaster
        isAdmin = mBean.isadmin
        isChat = mBean.ischat
        is_group_auth = mBean.is_group_auth
        // Read only by the disband check in the more menu.
        memberNum = mBean.membernum
        mode = mBean.mode
        avatar = "" + mBean.avatar
        headImage = "" + mBean.headimg
        groupname = "" + mBean.groupname
        typeNanme = "" + mBean.typename
        desc = "" + mBean.groupdesc
        lat = "" + mBean.lat
        lng = "" + mBean.lng
        address = "" + mBean.fulladdress
        mapAddress = "" + mBean.map_address
        rules = mBean.rules ?: ""
        set_member_intro = mBean.set_member_intro
        set_member_intro_public = mBean.set_member_intro_public
        set_event_public = mBean.set_event_public
        set_interact_public = mBean.set_interact_public
        set_member_audit = mBean.set_member_audit
        set_extend_public = mBean.set_extend_public
        set_group_public = mBean.set_group_public
    }

    override fun loadOrderInfo(mBean: OrderGroupsBean) {
    }

    /**
     * isMaster and isAdmin start at -1, so owner-only actions (edit, member management, disband)
     * are refused until the group's detail says otherwise.
     */
    private var isMaster = -1
    private var isAdmin = -1
    /**
     * Forwarded to the edit screen as the isNeedPay extra.
     */
    private var mode = 1  // 收费模式
    private var avatar = ""
    private var headImage = ""
    private var groupname = ""
    private var typeNanme = ""
    private var desc = ""//简介
    private var rules = ""//规则
    private var filtRules = ""//去掉换行的规则
    /**
     * Stays -1 until start reads the extra.
     */
    private var groupId = -1
    //成员介绍权限
    private var set_member_intro:Int = 0
    //成员公开显示
    private var set_member_intro_public = 0
    //社群内活动
    private var set_event_public: Int = 0
    //成员才能互动的模块
    private var set_interact_public:Int = 0
    //审核成员的权限
    private var set_member_audit:Int = 0
    //拓展社群
    private var set_extend_public:Int = 0
    //社群信息的互动
    private  var set_group_public:Int = 0
    private var lat = ""
    private var lng = ""
    private var address = ""
    private var mapAddress = ""

    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when (v?.id){
            R.id.iv_finish ->{
                finish()
            }
            R.id.ll_edit ->{
                // The groupId sent here is read again from the Intent with default 0, not taken
                // from the groupId field.
                if (isMaster == 1){
                    startActivity(
                        Intent(this,CreateAndEditCommunityActivity::class.java)
                            .putExtra("groupId", intent.getIntExtra("groupId",0))
                            .putExtra("poster", headImage)
                            .putExtra("groupName", groupname)
                            .putExtra("typeName", typeNanme)
                            .putExtra("desc", desc)
                            .putExtra("isNeedPay", mode)
                            .putExtra("lat", lat)
                            .putExtra("lng", lng)
                            .putExtra("address", address)
                            .putExtra("mapAddress", mapAddress)
                    )
                }else{
                    showToast("暂无权限")
                }

            }
            // The screen receives isMaster and set_extend_public as they are cached here.
            R.id.ll_extend_group ->{
                startActivity(
                    Intent(this,ExtendGroupActivity::class.java)
                        .putExtra("isMaster", isMaster)
                        .putExtra("groupId", groupId)
                        .putExtra("groupName", groupname)
                        .putExtra("set_extend_public", set_extend_public)
                )
            }
            R.id.ll_limits ->{
                // Sends all seven set_ flags plus isChat. If a RefreshPowerEvent arrived after the
                // detail loaded, these are the event's values.
                startActivity(
                    Intent(this,GroupOwnerPowerActivity::class.java)
                        .putExtra("set_extend_public", set_extend_public)
                        .putExtra("set_event_public", set_event_public)
                        .putExtra("set_interact_public", set_interact_public)
                        .putExtra("set_member_audit", set_member_audit)
                        .putExtra("set_group_public", set_group_public)
                        .putExtra("set_member_intro", set_member_intro)
                        .putExtra("set_member_intro_public", set_member_intro_public)
                        .putExtra("isChat", isChat)
                        .putExtra("groupId", groupId)
                        .putExtra("isMaster", isMaster)
                )
            }
            R.id.ll_rule ->{
                // Sends both isMaster and isAdmin, so the rules screen gets both role values.
                startActivity(
                    Intent(this,GroupRuleActivity::class.java)
                        .putExtra("groupId", groupId)
                        .putExtra("rules", rules)
                        .putExtra("isMaster", isMaster)
                        .putExtra("isAdmin", isAdmin)
                )
            }
            R.id.ll_shop ->{
                startActivity(
                    Intent(this, ShopSettingActivity::class.java)
                        .putExtra("groupId", groupId)
                )
            }
            R.id.ll_shop_manage ->{
                startActivity(
                    Intent(this,ShopManageActivity::class.java)
                        .putExtra("groupId", groupId)
                )
            }
            R.id.ll_member_manage ->{
                // The row can be visible because ismain == 1, yet a tap still shows this toast
                // while isMaster is not yet 1, for example before the detail has loaded.
                if (isMaster == 1){
                    startActivity(Intent(this,MemberManageActivity::class.java).putExtra("groupId", groupId))
                }else{
                    showToast("仅群主可见")
                }
            }
            R.id.ll_member ->{
            }
            R.id.ll_type ->{
                startActivity(
                    Intent(this,SetGroupTagActivity::class.java)
                        .putExtra("groupId", groupId)
                )
            }
            R.id.iv_more ->{
                // With isMaster == 1 the sheet offers disbanding; any other value, including the
                // initial -1, offers leaving.
                if (isMaster == 1){
                    MyActionSheetDialog(this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem(
                            "解散该群",
                            MyActionSheetDialog.SheetItemColor.Red,
                            MyActionSheetDialog.OnSheetItemClickListener {
                                DialogUtil.getGroupDialog(this,"确定要解散该社群？","解散社群后，所有相关内容都将被删除，此操作不可撤回。", DialogInterface.OnClickListener { _, _ ->
                                    if (memberNum == 1){
                                        mPresenter.deleteGroup(groupId)
                                    }else{
                                        DialogUtil.getMessageDialog(this,"当前社群体系下有相关衍生群或社群成员，不能解散该社群。", DialogInterface.OnClickListener { _, _ ->

                                        }).show()
                                    }

                                })
                                    .show()
                            }
                        ).show()
                }else{
                    MyActionSheetDialog(this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem(
                            "退出该群",
                            MyActionSheetDialog.SheetItemColor.Red,
                            MyActionSheetDialog.OnSheetItemClickListener {
                                // Leaving needs only this one confirmation, with no member-count
                                // check.
                                DialogUtil.getGroupDialog(this,"确定要退出该社群？","退出社群后，您发布的内容仍然会在社群中显示，除非您将其删除。", DialogInterface.OnClickListener { _, _ ->
                                    mPresenter.quitGroup(groupId)
                                })
                                    .show()

                            }
                        ).show()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshEvent(event: RefreshPowerEvent) {
        set_extend_public = event.set_extend_public
        set_event_public = event.set_event_public
        set_interact_public = event.set_interact_public
        set_member_audit = event.set_member_audit
        set_group_public = event.set_group_public
        set_member_intro = event.set_member_intro
        set_member_intro_public = event.set_member_intro_public
        isChat = event.ischat
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshGroupSettingEvent(event: RefreshGroupSettingEvent) {
        mPresenter.getDetailInfo(groupId)
    }
}
