/*
 * Shared RxJava error consumer, a stateless singleton, so one instance can serve every
 * subscription without holding a reference to any screen.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import io.reactivex.functions.Consumer

/**
 * Errors go to the shared handler with the application context rather than the activity.
 */
internal object ActivityResultErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ApiErrorHelper.handleCommonError(App.context, t)
    }
}
