/*
 * Handles the tap that saves the event's QR code to the album. It first asks for storage read and
 * write permissions through RxPermissions. On a worker thread it then downloads activity.qrCode
 * with Glide and copies the cached file to a timestamp-named path under FileUtil.getPath(). That
 * path goes to CommonUtil.saveImageToAlbum, and every toast from the worker thread is posted back
 * to the UI thread.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.app.Dialog
import android.view.View

import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.showToast
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

/**
 * 保存二维码点击监听器 — 申请存储权限后把活动二维码下载并存入相册，随后关闭对话框。
 */
internal class EventDetailSaveImageClick(private val activity: EventDetailActivity, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The permission request completes asynchronously, so the dialog is dismissed as soon as
        // this subscription is made, not after the user answers.
        RxPermissions(activity)
            .request(
                /*相册权限*/
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .subscribe({
                // RxPermissions emits true only when every requested permission is granted, so
                // denying either one takes the toast branch.
                if (it) {
                    // Glide's blocking get() must not run on the main thread, so the download and
                    // copy run on a plain thread.
                    val thread = Thread {

                        /**
                         * 主动加载二维码到硬盘
                         */
                        var file: File
                        try {
                            // The image is fetched into Glide's disk cache at a 296×296 target,
                            // and get() blocks until the cache file is ready or throws.
                            file = GlideApp.with(activity)
                                .load("${activity.qrCode}")
                                .downloadOnly(296, 296)
                                .get()
                        } catch (e: Exception) {
                            Logger.e("onError :", e.toString())
                            // On any download failure the toast is posted to the UI thread and the
                            // thread returns before any copy is attempted.
                            activity.runOnUiThread { showToast("保存失败, 请重试") }
                            return@Thread
                        }

                        //将文件加入到相册

                        var imgPath: String = FileUtil.getPath() + System.currentTimeMillis();
                        // The copy gets a name ending in the current millisecond, so each save
                        // writes a new file instead of replacing an earlier one.
                        FileUtil.copy(file, File(imgPath))

                        activity.runOnUiThread {
                            if (CommonUtil.saveImageToAlbum(activity, imgPath)) {
                                showToast("已存入相册")
                            } else {
                                showToast("保存失败, 请重试")
                            }
                        }
                    }
                    thread.start()
                } else {
                    showToast("获取文件夹权限失败")
                }
            }, {
                // Errors from the permission stream are only logged, and the user sees no message.
                Logger.e("onError :", it.toString())
            })
        dialog.dismiss();
    }
}
