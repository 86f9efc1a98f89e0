/*
 * Error consumer that sends every Throwable it receives to ApiErrorHelper.handleCommonError, using
 * the application context rather than an activity.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import io.reactivex.functions.Consumer

object StopPublishErrorConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        ApiErrorHelper.handleCommonError(App.context, throwable)
    }
}
