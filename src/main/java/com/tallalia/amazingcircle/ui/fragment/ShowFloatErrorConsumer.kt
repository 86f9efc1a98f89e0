/*
 * Error callback for the popup's permission request that only logs the throwable's text.
 */
package com.tallalia.amazingcircle.ui.fragment

import com.orhanobut.logger.Logger
import io.reactivex.functions.Consumer

class ShowFloatErrorConsumer : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        Logger.e("onError :", e.toString())
    }
}
