/*
 * Handles errors from an RxJava image-compression chain by printing the stack trace and writing an
 * error-level log line.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.orhanobut.logger.Logger

import io.reactivex.functions.Consumer

import kotlin.Unit

/**
 * 图片压缩异常
 */
object CompressErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
        Logger.e("压缩异常:$Unit")
    }

}
