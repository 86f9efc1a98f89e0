/*
 * Takes the compressed cover pictures, uploads the first through OSSUtil, and once the success
 * listener fires sends setCover with the returned address and the activity's bunkId. On code 0 the
 * address goes into the entry at child of listBunk[pos].bunkPlaneList and mAdapter redraws; other
 * codes show msg and errors go to ApiErrorHelper. All of its state lives on
 * CommunicateDetailActivity: imagesUrl, bunkId, listBunk, pos, child and mAdapter.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.utils.OSSUtil
import com.tallalia.amazingcircle.utils.showToast
import io.reactivex.functions.Consumer
import java.io.File

//上传压缩后的图片并设置封面
internal class CoverUploadConsumer(private val activity: CommunicateDetailActivity) : Consumer<List<File>> {
    /**
     * Only the first compressed file is uploaded; a null or empty list throws here.
     */
    override fun accept(list: List<File>?) {
        // run makes the new OSSUtil the receiver, so uploadOSS and setOnUploadSuccessListener work
        // on one instance.
        OSSUtil().run {
            uploadOSS(activity, list!![0].absolutePath)
            // The listener is set after the upload starts, so it has to be attached before the
            // upload can finish.
            setOnUploadSuccessListener(object : OSSUtil.OnUploadSuccessListener {
                override fun onUploadSuccess(it: String) {
                    // imagesUrl is read again when setCover replies, so another upload finishing
                    // in the meantime would put its address on this row.
                    activity.imagesUrl = it
                    // The cover request is made only after the file upload succeeds, and it uses
                    // the address the upload returned.
                    RetrofitManager.service.setCover(activity.imagesUrl, activity.bunkId.toString())
                            .compose(SchedulerUtils.ioToMain())
                            .retryWhen(RetryWithDelay())
                            .subscribe(
                                    { results ->
                                        if (results.code == 0) {
                                            "上传成功".showToast()
                                            activity.listBunk[activity.pos].bunkPlaneList.get(activity.child).image = activity.imagesUrl
                                            // The row to update is picked by the activity's pos
                                            // and child at reply time, so they must not change
                                            // while the request runs.
                                            activity.mAdapter.notifyDataSetChanged()
                                        } else
                                            results.msg.showToast()
                                    },
                                    { ApiErrorHelper.handleCommonError(App.context, it) }
                            )
                }
            })
        }
    }
}
