/*
 * Netty listener that writes a single info line when its future completes, choosing the text by
 * the future's success flag.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import com.orhanobut.logger.Logger

import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener

/**
 * Singleton listener; a failed future is only logged, never retried.
 */
internal object Explore12ActivityPushAnswerListener : ChannelFutureListener {
    override fun operationComplete(future: ChannelFuture) {
        // False covers both a failed and a cancelled operation.
        if (future.isSuccess) {
            Logger.i("isSuccess--true")
        } else {
            Logger.i("isSuccess--false")
        }
    }
}
