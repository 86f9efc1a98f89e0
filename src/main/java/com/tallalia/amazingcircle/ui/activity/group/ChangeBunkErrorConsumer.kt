/*
 * Stateless Consumer object passed as the onError handler of a request. It adds no handling of its
 * own, so every error gets ApiErrorHelper's common treatment.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import io.reactivex.functions.Consumer

//onClick onError
internal object ChangeBunkErrorConsumer : Consumer<Throwable> {
    /**
     * Errors from the click request go to the shared handler with the application context.
     */
    override fun accept(t: Throwable) {
        ApiErrorHelper.handleCommonError(App.context, t)
    }
}
