/*
 * Shows a Rong IM conversation list and opens ConversationActivity when a conversation is tapped.
 * Intent extras supply the target id, and start points the embedded ConversationListFragment at a
 * list URI and installs the click listener. For ids Rong asks about, the registered provider calls
 * UserInfoPresenter, and loadUserInfo writes the returned name and avatar into Rong's user cache.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import com.tallalia.amazingcircle.R

import io.rong.imkit.fragment.ConversationListFragment

class ChatListActivity : com.tallalia.amazingcircle.base.BaseActivity(), com.tallalia.amazingcircle.mvp.contract.UserInfoContract.View {

    private var userId = ""
    private var nick = ""

    private val mPresenter: com.tallalia.amazingcircle.mvp.presenter.UserInfoPresenter by lazy {
        com.tallalia.amazingcircle.mvp.presenter.UserInfoPresenter()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_chatlist
    }

    override fun initData() {

        // A missing extra becomes an empty string, so the URI built in start then carries an empty
        // targetId value.
        userId = intent.getStringExtra("userId") ?: ""
        nick = intent.getStringExtra("nick") ?: ""
        findViewById<android.widget.ImageView>(R.id.iv_finish).setOnClickListener {
            finish()
        }

    }

    override fun initView() {
        mPresenter.attachView(this)
        // The provider passes Rong's string id through toInt, so a non-numeric id throws here; the
        // UserInfo built here holds a fixed name and an empty avatar URI.
        io.rong.imkit.RongIM.setUserInfoProvider({ userid ->
            com.orhanobut.logger.Logger.e("当前userid: $userid")
            mPresenter.getUserInfo(userid.toInt(),
                    io.rong.imlib.model.UserInfo(userid, "姓名", android.net.Uri.parse("")))
        }, true)

    }

    override fun start() {
        // The unchecked cast throws if the layout has no ConversationListFragment under this id.
        val fragment = supportFragmentManager.findFragmentById(R.id.conversationlist) as ConversationListFragment
        val uri = android.net.Uri.parse("rong://" + applicationInfo.packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter("targetId", userId)
                .appendQueryParameter(io.rong.imlib.model.Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(io.rong.imlib.model.Conversation.ConversationType.GROUP.getName(), "false")
                .appendQueryParameter(io.rong.imlib.model.Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(io.rong.imlib.model.Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(io.rong.imlib.model.Conversation.ConversationType.SYSTEM.getName(), "true").build()
        fragment.setUri(uri)
        io.rong.imkit.RongIM.setConversationListBehaviorListener(object : io.rong.imkit.RongIM.ConversationListBehaviorListener {
            // Returning false from the portrait and long-press callbacks leaves those events to
            // Rong's default handling.
            override fun onConversationPortraitClick(context: android.content.Context, conversationType: io.rong.imlib.model.Conversation.ConversationType, s: String): Boolean {
                return false
            }

            override fun onConversationLongClick(context: android.content.Context, view: android.view.View, uiConversation: io.rong.imkit.model.UIConversation): Boolean {
                return false
            }

            override fun onConversationPortraitLongClick(context: android.content.Context, conversationType: io.rong.imlib.model.Conversation.ConversationType, s: String): Boolean {
                return false
            }

            // Returning true marks the tap as handled here; the opened screen gets the
            // conversation's target id and an empty nick, not this screen's userId.
            override fun onConversationClick(context: android.content.Context, view: android.view.View, uiConversation: io.rong.imkit.model.UIConversation): Boolean {
                com.orhanobut.logger.Logger.e("当前聊天人的id: ${uiConversation.conversationTargetId}:::${userId}")
                startActivity(android.content.Intent(this@ChatListActivity, ConversationActivity::class.java).putExtra("userId", uiConversation.conversationTargetId).putExtra("nick",""))
                return true
            }

        })
    }

    override fun showLoading() {

    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {

    }

    /**
     * Called back through UserInfoContract.View; the user id is turned back into a string so the
     * cache key matches Rong's string ids.
     */
    override fun loadUserInfo(mBean: com.tallalia.amazingcircle.mvp.model.bean.UserInfoBean.DataBean) {
        io.rong.imkit.RongIM.getInstance().refreshUserInfoCache(io.rong.imlib.model.UserInfo(mBean.user_id.toString(), mBean.username, android.net.Uri.parse("" + mBean.avatar)))
    }

}
