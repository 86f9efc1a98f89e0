/*
 * Stateless onError handler for the picture compression chain; one object serves every
 * subscription, and its log line carries the Throwable's toString.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.orhanobut.logger.Logger
import io.reactivex.functions.Consumer

internal object CoverCompressErrorConsumer : Consumer<Throwable> {
    /**
     * Errors from compressing the picture are only printed and logged; the user is not told.
     */
    override fun accept(it: Throwable) {
        it.printStackTrace()
        Logger.e("压缩异常:$it")
    }
}
