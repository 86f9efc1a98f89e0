/*
 * Logs, through Logger, whether a Netty channel operation succeeded once its future completes.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import com.orhanobut.logger.Logger

import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener

/**
 * Stateless, so it can be shared across futures; it only logs the result.
 */
internal object Explore12ActivityGetMemberStateListener : ChannelFutureListener {
    override fun operationComplete(future: ChannelFuture) {
        // A cancelled future also reports isSuccess false, so it logs the same line as a failure.
        if (future.isSuccess) {
            Logger.i("isSuccess--true")
        } else {
            Logger.i("isSuccess--false")
        }
    }
}
