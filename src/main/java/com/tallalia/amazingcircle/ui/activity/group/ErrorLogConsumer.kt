/*
 * Logs errors from the permission request stream with Logger so they are not left unhandled.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.orhanobut.logger.Logger
import io.reactivex.functions.Consumer

internal object ErrorLogConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Logger.e("onError :", t.toString())
    }

}
