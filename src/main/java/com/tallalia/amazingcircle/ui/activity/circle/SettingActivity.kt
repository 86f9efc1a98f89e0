/*
 * Settings screen: each row opens another settings or information screen, starts an upgrade check,
 * shows cache-clearing toasts, or runs one of two account-ending flows. Logout and account
 * deletion share one teardown sequence. It clears stored preferences, rewrites the four flags held
 * here, removes the push alias, and restarts at the agreement web view in a fresh task. Logout
 * runs it right after confirmation, while deletion runs it only when the server answers the
 * deletion request with code 0.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.os.Handler
import android.view.View

import cn.jpush.android.api.JPushInterface

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.AlertDialogIOS
import com.gyf.barlibrary.ImmersionBar
import com.tencent.bugly.beta.Beta

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_setting.*

// 设置
class SettingActivity : BaseActivity(), View.OnClickListener {

    // These four flags are delegated to Preference under the keys shown; this class only ever
    // assigns them, and only in the logout and deletion teardown paths.
    private var isFirstLogin by Preference("isFirstLogin", true)

    private var isFirstOpen by Preference("isFirstOpen", true)

    private var isCreate by Preference("isCreate", 0)

    // The key is lowercase "ismaster", not the property name, so any other code reading this flag
    // must use that exact key.
    private var isMaster by Preference("ismaster", 0)

    override fun attachLayoutRes(): Int {
        return R.layout.activity_setting
    }

    override fun initData() {

    }

    // Fits the status bar into view_top_bar with dark icons on both bars, then routes every
    // clickable row and icon to onClick.
    override fun initView() {
        ImmersionBar.with(this)
            .statusBarView(R.id.view_top_bar)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true, .2f)
            .navigationBarDarkIcon(true, .2f)
            .init()
        ll_account.setOnClickListener(this)
        ll_message.setOnClickListener(this)
        ll_aboutus.setOnClickListener(this)
        ll_shieldlist.setOnClickListener(this)
        ll_help.setOnClickListener(this)
        ll_contact.setOnClickListener(this)
        ll_check.setOnClickListener(this)
        iv_logout.setOnClickListener(this)
        iv_finish.setOnClickListener(this)
        ll_clear.setOnClickListener(this)
        ll_private.setOnClickListener(this)
        ll_zhuxiao.setOnClickListener(this)
    }

    override fun start() {

    }

    // Dispatches by view id; a null view yields a null id, which matches no branch, so the click
    // is ignored.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_account -> {
                startActivity(Intent(this, AccountManageActivity::class.java))
            }
            R.id.ll_message -> {
                startActivity(Intent(this, MessageSettingActivity::class.java))
            }
            R.id.ll_aboutus -> {
                startActivity(Intent(this, AboutUsActivity::class.java))
            }
            R.id.ll_shieldlist -> {//屏蔽列表
                startActivity(Intent(this, ShieldListActivity::class.java))
            }
            R.id.ll_help -> {
                startActivity(Intent(this, HelpAndFeedBackActivity::class.java))
            }
            R.id.ll_contact -> {//联系我们
                startActivity(Intent(this, ContactUsActivity::class.java))
            }
            R.id.ll_check -> {
                // Hands the upgrade check to the Bugly Beta SDK.
                Beta.checkUpgrade()
            }
            R.id.ll_clear -> {
                showToast("清除缓存可能需要一点时间，清理过程中请耐心等待")
                // The Handler is created on the click's thread, which is the main thread, so the
                // second toast shows there a fixed 2000 ms after the first.
                Handler().postDelayed({
                    showToast("清除成功")
                }, 2000)
            }
            R.id.iv_logout -> {
                AlertDialogIOS(this).builder()
                    .setTitle("退出当前账号")
                    .setMsg("确定退出？")
                    .setPositiveButton("确认退出", View.OnClickListener {
                        // Clear first, then assign, so these four keys end up holding the values
                        // written here; reversing the order would let the clear wipe them.
                        Preference.clearPreference()
                        isFirstLogin = false
                        isFirstOpen = false
                        isCreate = 0
                        isMaster = 0
                        // Removes the JPush alias; the 1 is the sequence number that JPush
                        // callbacks use to identify this request.
                        JPushInterface.deleteAlias(applicationContext, 1)
                        val intent = Intent(this, XieYiWebViewActivity::class.java)
                        intent.putExtra("type", 1)
                        // NEW_TASK with CLEAR_TASK discards the entire existing back stack, so
                        // pressing Back on the agreement page cannot return to screens of the
                        // signed-out account.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                        finish()
                    })
                    .setNegativeButton("取消", View.OnClickListener {  })
                    .show()
            }
            R.id.ll_private -> {
                startActivity(Intent(this, WebViewActivity::class.java).putExtra("type", 1))
            }
            R.id.iv_finish -> {
                finish()
            }
            R.id.ll_zhuxiao -> {
                AlertDialogIOS(this).builder()
                    .setTitle("账号注销")
                    .setMsg("账号注销不可恢复，请谨慎操作")
                    .setPositiveButton("确定注销", View.OnClickListener {
                        // Runs on an IO scheduler and is observed on the main thread via ioToMain;
                        // retryWhen(RetryWithDelay()) resubscribes on errors, following that
                        // helper's policy, before the error consumer sees a failure.
                        RetrofitManager.getService().accountDis()
                            .compose(SchedulerUtils.ioToMain())
                            .retryWhen(RetryWithDelay())
                            .subscribe(Consumer<BaseBean> {
                                // Only code 0 counts as success and runs the same teardown as
                                // logout; any other code leaves local account state untouched and
                                // shows the server's msg instead.
                                if (it.code == 0) {
                                    Preference.clearPreference()
                                    isFirstLogin = false
                                    isFirstOpen = false
                                    isCreate = 0
                                    isMaster = 0
                                    JPushInterface.deleteAlias(applicationContext, 1)
                                    val intent = Intent(this, XieYiWebViewActivity::class.java)
                                    intent.putExtra("type", 1)
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    startActivity(intent)
                                    finish()
                                } else {
                                    val msg = it.msg
                                    showToast(msg)
                                }
                            }, Consumer {
                                // Stream errors that outlast the retries go to the shared error
                                // handler, which receives the application context rather than this
                                // activity.
                                ApiErrorHelper.handleCommonError(App.context, it)
                            })
                    })
                    .setNegativeButton("取消", View.OnClickListener {  })
                    .show()
            }
        }
    }

}
