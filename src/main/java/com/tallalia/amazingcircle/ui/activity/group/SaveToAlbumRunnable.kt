/*
 * Runs on the UI thread after the download has copied the image. It passes that copy's path to
 * CommonUtil.saveImageToAlbum and shows a success or failure toast based on the result.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.showToast
import kotlin.jvm.internal.Ref

internal class SaveToAlbumRunnable(private val download: DownloadImageRunnable, private val downloadUrl: Ref.ObjectRef<String>) : Runnable {

    override fun run() {
        if (CommonUtil.saveImageToAlbum(download.permission.share.activity, downloadUrl.element!!)) {
            showToast("已存入相册")
        } else {
            showToast("保存失败, 请重试")
        }
    }
}
