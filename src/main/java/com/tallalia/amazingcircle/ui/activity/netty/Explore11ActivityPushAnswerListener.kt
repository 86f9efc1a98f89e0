/*
 * Netty runs operationComplete once the future is done; only isSuccess is read, so a cancelled
 * future also logs isSuccess--false.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import com.orhanobut.logger.Logger

import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener

/**
 * Singleton listener that only logs the outcome, with no retry on failure.
 */
internal object Explore11ActivityPushAnswerListener : ChannelFutureListener {
    override fun operationComplete(future: ChannelFuture) {
        if (future.isSuccess) {
            Logger.i("isSuccess--true")
        } else {
            Logger.i("isSuccess--false")
        }
    }
}
