/*
 * Logs any permission request error with the logger; the user sees nothing.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.orhanobut.logger.Logger
import io.reactivex.functions.Consumer

object PermissionErrorConsumer : Consumer<Throwable>{
    override fun accept(t: Throwable) {
        Logger.e("onError :", t.toString())
    }
}
