/*
 * When clicked, requests storage read and write permission, sending the result to
 * PermissionConsumer and stream errors to ErrorLogConsumer. It then dismisses the dialog right
 * away, without waiting for the request to finish.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.Manifest
import android.app.Dialog
import android.view.View
import com.tbruyelle.rxpermissions2.RxPermissions

internal class ShareClickListener(val activity: NewGroupDetailActivity, val dialog: Dialog) : View.OnClickListener {

    override fun onClick(it: View) {
        //检查读写权限
        RxPermissions(activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(PermissionConsumer(this), ErrorLogConsumer)
        dialog.dismiss()
    }

}
