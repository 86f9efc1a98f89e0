/*
 * Stateless Netty future listener; once added with addListener it logs isSuccess--true or
 * isSuccess--false at info level when the future completes.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import com.orhanobut.logger.Logger

import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener

/**
 * Logs the future's outcome; a failed future's cause is not logged, only the boolean result.
 */
internal object Explore10ActivityOnClickListener : ChannelFutureListener {
    override fun operationComplete(future: ChannelFuture) {
        if (future.isSuccess) {
            Logger.i("isSuccess--true")
        } else {
            Logger.i("isSuccess--false")
        }
    }
}
