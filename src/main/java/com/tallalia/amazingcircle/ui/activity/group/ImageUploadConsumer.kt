/*
 * Takes the compressed image files, uploads the first through OSSUtil, and on success stores the
 * returned URL on the activity and posts it to the activity's handler as message 1 under key
 * "url".
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Context
import android.os.Bundle
import android.os.Message

import com.tallalia.amazingcircle.utils.OSSUtil

import io.reactivex.functions.Consumer

import java.io.File

/**
 * 图片上传回调
 */
class ImageUploadConsumer(private val activity: SetBunkAndPriceActivity) : Consumer<List<File>>{

    /**
     * Only index 0 is uploaded; a null list throws on the non-null assertion and an empty list
     * throws on the index.
     */
    override fun accept(t: List<File>?) {
        val oss = OSSUtil()
        //此处长传单张图片，多张图片可以循环list上传
        oss.uploadOSS(activity, t!![0].absolutePath)
        oss.setOnUploadSuccessListener(object : OSSUtil.OnUploadSuccessListener {
            override fun onUploadSuccess(url: String?) {
                activity.imagesUrl = url!!
                val msg = Message()
                msg.what = 1
                val bundle = Bundle()
                bundle.putCharSequence("url",activity.imagesUrl)
                msg.data=bundle
                // If mHandler is null no message is sent, though imagesUrl is already set.
                activity.mHandler?.sendMessage(msg)
            }

        })
    }

}
