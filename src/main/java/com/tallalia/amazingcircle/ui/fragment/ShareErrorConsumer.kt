/*
 * Error callback for the share permission request that only logs the throwable's text.
 */
package com.tallalia.amazingcircle.ui.fragment

import com.orhanobut.logger.Logger
import io.reactivex.functions.Consumer

class ShareErrorConsumer : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        Logger.e("onError :", e.toString())
    }
}
