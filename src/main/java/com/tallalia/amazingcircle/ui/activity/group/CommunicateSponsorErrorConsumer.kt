/*
 * Stateless RxJava error callback that hands each throwable to the shared API error handler, using
 * the application context instead of an activity.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

import io.reactivex.functions.Consumer

internal object CommunicateSponsorErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ApiErrorHelper.handleCommonError(App.context, t)
    }
}
