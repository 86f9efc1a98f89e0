/*
 * Stateless onError handler handed to a request's subscribe. It adds nothing to ApiErrorHelper's
 * common handling, and one instance is shared by every caller.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import io.reactivex.functions.Consumer

//initView onError
internal object SponsorListErrorConsumer : Consumer<Throwable> {
    /**
     * Network errors from this request go to the shared handler with the application context, so
     * nothing holds the activity.
     */
    override fun accept(t: Throwable) {
        ApiErrorHelper.handleCommonError(App.context, t)
    }
}
