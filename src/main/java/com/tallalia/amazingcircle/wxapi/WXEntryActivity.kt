/*
 * Receives WeChat SDK results: handleIntent in onCreate and onNewIntent hands the intent to the
 * SDK, which calls back onResp. A successful authorisation code goes to WXLoginPresenter, which
 * logs in when no token is stored and otherwise binds WeChat to the signed-in account. The
 * presenter answers through loginSuccess, loadBindInfo or showError. Each of those, like a failed
 * authorisation, finishes the activity, which never sets a content view.
 */
package com.tallalia.amazingcircle.wxapi

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import cn.jpush.android.api.JPushInterface
import com.tallalia.amazingcircle.event.FinishEvent
import com.tallalia.amazingcircle.mvp.contract.WXLoginContract
import com.tallalia.amazingcircle.mvp.model.bean.WXLoginBean
import com.tallalia.amazingcircle.mvp.presenter.WXLoginPresenter
import com.tallalia.amazingcircle.ui.activity.circle.MainActivity
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo
import org.greenrobot.eventbus.EventBus

/**
 * 微信回调页：授权码未登录时走微信登录（user/third），已登录时绑定微信（/user/bindwx）
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler, WXLoginContract.View {

    /**
     * Each property reads and writes a stored preference under the given key with the given
     * default, so the values set in loginSuccess outlive this activity.
     */
    private var token by Preference("token", "")
    private var groupId by Preference("groupId", -1)
    private var imToken by Preference("imToken", "")
    private var chatUser by Preference("chat_user", "")
    private var chatToken by Preference("chat_token", "")
    private var avatar by Preference("avatar", "")
    private var username by Preference("username", "")
    @get:JvmName("getUserIdPref") @set:JvmName("setUserIdPref") private var userId by Preference("userId", 0)
    private var isCreate by Preference("isCreate", 0)
    private var isMaster by Preference("ismaster", 0)
    private var isBinded by Preference("isBinded", false)

    private val appId = "YOUR_WECHAT_APP_ID"
    private var api: IWXAPI? = null
    /**
     * Attached in onCreate and detached in onDestroy.
     */
    private val mPresenter by lazy { WXLoginPresenter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter.attachView(this)
        api = WXAPIFactory.createWXAPI(this, appId, false)
        api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent() in step with the intent being handled now.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        // Only an authorisation response with ERR_OK proceeds. A cancelled or denied one, or any
        // other response type, shows a toast and closes.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The stored token picks the call: if it is empty, nobody is signed in and the code
            // logs in; otherwise the code is bound to the current account.
            if (token.isEmpty()) mPresenter.wxLogin(resp.code) else mPresenter.bindwx(resp.code)
        } else {
            showToast("微信授权失败")
            finish()
        }
    }

    /**
     * Stores the returned session first, then registers the push alias and the chat user's
     * profile, posts FinishEvent(true) and opens MainActivity before closing.
     */
    override fun loginSuccess(data: WXLoginBean.DataBean) {
        groupId = data.group_id
        token = data.userinfo?.token!!
        imToken = data.userinfo?.rongyun_token!!
        // The chat user and chat token fall back to empty strings when absent.
        chatUser = data.userinfo?.chat_user ?: ""
        chatToken = data.userinfo?.chat_token ?: ""
        avatar = data.userinfo?.avatar!! + ""
        username = data.userinfo?.username!!
        userId = data.userinfo?.user_id!!
        isCreate = data.iscreategroup
        isMaster = data.ismaster
        isBinded = true
        // The alias is the user id as a string; 1 is the sequence number passed to JPush.
        JPushInterface.setAlias(applicationContext, 1, data.userinfo.user_id.toString() + "")
        // Updates the IM library's cached name and avatar for this user to match the new login.
        RongIM.getInstance().refreshUserInfoCache(
            UserInfo(data.userinfo.user_id.toString() + "", data.userinfo.username, Uri.parse(data.userinfo.avatar.toString() + ""))
        )
        EventBus.getDefault().post(FinishEvent(true))
        startActivity(Intent(this, MainActivity::class.java).putExtra("type", "0"))
        finish()
    }

    /**
     * Handles the bind result: it shows the message and closes, leaving the stored session as it
     * was.
     */
    override fun loadBindInfo(msg: String) {
        showToast(msg)
        finish()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
