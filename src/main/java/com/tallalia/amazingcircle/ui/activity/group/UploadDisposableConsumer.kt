/*
 * Ignores the Disposable passed in when a subscription starts, so nothing is kept to cancel it.
 */
package com.tallalia.amazingcircle.ui.activity.group

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

object UploadDisposableConsumer : Consumer<Disposable>{
    override fun accept(it: Disposable) {
    }
}
