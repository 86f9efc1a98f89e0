/*
 * Shows one user's request to join a group (name, avatar, verified badge, group name, source) with
 * the replies exchanged so far and, when present, a list of items, and lets the viewer reply,
 * approve or decline. Launch data travels as extras written by actionStart and read back in
 * initData. start asks the presenter for the reply list, and resultReplyList refills the two lists
 * that back the adapters. Replies typed in ReplyDialog return through actionGiveCode and each
 * success reloads the list. Approval goes through the presenter, decline calls the service
 * directly, and both approval callbacks post AuditSuccessEvent before closing.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.AuditSuccessEvent
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.contract.ReplyGroupContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.ReplyList
import com.tallalia.amazingcircle.mvp.presenter.ReplyGroupPresenter
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.adapter.ApplyItemAdapter
import com.tallalia.amazingcircle.ui.adapter.ReplyAdapter
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.ReplyDialog
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

import kotlinx.android.synthetic.main.activity_reply_group.*

import org.greenrobot.eventbus.EventBus

/**
 * Serves as the presenter's view, the click handler for its own buttons and the callback target of
 * ReplyDialog, so all user actions and server results meet here.
 */
class ReplyGroupActivity : BaseActivity(), View.OnClickListener, ReplyGroupContract.View, ReplyDialog.GiveActionCallBack {

    /**
     * These list instances are handed to the adapters once and are cleared and refilled in place,
     * so each adapter keeps seeing the current data after a notify call.
     */
    private var replyList = ArrayList<ReplyList.DataBean.ReplylistBean>()
    private var applyList = ArrayList<ReplyList.DataBean.ItemlistBean>()

    /**
     * Fields below start at placeholder values and are overwritten from the launch intent in
     * initData.
     */
    private var user_identifted = -1
    private var user_id = -1
    /**
     * Stored preference read under key "userId" (default 0); it is not the same value as user_id,
     * which identifies the requesting user from the intent, and it is only passed to
     * auditsFromMessage.
     */
    @get:JvmName("getUserIdPref") @set:JvmName("setUserIdPref") private var userId by Preference("userId", 0)
    private var from_mid = -1
    private var state = -1 // 0 pending, 2 agreed, 4 expired
    private var group_name = ""
    private var user_name = ""
    private var user_avatar = ""
    private var good_id = 0
    private var group_id = 0

