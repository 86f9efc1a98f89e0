/*
 * Lets the user apply for a cooperation with a community. It loads the offer for the message_id
 * passed in, shows the commission, the first group and the contact details, and lists rights the
 * user can tick. start() has the presenter fetch the data, which comes back through loadData
 * together with the raw JSON; that JSON is kept and parsed again on commit. Ticked rights are
 * tracked by rid in checkedList. On commit, their names are packed with the first group's details
 * into a CooperationMessage, which is sent as a private RongIM message to userId; the conversation
 * screen then opens and this screen closes.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.im.message.CooperationMessage
import com.tallalia.amazingcircle.mvp.contract.ApplyCooperationContract
import com.tallalia.amazingcircle.mvp.model.bean.ApplyCooperationBean
import com.tallalia.amazingcircle.mvp.presenter.ApplyCooperationPresenter
import com.tallalia.amazingcircle.ui.adapter.ApplyCooperationAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import io.rong.imkit.RongIM
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

import kotlinx.android.synthetic.main.activity_apply_coorperation.*

/**
 * Desc: 申请社群合作
 */
class ApplyCooperationActivity : BaseActivity(), ApplyCooperationContract.View, View.OnClickListener {
    // Rows shown by the adapter; loadData replaces them all, and the checkbox listener toggles
    // them in place.
    private val list = ArrayList<ApplyCooperationBean.DataBean.RightsBean>()
    // Read from the intent in initData; it is 0 when the extra is missing and is passed to the
    // presenter as it is.
    private var message_id = 0
    private var groupId = 0
    // Target of the cooperation message and of the conversation opened afterwards; it defaults to
    // 0.
    private var userId = 0
    private var groupName = ""
    private var nick = ""
    // rid values of ticked rights, in the order they were ticked; on commit they decide which
    // right names are sent.
    private val checkedList = ArrayList<Int>()
    // Holds only the rid being unticked, so removeAll can take it out of checkedList.
    private val removedCheckedList = ArrayList<Int>()
    // Raw response saved by loadData. While it is still empty, Gson gives null for it and the
    // commit returns without sending.
    private var json = ""
    private val mPresenter by lazy { ApplyCooperationPresenter() }
    private val mAdapter by lazy { ApplyCooperationAdapter(list, R.layout.item_apply_cooperation) }

    override fun attachLayoutRes() = R.layout.activity_apply_coorperation

    override fun initData() {
        message_id = intent.getIntExtra("message_id", 0)
        userId = intent.getIntExtra("userId", 0)
        nick = intent.getStringExtra("nick") ?: ""
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        bt_commit.setOnClickListener(this)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setOnItemChildClickListener(onItemChildClickListener)
    }

    override fun start() {
        mPresenter.attachView(this)
        mPresenter.getData(message_id)
    }

    private val linearLayoutManager by lazy { LinearLayoutManager(this) }

    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
        when (view.id) {
            // Toggles the row's isCheck and mirrors it in checkedList: ticking appends the rid,
            // and unticking removes every occurrence of it. For example, ticking rid 3 then 5
            // gives [3, 5], and unticking 3 leaves [5].
            R.id.checkbox -> {
                val item = list[position]
                if (item.isCheck) {
                    item.isCheck = false
                    removedCheckedList.clear()
                    removedCheckedList.add(item.rid)
                    checkedList.removeAll(removedCheckedList)
                } else {
                    item.isCheck = true
                    checkedList.add(item.rid)
                }
                mAdapter.notifyDataSetChanged()
                Logger.e("信息打印: " + Gson().toJson(checkedList))
            }
        }
    }

    override fun loadData(mBean: ApplyCooperationBean.DataBean, json: String) {
        tv_price.text = "本次分享的佣金为：￥${mBean.commission}/人"
        // Only the first group is used; with an empty grouplist the earlier groupId and groupName
        // stay, which at first are 0 and empty.
        if (mBean.grouplist.size > 0) {
            groupId = mBean.grouplist[0].group_id
            groupName = mBean.grouplist[0].groupname
        }
        tv_name.text = groupName
        et_name.setText(mBean.username)
        et_phone.setText(mBean.mobile)
        // Kept for the commit, which rebuilds the bean from this string instead of from mBean.
        this.json = json
        list.clear()
        list.addAll(mBean.rights)
        mAdapter.notifyDataSetChanged()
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
            R.id.bt_commit -> {
                val mBean = Gson().fromJson<ApplyCooperationBean>(json, ApplyCooperationBean::class.java) ?: return
                // The first group is taken; with no data or an empty grouplist nothing is sent.
                val mInfoBean = mBean.data.grouplist.getOrNull(0) ?: return
                val list1 = mBean.data.rights
                val selectList = ArrayList<String>()
                // Names follow the order of rights, not the order of ticking. With rights rid 1
                // "A" and rid 2 "B" and checkedList [2, 1], selectList is [A, B].
                for (bean in list1) {
                    if (checkedList.isNotEmpty()) {
                        for (index in checkedList) {
                            if (index == bean.rid) {
                                selectList.add(bean.name)
                            }
                        }
                    }
                }
                Logger.e("选中的额打印:: " + Gson().toJson(selectList))
                val mMessage = CooperationMessage.obtain("" + mInfoBean.headimg, mInfoBean.groupname, mInfoBean.group_id, mInfoBean.members, mBean.data.mobile, mBean.data.message_id, mBean.data.title, selectList)
                val pushContent = "申请「${mInfoBean.groupname}」活动的 [社群合作]。"
                // The message goes to a private conversation whose target id is userId as text,
                // and pushContent is the notification text. The callback only logs, so the user is
                // never told when a send fails.
                RongIM.getInstance().sendMessage(Message.obtain(userId.toString(), Conversation.ConversationType.PRIVATE, mMessage), pushContent, null, object : IRongCallback.ISendMessageCallback {
                    override fun onAttached(message: Message) {

                    }

                    override fun onSuccess(message: Message) {
                        Logger.e("onSuccess:$message")
                    }

                    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                        Logger.e("onError:$message........errorCode:$errorCode")
                    }
                })
                // The conversation opens at once, without waiting for onSuccess or onError.
                startActivity(Intent(this, ConversationActivity::class.java).putExtra("userId", userId.toString()).putExtra("nick", nick))
                finish()
            }
            R.id.iv_finish -> {
                finish()
            }
        }
    }
}
