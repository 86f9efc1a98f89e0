/*
 * Reacts to a boolean grant for starting a live session. When it is true, a confirmation dialog
 * opens, and only its positive button calls launchLive with the bunk id and the activity's gMid.
 * On code 0 it opens StartCommunicateActivity with the returned name, avatar and push URL plus
 * both ids. A false grant only shows a toast, and cancelling the dialog sends nothing.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Intent

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.AlertDialogIOS

import io.reactivex.functions.Consumer

internal class CommunicateStartLiveGrantConsumer(
    private val activity: CommunicateActivity,
    private val bunkId: Int
) : Consumer<Boolean> {

    override fun accept(grant: Boolean?) {
        // A null grant throws here, since !! is applied before the check.
        if (grant!!) {
            AlertDialogIOS(activity).builder()
                .setTitle("是否开启直播？")
                .setMsg("")
                .setPositiveButton("确定") {
                    // gMid is read from the activity when the button is tapped, not when this
                    // consumer is built.
                    RetrofitManager.service.launchLive(bunkId, activity.gMid)
                        .compose(SchedulerUtils.ioToMain())
                        .retryWhen(RetryWithDelay())
                        .subscribe({ results ->
                            if (results.code == 0) {
                                // Started on top of the current activity, which stays open; the
                                // next screen gets the server's user data and the same bunk id and
                                // gMid.
                                activity.startActivity(Intent(activity, StartCommunicateActivity::class.java)
                                    .putExtra("name", results.data.username)
                                    .putExtra("avatar", results.data.avatar)
                                    .putExtra("gmid", activity.gMid)
                                    .putExtra("bunk_id", bunkId)
                                    .putExtra("push", results.data.push_url))
                            } else {
                                // A nonzero code shows the server's message and opens no screen.
                                results.msg.showToast()
                            }
                        }, {
                            // Network and parse failures go to the shared handler with the
                            // application context.
                            ApiErrorHelper.handleCommonError(App.context, it)
                        })

                }
                .setNegativeButton("取消") {

                }.show()

        } else {
            "暂未授权".showToast()
        }
    }
}
