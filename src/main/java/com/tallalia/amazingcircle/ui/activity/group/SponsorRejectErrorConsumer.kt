/*
 * Passes any failure of the reject request to ApiErrorHelper.handleCommonError, using the
 * application context rather than the activity.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import io.reactivex.functions.Consumer

object SponsorRejectErrorConsumer : Consumer<Throwable>{
    override fun accept(t: Throwable) {
        ApiErrorHelper.handleCommonError(App.context, t)
    }
}
