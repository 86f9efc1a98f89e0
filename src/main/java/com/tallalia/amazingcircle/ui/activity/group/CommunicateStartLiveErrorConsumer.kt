/*
 * Error callback that only logs the throwable's string form, "null" when none, at error level.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.orhanobut.logger.Logger

import io.reactivex.functions.Consumer

internal object CommunicateStartLiveErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        Logger.e("onError :", "$t")
    }
}
