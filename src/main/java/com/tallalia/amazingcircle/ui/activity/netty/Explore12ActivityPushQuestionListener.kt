/*
 * Shared listener object that reports, through Logger, whether the Netty operation behind a
 * completed future succeeded.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import com.orhanobut.logger.Logger

import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener

/**
 * Logs only the success flag of the completed future.
 */
internal object Explore12ActivityPushQuestionListener : ChannelFutureListener {
    override fun operationComplete(future: ChannelFuture) {
        // A cancelled future is not successful either, so it logs the false line.
        if (future.isSuccess) {
            Logger.i("isSuccess--true")
        } else {
            Logger.i("isSuccess--false")
        }
    }
}
