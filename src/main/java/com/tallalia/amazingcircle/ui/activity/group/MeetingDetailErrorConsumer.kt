/*
 * Stateless onError handler given to a request's subscribe. Because it is an object, every
 * subscription shares one instance and passes each Throwable straight to ApiErrorHelper.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import io.reactivex.functions.Consumer

//doRequest onError
internal object MeetingDetailErrorConsumer : Consumer<Throwable> {
    /**
     * Network errors from the request go to the shared handler with the application context, so
     * nothing here holds the activity after it closes.
     */
    override fun accept(t: Throwable) {
        ApiErrorHelper.handleCommonError(App.context, t)
    }
}
