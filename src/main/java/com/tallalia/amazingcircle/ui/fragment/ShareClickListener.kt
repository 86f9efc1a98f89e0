/*
 * On a click, asks for storage read and write permission, then downloads the fragment's share
 * image through Glide on a new background thread, copies it to a timestamp-named file under
 * FileUtil's path and passes that path to the album saver, toasting the outcome back on the UI
 * thread. The dialog is dismissed as soon as the request is issued, not after the permission
 * answer or the save finishes.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.Manifest
import android.app.Dialog
import android.view.View
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.showToast
import com.lzy.okgo.utils.HttpUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.functions.Consumer
import java.io.File

/**
 * 分享点击监听
 */

class ShareClickListener(var fragment: HomeFragment, private var dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View) {
        val rxPermissions = RxPermissions(fragment)
        // The grant result arrives later as one Boolean for both permissions together; request
        // errors go to ShareErrorConsumer and are only logged.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(
                object : Consumer<Boolean> {
                    override fun accept(aBoolean: Boolean) {
                        if (aBoolean) {
                            val saveImage = Runnable {
                                try {
                                    var bitmapPath = ""
                                    val target = GlideApp.with(fragment).load(fragment.shareImg + "").downloadOnly(296, 296)
                                    // get() blocks until the download completes, so this must stay
                                    // off the main thread.
                                    var file: File = target.get()
                                    // The copy is named by the current millisecond timestamp, with
                                    // no file extension added.
                                    bitmapPath = FileUtil.getPath() + System.currentTimeMillis()
                                    FileUtil.copy(file, File(bitmapPath))
                                    // Toasts must run on the UI thread, so the album save and its
                                    // message are posted there.
                                    HttpUtils.runOnUiThread(Runnable {
                                        if (CommonUtil.saveImageToAlbum(fragment.activity, bitmapPath)) showToast(fragment, "已存入相册")
                                        else showToast(fragment, "保存失败, 请重试")
                                    })
                                } catch (e: Exception) {
                                    // Download or copy failures show the failure toast on the UI
                                    // thread and are reported to Bugly.
                                    HttpUtils.runOnUiThread(Runnable { showToast(fragment, "保存失败, 请重试") })
                                    CrashReport.postCatchedException(e)
                                }
                            }
                            val saveThread = Thread(saveImage)
                            saveThread.start()
                        } else {
                            showToast(fragment, "获取文件夹权限失败")
                        }
                    }

                }, ShareErrorConsumer())
        dialog.dismiss()
    }

}
