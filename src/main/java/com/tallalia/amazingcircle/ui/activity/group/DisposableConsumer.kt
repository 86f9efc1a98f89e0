/*
 * Receives the Disposable when a chain is subscribed and does nothing with it, so no handle is
 * kept.
 */
package com.tallalia.amazingcircle.ui.activity.group

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 订阅回调，不做处理
 */
object DisposableConsumer : Consumer<Disposable> {

    override fun accept(t: Disposable?) {
    }

}
