/*
 * Reacts to request failures by treating every ApiException as the account being signed in on
 * another device, and by reporting any other throwable to Bugly's crash reporting. For an
 * ApiException it clears the stored token and the push alias. It then shows a blocking dialog or a
 * toast before starting the login screen as a fresh task. The shared isShow flag stops repeated
 * failures from stacking several prompts. It is cleared only just before the login screen is
 * started.
 */
package com.tallalia.amazingcircle.net.retrofit.relogin

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings

import cn.jpush.android.api.JPushInterface

import com.tallalia.amazingcircle.net.retrofit.exception.ApiException
import com.tallalia.amazingcircle.ui.activity.circle.WXLoginActivity
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.NonCancelableAlertDialogIOS
import com.tencent.bugly.crashreport.CrashReport

object ApiErrorHelper {

    /**
     * Set while a re-login prompt is pending, and cleared right before the login screen launches
     * so that later errors can prompt again.
     */
    var isShow = false

    fun handleCommonError(context: Context, e: Throwable?) {
        if (e is ApiException) {
            if(!isShow) {
                isShow = true
                Preference.clearPreference("token")
                JPushInterface.deleteAlias(context, 1)
                // From Android M on, the dialog is used only when the app may draw overlays;
                // otherwise the user gets a toast and goes straight to login.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(context)) {
                        isShow = false
                        showToast("您的账号已在其他设备登录")
                        // NEW_TASK lets a non-activity context start the screen, and CLEAR_TASK
                        // drops the existing back stack behind it.
                        context.startActivity(Intent(context, WXLoginActivity::class.java).putExtra("reLogin", 1).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    } else {
                        NonCancelableAlertDialogIOS(context).builder()
                            .setTitle("异地登录")
                            .setMsg("您的账号已在其他设备登录")
                            .setPositiveButton("确定") {
                                isShow = false
                                context.startActivity(Intent(context, WXLoginActivity::class.java).putExtra("reLogin", 1).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            }
                            .show()
                    }
                }else{
                    // Below M the dialog is tried directly, and any exception while building or
                    // showing it falls back to the toast path.
                    try {
                        NonCancelableAlertDialogIOS(context).builder()
                            .setTitle("异地登录")
                            .setMsg("您的账号已在其他设备登录")
                            .setPositiveButton("确定") {
                                isShow = false
                                context.startActivity(Intent(context, WXLoginActivity::class.java).putExtra("reLogin", 1).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            }
                            .show()
                    }catch (e:Exception){
                        isShow = false
                        showToast("您的账号已在其他设备登录")
                        context.startActivity(Intent(context, WXLoginActivity::class.java).putExtra("reLogin", 1).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }
                }
            }
        } else {
            CrashReport.postCatchedException(e)
        }
    }


}