    private val linearLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this) }
    private val mAdapter: ReplyAdapter by lazy { ReplyAdapter(replyList, R.layout.item_reply) }
    private val mApplyAdapter: ApplyItemAdapter by lazy { ApplyItemAdapter(applyList, R.layout.item_apply_info) }
    /**
     * attachView in initView must run before start issues its first request.
     */
    private val mPresenter: ReplyGroupPresenter by lazy { ReplyGroupPresenter() }

    companion object {
        val GROUP_NAME: String = "GROUP_NAME"
        val USER_NAME: String = "USER_NAME"
        val USER_ID: String = "USER_ID"
        val USER_AVATAR: String = "USER_AVATAR"
        val USER_IDENTIFIED: String = "USER_IDENTIFIED"
        val GROUP_ID: String = "GROUP_ID"
        val GOOD_ID: String = "GOOD_ID"
        val STATE: String = "STATE"
        val FROM_MID: String = "FROM_MID"

        /**
         * Each argument is stored under the matching companion key, and initData reads the same
         * keys, so a renamed key must change in both places.
         */
        fun actionStart(context: Context, group_name: String, user_name: String, user_avatar: String, user_identifted: Int, user_id: Int, group_id: Int, good_id: Int, state: Int, from_mid: Int) {
            val intent: Intent = Intent()
            intent.setClass(context, ReplyGroupActivity::class.java)
            intent.putExtra(GROUP_NAME, group_name)
            intent.putExtra(USER_NAME, user_name)
            intent.putExtra(USER_ID, user_id)
            intent.putExtra(STATE, state)
            intent.putExtra(GROUP_ID, group_id)
            intent.putExtra(GOOD_ID, good_id)
            intent.putExtra(USER_AVATAR, user_avatar)
            intent.putExtra(USER_IDENTIFIED, user_identifted)
            intent.putExtra(FROM_MID, from_mid)
            context.startActivity(intent)

        }


    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_reply_group
    }

    override fun initData() {
        user_identifted = intent.getIntExtra(USER_IDENTIFIED, -1)
        user_avatar = intent.getStringExtra(USER_AVATAR)
        user_name = intent.getStringExtra(USER_NAME)
        user_id = intent.getIntExtra(USER_ID, -1)
        state = intent.getIntExtra(STATE, -1)
        group_id = intent.getIntExtra(GROUP_ID, -1)
        good_id = intent.getIntExtra(GOOD_ID, 0)
        from_mid = intent.getIntExtra(FROM_MID, -1)
        group_name = intent.getStringExtra(GROUP_NAME)
        tv_name.text = user_name
        // Only 0 selects the community-source label; any other value, including the -1 default,
        // selects the activity-source label.
        if (from_mid == 0) {
            tv_from.text = "来源：通过社群"
        } else {
            tv_from.text = "来源：通过活动"
        }
        tv_groupname.text = "“$group_name”"
        GlideApp.with(this).load("" + user_avatar).into(civ_avatar)
        if (user_identifted == 1) {
            iv_identified.visibility = View.VISIBLE
        } else {
            iv_identified.visibility = View.GONE
        }
        // Only state 0 registers the confirm click listener, so in states 2 and 4 tapping it does
        // nothing; any other state keeps the layout's default button text.
        when (state) {
            0 -> {
                bt_confirm.text = "同意加入"
                bt_confirm.setTextColor(resources.getColor(R.color.white))
                bt_confirm.setOnClickListener(this)
            }
            2 -> {
                bt_confirm.text = "已同意"
                bt_confirm.setTextColor(resources.getColor(R.color.color_99))
            }
            4 -> {
                bt_confirm.text = "已过期"
                bt_confirm.setTextColor(resources.getColor(R.color.color_99))
            }
        }
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        tv_call_back.setOnClickListener(this)
        bt_cancel.setOnClickListener(this)
        mPresenter.attachView(this)

    }

    override fun start() {
        // The adapters below are already bound to replyList and applyList, so the result only has
        // to fill those lists and notify.
        mPresenter.requestReplyList(user_id, group_id)
        rv_chat.layoutManager = linearLayoutManager
        rv_chat.itemAnimator = DefaultItemAnimator()
        rv_chat.setHasFixedSize(true)
        rv_chat.adapter = mAdapter
        // setEmptyView with a layout id inflates against the bound RecyclerView, so binding comes
        // first.
        mAdapter.bindToRecyclerView(rv_chat)
        mAdapter.setEmptyView(R.layout.no_order)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mApplyAdapter
        mApplyAdapter.bindToRecyclerView(recyclerView)
    }


    override fun resultReplyList(result: ReplyList) {
        replyList.clear()
        replyList.addAll(result.data.replylist)
        mAdapter.notifyDataSetChanged()
        // When isitem is not 1 the item list and divider are hidden, but applyList keeps whatever
        // it held before.
        if (result.data.isitem == 1) {
            recyclerView.visibility = View.VISIBLE
            viewline.visibility = View.VISIBLE
            applyList.clear()
            applyList.addAll(result.data.itemlist)
            mApplyAdapter.notifyDataSetChanged()
        } else {
            recyclerView.visibility = View.GONE
            viewline.visibility = View.GONE
        }
    }

    /**
     * The reply result body is ignored; the whole list is requested again so the new reply appears
     * in server order.
     */
    override fun replyResult(baseBean: BaseBean) {
        mPresenter.requestReplyList(user_id, group_id)
    }

    /**
     * msg is ignored and a fixed toast is shown, while loadMessage shows the server's text; both
     * notify listeners of AuditSuccessEvent and close.
     */
    override fun loadAudit(msg: String) {
        EventBus.getDefault().post(AuditSuccessEvent())
        showToast("已同意")
        finish()
    }

    override fun loadMessage(msg: String) {
        EventBus.getDefault().post(AuditSuccessEvent())
        showToast(msg)
        finish()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)

    }

    /**
     * Only code 1 sends the reply; any other code from the dialog is dropped.
     */
    override fun actionGiveCode(code: Int, content: String) {
        if (code == 1) {
            mPresenter.reply(user_id, group_id, content);
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_call_back -> {
                val dialog = ReplyDialog(this, R.style.ActionSheetDialogStyle, this);
                dialog.show()
            }
            R.id.iv_finish -> {
                finish()
            }
            R.id.bt_confirm -> {
                // from_mid decides the approval route: 0 audits by user and group id, any other
                // value audits by good_id with action 2 and the stored userId.
                if (from_mid == 0)
                    mPresenter.auditPerson(user_id, group_id)
                else
                    mPresenter.auditsFromMessage(good_id, 2, userId)

            }
            R.id.bt_cancel -> {
                // Decline sends 2 as the third argument, runs the call on the IO scheduler,
                // delivers the result on the main thread and retries through RetryWithDelay. A
                // response with code 0 closes the screen without posting AuditSuccessEvent, any
                // other code shows the server message, and a thrown error goes to ApiErrorHelper.
                RetrofitManager.getService().auditPerson(user_id, group_id, 2)
                        .compose(SchedulerUtils.ioToMain())
                        .retryWhen(RetryWithDelay())
                        .subscribe({ results ->
                            if (results.code == 0) {
                                finish()
                            } else {
                                showError(results.msg)
                            }
                        }, { t: Throwable ->
                            ApiErrorHelper.handleCommonError(App.context, t)
                        })


            }

        }
    }

}
