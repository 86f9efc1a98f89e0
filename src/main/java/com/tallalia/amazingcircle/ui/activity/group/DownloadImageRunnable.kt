/*
 * Downloads the activity's share image on a background thread and passes it on for saving. Glide
 * fetches the file, which is then copied to a path under FileUtil.path named by the current time;
 * SaveToAlbumRunnable then runs on the UI thread with that path. Any failure shows a toast on the
 * UI thread and is reported to Bugly.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.showToast
import com.tencent.bugly.crashreport.CrashReport
import java.io.File
import kotlin.jvm.internal.Ref

internal class DownloadImageRunnable(val permission: PermissionConsumer) : Runnable {

    override fun run() {
        try {
            val downloadUrl: Ref.ObjectRef<String> = Ref.ObjectRef()
            downloadUrl.element = ""
            //作为文件型要放到子线程下载
            val futureTarget = GlideApp.with(permission.share.activity)
                    .load("${permission.share.activity.shareImg}")
                    .downloadOnly(296, 296)
            // Blocks until the download finishes, which is why this runs off the main thread.
            val file = futureTarget.get()
            downloadUrl.element = "${FileUtil.path}${System.currentTimeMillis()}"
            FileUtil.copy(file, File(downloadUrl.element.toString()))
            permission.share.activity.runOnUiThread(SaveToAlbumRunnable(this, downloadUrl))
        } catch (e: Exception) {
            permission.share.activity.runOnUiThread { showToast("保存失败, 请重试") }
            CrashReport.postCatchedException(e)
        }
    }
}
