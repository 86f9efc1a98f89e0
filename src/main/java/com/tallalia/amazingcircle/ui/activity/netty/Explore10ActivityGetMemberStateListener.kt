/*
 * Netty calls operationComplete once the future is done, whether it succeeded or not; the only
 * effect is one Logger.i line, and a cancelled future counts as failed.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import com.orhanobut.logger.Logger

import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener

/**
 * Stateless singleton, so one instance can be attached to any number of futures; it only logs
 * whether the write or flush completed.
 */
internal object Explore10ActivityGetMemberStateListener : ChannelFutureListener {
    override fun operationComplete(future: ChannelFuture) {
        if (future.isSuccess) {
            Logger.i("isSuccess--true")
        } else {
            Logger.i("isSuccess--false")
        }
    }
}
