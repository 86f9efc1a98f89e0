/*
 * Netty calls this once its future is done; a failed and a cancelled future both take the false
 * branch, since isSuccess is then false.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import com.orhanobut.logger.Logger

import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener

/**
 * Stateless listener; it only logs the outcome and does nothing to the channel or the future.
 */
internal object Explore10ActivityOnDestroyListener : ChannelFutureListener {
    override fun operationComplete(future: ChannelFuture) {
        if (future.isSuccess) {
            Logger.i("isSuccess--true")
        } else {
            Logger.i("isSuccess--false")
        }
    }
}
