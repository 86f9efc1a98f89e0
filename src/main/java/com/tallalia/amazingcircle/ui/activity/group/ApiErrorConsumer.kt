/*
 * Single shared RxJava error consumer that hands every Throwable to
 * ApiErrorHelper.handleCommonError with the application context.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import io.reactivex.functions.Consumer

object ApiErrorConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        ApiErrorHelper.handleCommonError(App.context, t)
    }

}
