/*
 * Netty invokes operationComplete after the future completes; the choice between the two fixed
 * Logger.i texts rests only on future.isSuccess, so a cancelled future logs false.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import com.orhanobut.logger.Logger

import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener

/**
 * Shared singleton listener; a failure is only logged, so nothing retries or reports it further.
 */
internal object Explore10ActivityPushAnswerListener : ChannelFutureListener {
    override fun operationComplete(future: ChannelFuture) {
        if (future.isSuccess) {
            Logger.i("isSuccess--true")
        } else {
            Logger.i("isSuccess--false")
        }
    }
}
