/*
 * Runs a login screen that offers WeChat sign-in, a link to a message-based login screen and a
 * link to an agreement page. On start it registers the WeChat API object and checks the
 * phone-state, overlay and notification permissions. Tapping the WeChat icon sends an
 * authorization request and shows a wait dialog. The LoginPresenter, attached in initView, then
 * reports back through the LoginContract.View callbacks, which close that dialog. On success, the
 * returned account fields are saved to Preference-backed properties, registered with the push and
 * IM libraries, and MainActivity is opened.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.Manifest
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat

import cn.jpush.android.api.JPushInterface

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.FinishEvent
import com.tallalia.amazingcircle.mvp.contract.LoginContract
import com.tallalia.amazingcircle.mvp.model.bean.LoginBean
import com.tallalia.amazingcircle.mvp.presenter.LoginPresenter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.StatusBarUtil
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.AlertDialogIOS
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

import kotlinx.android.synthetic.main.activity_wxlogin.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WXLoginActivity : BaseActivity(), LoginContract.View, View.OnClickListener {
    /**
     * Returning true lets finishEvent receive FinishEvent posts.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_wxlogin
    }

    override fun initData() {
    }

    override fun initView() {
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPadding(this, toolbar)
        // Attaching here lets the presenter call loginSuccess, showError and loginFail on this
        // activity.
        mPresenter.attachView(this)
        // The WeChat icon uses the separate onClickListener field, while the two text links go
        // through this activity's onClick.
        iv_wx.setOnClickListener(onClickListener)
        tv_msglogin.setOnClickListener(this)
        tv_xieyi.setOnClickListener(this)
        tv_xieyi.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
        tv_xieyi.paint.isAntiAlias = true//抗锯齿
    }

    /**
     * Each property below is read and written through a Preference delegate under the quoted key,
     * with the second argument as its default; loginSuccess is the only writer in this class.
     */
    private var token by Preference("token", "")
    private var groupId by Preference("groupId", -1)
    private var imToken by Preference("imToken", "")
    private var avatar by Preference("avatar", "")
    private var username by Preference("username", "")
    /**
     * The JVM getter and setter names are changed to getUserIdPref and setUserIdPref; Kotlin code
     * still uses userId.
     */
    @get:JvmName("getUserIdPref") @set:JvmName("setUserIdPref") private var userId by Preference("userId", 0)
    private var isCreate by Preference("isCreate", 0)
    private var isMaster by Preference("ismaster", 0)
    private var isBinded by Preference("isBinded", false)
    /**
     * Built lazily, so the wait dialog exists only once the WeChat icon is first tapped.
     */
    private val mDialog: ProgressDialog by lazy {
        DialogUtil.getWaitDialog(
            this,
            "登录中..."
        )
    }

    private val appId = "YOUR_WECHAT_APP_ID"
    private var api: IWXAPI ?= null
    private val mPresenter: LoginPresenter by lazy { LoginPresenter() }

    @SuppressLint("CheckResult")
    override fun start() {
        // The same appId is passed to both the factory and registerApp.
        api = WXAPIFactory.createWXAPI(this, appId, true)
        api?.registerApp(appId)
        val rxPermissions = RxPermissions(this)
        rxPermissions
            .request(
                Manifest.permission.READ_PHONE_STATE
            )//读取手机状态权限
            .subscribe(
                Consumer<Boolean> {
                    // A denied permission only shows a toast and does not stop the screen.
                    if (!it) {
                        showToast("暂未授权")
                    }
                },
                Consumer<Throwable> { t -> Logger.e("onError :", t.toString()) },
                Action {
                })

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Overlay permission has to be checked at runtime only from API 23 upward, so older
            // versions skip the prompt.
            if (!Settings.canDrawOverlays(this)) {
                AlertDialogIOS(this).builder()
                    .setTitle("权限请求")
                    .setMsg("该应用需要悬浮窗权限，用以展示悬浮窗")
                    .setPositiveButton(
                        "去授权"
                    ) {
                        // This opens the system overlay settings page without a package URI.
                        val intent =
                            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                        startActivity(intent)
                    }
                    .setNegativeButton("拒绝") {
                    }
                    .show()
            }
        }
        val notification = NotificationManagerCompat.from(this)
        val isEnabled = notification.areNotificationsEnabled()
        // If notifications are enabled, no dialog is shown.
        if (!isEnabled) {
            val alertDialog = AlertDialog.Builder(this /* context */)
                .setTitle("推送没打开")
                .setMessage("好多消息没法及时告诉你")
                .setNegativeButton("不打开") { dialog, _ ->
                    dialog.cancel()
                }
                .setPositiveButton("前往开启") { dialog, _ ->
                    dialog.cancel()
                    val intent = Intent()
                    // Settings use different extras per API level: 26 and up use the APP_PACKAGE
                    // extra, 21 to 25 use app_package plus app_uid, and 19 falls back to the app
                    // details page.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // android 8.0引导
                        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // android 5.0-7.1
                        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        intent.putExtra("app_package", packageName)
                        intent.putExtra("app_uid", applicationInfo.uid)
                    } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) { // android 4.4
                        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        intent.data = Uri.parse("package:${packageName}")
                    } else { // 其他
                        // NEW_TASK is added only in this last branch.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                        intent.data = Uri.fromParts("package", packageName, null)
                    }
                    this@WXLoginActivity.startActivity(intent)
                }
            // 获取dialog实例对象
            val alertDialog1 = alertDialog.create()
            alertDialog1.show()
            // The buttons are recolored only after show(), because an AlertDialog builds its
            // buttons when it is shown.
            alertDialog1.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(Color.BLACK)
            alertDialog1.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(Color.BLACK)
        }
    }

    private val onClickListener = View.OnClickListener {
        when (it.id) {
            R.id.iv_wx -> {
                // Uses api!!, so start() must have set api before the icon is tapped.
                if (api!!.isWXAppInstalled) {
                    // The wait dialog stays up until showError, loginFail or loginSuccess
                    // dismisses it.
                    mDialog.show()
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo"
                    req.state = "wechat_sdk_demo_test"
                    api?.sendReq(req)
                } else {
                    showToast("您还未安装微信客户端")
                }
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_msglogin -> {
                startActivity(
                    Intent(
                        this,
                        MSGLoginActivity::class.java
                    )
                )
                // This screen closes when switching to message login. The agreement link below
                // leaves it open.
                finish()
            }
            R.id.tv_xieyi -> {
                startActivity(
                    Intent(
                        this,
                        WebViewActivity::class.java
                    ).putExtra("type", 1)
                )
            }
        }
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showError(errorMsg: String) {
        // The presenter's message is shown with the WeChat-login prefix, and the wait dialog is
        // closed.
        showToast("微信登录$errorMsg")
        mDialog.dismiss()
    }

    override fun setMessageCanClick() {

    }

    override fun loginSuccess(data: LoginBean.DataBean) {
        groupId = data.group_id
        // Each !! throws if userinfo or that field is null, so a success response must carry all
        // of these.
        token = data.userinfo?.token!!
        imToken = data.userinfo?.rongyun_token!!
        // Appending an empty string stores the avatar as text.
        avatar = data.userinfo?.avatar!! + ""
        username = data.userinfo?.username!!
        userId = data.userinfo?.user_id!!
        isCreate = data.iscreategroup
        isMaster = data.ismaster
        isBinded = true
        // Sets the push alias to the user id as text, with 1 as the call's sequence number.
        JPushInterface.setAlias(
            applicationContext,
            1,
            data.userinfo.user_id.toString() + ""
        )

        //刷新一下当前用户信息
        RongIM.getInstance().refreshUserInfoCache(
            UserInfo(
                data.userinfo.user_id.toString() + "",
                data.userinfo.username,
                Uri.parse(data.userinfo.avatar.toString() + "")
            )
        )

        mDialog.dismiss()
        val intent = Intent(
            this,
            MainActivity::class.java
        ).putExtra("type", "0")
        startActivity(intent)
        // Finishing removes the login screen from the back stack.
        finish()
    }

    override fun loginFail() {
        mDialog.dismiss()

    }

    override fun bindSuccess() {

    }

    /**
     * Runs on the main thread, so any FinishEvent post closes this screen safely for the UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishEvent(event: FinishEvent) {
        finish()
    }

    override fun countDown() {
    }

}
