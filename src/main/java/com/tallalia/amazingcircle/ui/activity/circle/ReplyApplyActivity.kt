/*
 * Shows a user's application to join a group along with the replies on it, and lets the user add a
 * reply. actionStart packs the launch data into intent extras, and initData reads them back into
 * fields. start asks the presenter for the reply list and wires the RecyclerView. The presenter
 * answers through resultReplyList, which refills the list the adapter shows. A reply sent from
 * ReplyDialog goes to the presenter, and replyResult then requests the list again.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.contract.ReplyGroupContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.ReplyList
import com.tallalia.amazingcircle.mvp.presenter.ReplyGroupPresenter
import com.tallalia.amazingcircle.ui.adapter.ReplyAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.ReplyDialog
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.activity_reply_apply.*

/**
 * 申请回复页面
 */
class ReplyApplyActivity : BaseActivity(), View.OnClickListener, ReplyGroupContract.View, ReplyDialog.GiveActionCallBack {

    // The adapter is built over this same list object, so updates must change its contents in
    // place; assigning a new list would leave the adapter showing the old one.
    private var replyList = arrayListOf<ReplyList.DataBean.ReplylistBean>()
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }
    private val mAdapter: ReplyAdapter by lazy {
        ReplyAdapter(replyList, R.layout.item_reply)
    }
    // -1 also serves as the fallback when initData finds no matching extra.
    private var user_id = -1
    private var group_id = -1
    private var state = -1
    private var group_name =""
    private var price =""
    private var user_avatar = ""
    companion object {
        /**
         * The extra keys written here are the companion constants that initData reads, so a key
         * must be changed in both places together.
         */
        fun actionStart(context: Context,
                        group_name:String,
                        user_avatar:String,
                        user_id:Int,
                        group_id:Int,
                        state:Int,
                        price:String) {
            val intent = Intent()
            intent.setClass(context, ReplyApplyActivity::class.java)
            intent.putExtra(GROUP_NAME, group_name)
            intent.putExtra(USER_AVATAR, user_avatar)
            intent.putExtra(USER_ID, user_id)
            intent.putExtra(GROUP_ID, group_id)
            intent.putExtra(STATE, state)
            intent.putExtra(PRICE, price)

            context.startActivity(intent)
        }
        val GROUP_NAME = "GROUP_NAME"
        val USER_AVATAR = "USER_AVATAR"
        val USER_ID = "USER_ID"
        val GROUP_ID = "GROUP_ID"
        val STATE = "STATE"
        val PRICE = "PRICE"
    }
    override fun attachLayoutRes(): Int {
        return R.layout.activity_reply_apply
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        tv_call_back.setOnClickListener(this)
        rl_add_reply.setOnClickListener(this)
        ImmersionBar.with(this)
                .statusBarView(R.id.immersion_bar)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .init()
        mPresenter.attachView(this)
    }

    override fun initData() {
        user_avatar = intent.getStringExtra(USER_AVATAR)
        user_id = intent.getIntExtra(USER_ID, -1)
        state = intent.getIntExtra(STATE, -1)
        group_id = intent.getIntExtra(GROUP_ID, -1)
        group_name = intent.getStringExtra(GROUP_NAME)
        price = intent.getStringExtra(PRICE)
        tv_groupname.text=group_name
        // The fee is shown as a label plus the raw price string, e.g. price "20" gives "入群费：20".
        tv_fee.text="入群费："+price
        GlideApp.with(this)
                .load("$user_avatar")
                .into(civ_avatar)
        // Only states 0, 1, 3 and 4 set a label. Any other value, such as 2 or the -1 fallback,
        // leaves tv_state with its layout text.
        when (state) {
            0 -> tv_state.text = "审核中"
            1 -> tv_state.text = "去付款"
            3 -> tv_state.text = "已退群"
            4 -> tv_state.text = "已过期"
        }
    }

    override fun start() {
        // The request goes out before the adapter is attached. Its result arrives later through
        // resultReplyList, which notifies the adapter.
        mPresenter.requestReplyList(user_id, group_id)

        with(rv_chat) {
            layoutManager = linearLayoutManager
            itemAnimator = DefaultItemAnimator()
            setHasFixedSize(true)
            adapter = mAdapter
        }

        with(mAdapter) {
            bindToRecyclerView(rv_chat)
            // The no_order layout is shown whenever replyList is empty, including before the first
            // result arrives.
            setEmptyView(R.layout.no_order)
        }
    }

    override fun showLoading() {
    }
    override fun hideLoading() {
    }
    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
            R.id.tv_call_back -> {
                // This screen passes its ids under the keys "userId" and "groupId", not the
                // companion constants.
                startActivity(Intent(this, CommunityAuditToChooseActivity::class.java)
                        .putExtra("userId", user_id)
                        .putExtra("groupId", group_id)
                )
            }
            R.id.rl_add_reply -> {
                val actionSheetDialog = ReplyDialog(this, R.style.ActionSheetDialogStyle, this)
                actionSheetDialog.show()
            }
        }
    }

    override fun resultReplyList(result: ReplyList) {
        // Clearing before adding makes each result replace the whole list, so a repeated request
        // never duplicates rows.
        replyList.clear()
        replyList.addAll(result.data.replylist)
        mAdapter.notifyDataSetChanged()
    }

    override fun replyResult(baseBean: BaseBean) {
        // The response body is not inspected; the list is simply reloaded so that the new reply
        // appears.
        mPresenter.requestReplyList(user_id, group_id)
    }

    override fun actionGiveCode(i: Int, content: String) {
        // 1 submits the reply
        if (i == 1) {
            mPresenter.reply(user_id, group_id, content)
        }
    }

    override fun loadAudit(msg: String) {
    }

    override fun loadMessage(msg: String) {
    }

    // The presenter is created lazily on first use, which is the attachView call in initView.
    private val mPresenter: ReplyGroupPresenter by lazy {
        ReplyGroupPresenter()
    }


}
