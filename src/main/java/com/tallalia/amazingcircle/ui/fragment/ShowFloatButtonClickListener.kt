/*
 * Routes a click from the circle popup by fragment.isRealauth: 0, 1 and 3 open authentication
 * screens, with 1 and 3 passing type 1 or 2, while 2 checks isAuth and either sends the group to
 * ApplyGroupActivity or asks for camera and microphone before opening CreateLiveActivity with the
 * group name and id. Any other isRealauth value only closes the dialog.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.view.View
import com.tallalia.amazingcircle.ui.activity.circle.ApplyGroupActivity
import com.tallalia.amazingcircle.ui.activity.circle.AuthBaseInfoActivity
import com.tallalia.amazingcircle.ui.activity.circle.AuthWaitingOrFailActivity
import com.tallalia.amazingcircle.ui.activity.circle.CreateLiveActivity
import com.tallalia.amazingcircle.utils.showToast
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer

/**
 * 圈子界面弹出窗口按钮监听
 */

class ShowFloatButtonClickListener(private var fragment: HomeFragment, private var dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View) {
        when (fragment.isRealauth) {
            0 -> fragment.startActivity(Intent(fragment.activity, AuthBaseInfoActivity::class.java))
            1 -> fragment.startActivity(Intent(fragment.activity, AuthWaitingOrFailActivity::class.java).putExtra("type", 1))
            2 -> {
                // Any isAuth other than 2 both shows the toast and opens the group application
                // screen.
                if (fragment.isAuth != 2) {
                    showToast(fragment, "该社群还未认证，无法使用此功能")
                    fragment.startActivity(Intent(fragment.activity, ApplyGroupActivity::class.java).putExtra("groupName", fragment.groupname))
                } else {
                    val rxPermissions = RxPermissions(fragment)
                    // CreateLiveActivity opens only when both permissions are granted; errors are
                    // logged and completion does nothing.
                    rxPermissions.request(Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO).
                            subscribe(object : Consumer<Boolean> {
                                override fun accept(aBoolean: Boolean) {
                                    if (aBoolean) {
                                        fragment.startActivity(Intent(fragment.activity, CreateLiveActivity::class.java).putExtra("groupName", fragment.groupname).putExtra("groupId", fragment.groupId))
                                    } else {
                                        showToast(fragment, "暂未授权")
                                    }
                                }

                            }, ShowFloatErrorConsumer(),
                                    ShowFloatEmptyAction())
                }
            }
            3 -> fragment.startActivity(Intent(fragment.activity, AuthWaitingOrFailActivity::class.java).putExtra("type", 2))
        }
        // Runs on every branch, before any permission result arrives.
        dialog.dismiss()
    }

}
