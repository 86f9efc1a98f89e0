/*
 * Stateless onError handler for the reject request in CoSponsorRejectClickListener; each Throwable
 * is passed to ApiErrorHelper.handleCommonError and nothing else happens.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import io.reactivex.functions.Consumer

//checkCo onError
internal object CoSponsorRejectErrorConsumer : Consumer<Throwable> {
    /**
     * A failed status request keeps the dialog open and the row unchanged.
     */
    override fun accept(t: Throwable) {
        ApiErrorHelper.handleCommonError(App.context, t)
    }
}
