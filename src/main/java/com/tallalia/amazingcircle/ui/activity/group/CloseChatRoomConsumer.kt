/*
 * Shared Consumer of a Disposable that ignores the value it receives.
 */
package com.tallalia.amazingcircle.ui.activity.group

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

object CloseChatRoomConsumer : Consumer<Disposable> {

    override fun accept(`object`: Disposable) {

    }
}
