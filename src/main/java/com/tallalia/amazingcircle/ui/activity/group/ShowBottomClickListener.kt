/*
 * Reacts to any action sheet item, ignoring its index, by asking RxPermissions for camera and
 * storage read and write access. The single answer goes to PermissionGrantedConsumer, while errors
 * go to PermissionErrorConsumer and completion goes to PermissionCompleteAction.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.Manifest
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog
import com.tbruyelle.rxpermissions2.RxPermissions

class ShowBottomClickListener(val activity: CommunicateDetailActivity) : ActionSheetDialog.OnSheetItemClickListener{
    override fun onClick(it: Int) {
        RxPermissions(activity).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(PermissionGrantedConsumer(this), PermissionErrorConsumer, PermissionCompleteAction)
    }

}
