/*
 * Shows a group's permission switches and sends changes through GroupOwnerPowerPresenter. initData
 * copies the current settings from the launching Intent into fields. initView reads those fields,
 * so initData must run first. Each of the first eight toggles rewrites its own field and resends
 * the whole set of flags with setPower; changeSuccess then broadcasts those values as a
 * RefreshPowerEvent. Only an owner (isMaster == 1) gets the option to dissolve the group, and
 * quitSuccess clears the stored group ids, posts FinishEvent and closes the screen.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.FinishEvent
import com.tallalia.amazingcircle.event.RefreshPowerEvent
import com.tallalia.amazingcircle.mvp.contract.GroupOwnerPowerContract
import com.tallalia.amazingcircle.mvp.presenter.GroupOwnerPowerPresenter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.MyActionSheetDialog
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.activity_groupowner_power.*
import org.greenrobot.eventbus.EventBus

class GroupOwnerPowerActivity : BaseActivity(), View.OnClickListener,
    GroupOwnerPowerContract.View {
    /**
     * Created on first use; initData attaches this activity as its view before any toggle can call
     * it.
     */
    val mPresenter by lazy { GroupOwnerPowerPresenter() }
    /**
     * Only the value 1 counts as owner, so the default -1 or any other value shows the shades and
     * hides the dissolve option.
     */
    private var isMaster: Int = -1
    var groupId = -1
    /**
     * Each set_* flag and isChat uses 1 for on and 0 for off, both in the extras and in what
     * setPower receives.
     */
    private var set_extend_public: Int = 0
    private var set_event_public: Int = 0
    private var set_interact_public: Int = 0
    private var set_member_audit: Int = 0
    private var set_group_public: Int = 0
    private var set_member_intro: Int = 0
    private var set_member_intro_public: Int = 0
    private var isChat: Int = 0
    /**
     * Unlike the other flags, 2 means on; toggling writes 2 or 1, while the missing-extra default
     * 0 shows the switch as off.
     */
    private var guide: Int = 0
    /**
     * Both ids are read and written through Preference under the given keys, with -1 as the
     * default and as the value quitSuccess writes to clear them.
     */
    private var savedGroupId by Preference("groupId", -1)
    private var groupId2 by Preference("group_id2", -1)
    override fun attachLayoutRes(): Int {
        return R.layout.activity_groupowner_power
    }

    override fun initData() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f).navigationBarDarkIcon(true, 0.2f).init()
        mPresenter.attachView(this)
        // A missing extra leaves -1, which is passed unchanged to setPower, showControl and
        // deleteGroup.
        groupId = intent.getIntExtra("groupId", -1)
        isMaster = intent.getIntExtra("isMaster", -1)
        set_extend_public = intent.getIntExtra("set_extend_public", 0)
        set_event_public = intent.getIntExtra("set_event_public", 0)
        set_interact_public = intent.getIntExtra("set_interact_public", 0)
        set_member_audit = intent.getIntExtra("set_member_audit", 0)
        set_group_public = intent.getIntExtra("set_group_public", 0)
        set_member_intro = intent.getIntExtra("set_member_intro", 0)
        set_member_intro_public = intent.getIntExtra("set_member_intro_public", 0)
        isChat = intent.getIntExtra("isChat", 0)
        guide = intent.getIntExtra("showGuide", 0)
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        iv_more.setOnClickListener(this)
        iv_shade.setOnClickListener(this)
        iv_shade2.setOnClickListener(this)
        iv_shade3.setOnClickListener(this)
        iv_shade4.setOnClickListener(this)
        iv_shade5.setOnClickListener(this)
        ll_muban.setOnClickListener(this)
        // Initial states are set before any listener is attached below, so these calls cannot
        // trigger setPower.
        if (set_extend_public == 1) {
            toggle.toggleOn()
        } else {
            toggle.toggleOff()
        }
        if (set_event_public == 1) {
            toggle2.toggleOn()
        } else {
            toggle2.toggleOff()
        }
        if (set_interact_public == 1) {
            toggle3.toggleOn()
        } else {
            toggle3.toggleOff()
        }
        if (set_member_audit == 1) {
            toggle4.toggleOn()
        } else {
            toggle4.toggleOff()
        }
        if (set_group_public == 1) {
            toggle5.toggleOn()
        } else {
            toggle5.toggleOff()
        }
        if (set_member_intro == 1) {
            toggle6.toggleOn()
        } else {
            toggle6.toggleOff()
        }
        if (set_member_intro_public == 1) {
            toggle7.toggleOn()
        } else {
            toggle7.toggleOff()
        }
        if (isChat == 1) {
            toggle8.toggleOn()
        } else {
            toggle8.toggleOff()
        }
        if (guide == 2) {
            toggle9.toggleOn()
        } else {
            toggle9.toggleOff()
        }
        // Every listener updates only its own field and then sends all eight flags, so the request
        // always carries the full local snapshot. For example, switching toggle3 on while the
        // others are off sends (0, 0, 1, 0, 0, 0, 0, 0, groupId).
        toggle.setOnToggleChanged {
            set_extend_public = if (it) 1 else 0
            mPresenter.setPower(
                set_extend_public,
                set_event_public,
                set_interact_public,
                set_member_audit,
                set_group_public,
                set_member_intro,
                set_member_intro_public,
                isChat,
                groupId
            )
        }
        toggle2.setOnToggleChanged {
            set_event_public = if (it) 1 else 0
            mPresenter.setPower(
                set_extend_public,
                set_event_public,
                set_interact_public,
                set_member_audit,
                set_group_public,
                set_member_intro,
                set_member_intro_public,
                isChat,
                groupId
            )
        }
        toggle3.setOnToggleChanged {
            set_interact_public = if (it) 1 else 0
            mPresenter.setPower(
                set_extend_public,
                set_event_public,
                set_interact_public,
                set_member_audit,
                set_group_public,
                set_member_intro,
                set_member_intro_public,
                isChat,
                groupId
            )
        }
        toggle4.setOnToggleChanged {
            set_member_audit = if (it) 1 else 0
            mPresenter.setPower(
                set_extend_public,
                set_event_public,
                set_interact_public,
                set_member_audit,
                set_group_public,
                set_member_intro,
                set_member_intro_public,
                isChat,
                groupId
            )
        }
        toggle5.setOnToggleChanged {
            set_group_public = if (it) 1 else 0
            mPresenter.setPower(
                set_extend_public,
                set_event_public,
                set_interact_public,
                set_member_audit,
                set_group_public,
                set_member_intro,
                set_member_intro_public,
                isChat,
                groupId
            )
        }
        toggle6.setOnToggleChanged {
            set_member_intro = if (it) 1 else 0
            mPresenter.setPower(
                set_extend_public,
                set_event_public,
                set_interact_public,
                set_member_audit,
                set_group_public,
                set_member_intro,
                set_member_intro_public,
                isChat,
                groupId
            )
        }
        toggle7.setOnToggleChanged {
            set_member_intro_public = if (it) 1 else 0
            mPresenter.setPower(
                set_extend_public,
                set_event_public,
                set_interact_public,
                set_member_audit,
                set_group_public,
                set_member_intro,
                set_member_intro_public,
                isChat,
                groupId
            )
        }
        toggle8.setOnToggleChanged {
            isChat = if (it) 1 else 0
            mPresenter.setPower(
                set_extend_public,
                set_event_public,
                set_interact_public,
                set_member_audit,
                set_group_public,
                set_member_intro,
                set_member_intro_public,
                isChat,
                groupId
            )
        }
        // The guide switch does not go through setPower. It calls showControl with groupId and a
        // fixed 1 for both on and off, and guide is not part of RefreshPowerEvent.
        toggle9.setOnToggleChanged {
            guide = if (it) 2 else 1
            mPresenter.showControl(groupId, 1)
        }
        // Non-owners see shades over the settings
        if (isMaster != 1) {
            // iv_shade to iv_shade5 are registered with this click listener, but onClick has no
            // branch for them, so a tap on them does nothing. iv_shade6 to iv_shade9 get no
            // listener.
            iv_shade.visibility = View.VISIBLE
            iv_shade2.visibility = View.VISIBLE
            iv_shade3.visibility = View.VISIBLE
            iv_shade4.visibility = View.VISIBLE
            iv_shade5.visibility = View.VISIBLE
            iv_shade6.visibility = View.VISIBLE
            iv_shade7.visibility = View.VISIBLE
            iv_shade8.visibility = View.VISIBLE
            iv_shade9.visibility = View.VISIBLE
        } else {
            iv_shade.visibility = View.GONE
            iv_shade2.visibility = View.GONE
            iv_shade3.visibility = View.GONE
            iv_shade4.visibility = View.GONE
            iv_shade5.visibility = View.GONE
            iv_shade6.visibility = View.GONE
            iv_shade7.visibility = View.GONE
            iv_shade8.visibility = View.GONE
            iv_shade9.visibility = View.GONE
        }
    }

    override fun start() {
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            R.id.ll_muban -> {
                startActivity(Intent(this, UserTempleActivity::class.java))
            }
            R.id.iv_more -> {
                // Dissolving takes two steps. The red action-sheet item opens a confirmation
                // dialog, and deleteGroup runs only from that dialog's positive callback.
                if (isMaster == 1) {
                    MyActionSheetDialog(this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem(
                            "解散该群",
                            MyActionSheetDialog.SheetItemColor.Red,
                            MyActionSheetDialog.OnSheetItemClickListener { _ ->
                                DialogUtil.getGroupDialog(
                                    this,
                                    "确定要解散该社群？",
                                    "解散社群后，所有相关内容都将被删除，此操作不可撤回。",
                                    DialogInterface.OnClickListener { _, _ ->
                                        mPresenter.deleteGroup(groupId)
                                    }).show()
                            })
                        .show()
                }
            }
        }
    }

    /**
     * Loading callbacks are left empty, so no progress indicator appears during presenter
     * requests.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Presenter errors appear only as a toast. The toggle keeps its new position, and the local
     * field keeps its new value.
     */
    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * Clears both stored group ids to -1 and posts FinishEvent(true) before finishing, so other
     * subscribers can react to the dissolved group.
     */
    override fun quitSuccess(msg: String) {
        showToast(msg)
        groupId2 = -1
        savedGroupId = -1
        EventBus.getDefault().post(FinishEvent(true))
        finish()
    }

    /**
     * Posts the field values held when the callback runs, which can include toggles changed after
     * the request that succeeded was sent.
     */
    override fun changeSuccess() {
        EventBus.getDefault().post(
            RefreshPowerEvent(
                set_extend_public, set_event_public, set_interact_public,
                set_member_audit, set_group_public, set_member_intro, set_member_intro_public, isChat
            )
        )
    }

}
