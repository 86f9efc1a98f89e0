/*
 * Receives the permission request result, starting a new thread running DownloadImageRunnable when
 * granted and otherwise showing a toast.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.tallalia.amazingcircle.utils.showToast
import io.reactivex.functions.Consumer

internal class PermissionConsumer(val share: ShareClickListener) : Consumer<Boolean> {

    override fun accept(granted: Boolean) {
        if (granted) {
            Thread(DownloadImageRunnable(this)).start()
        } else {
            showToast("获取文件夹权限失败")
        }
    }
}
