/*
 * Error consumer for the buyTickets request; every throwable goes to
 * ApiErrorHelper.handleCommonError with the application context.
 */
package com.tallalia.amazingcircle.ui.fragment

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

import io.reactivex.functions.Consumer

/**
 * A stateless singleton, so one instance serves every subscription.
 */
internal object HomeFragmentItemChildBuyError : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ApiErrorHelper.handleCommonError(App.context, t)
    }

}
