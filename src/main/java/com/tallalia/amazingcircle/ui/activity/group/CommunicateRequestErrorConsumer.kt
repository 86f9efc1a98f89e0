/*
 * Reusable RxJava error callback that passes any request throwable to the shared API error handler
 * with the application context.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

import io.reactivex.functions.Consumer

internal object CommunicateRequestErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        ApiErrorHelper.handleCommonError(App.context, it)
    }
}
