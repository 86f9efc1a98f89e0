/*
 * Picks one of two fixed log texts when Netty completes the future; holding no state, each call
 * depends only on the future it is given.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import com.orhanobut.logger.Logger

import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener

/**
 * Logs success or failure of the future; the cause of a failure is not read.
 */
internal object Explore10ActivityPushQuestionListener : ChannelFutureListener {
    override fun operationComplete(future: ChannelFuture) {
        if (future.isSuccess) {
            Logger.i("isSuccess--true")
        } else {
            Logger.i("isSuccess--false")
        }
    }
}
