/*
 * Netty completion callback that logs one of two fixed Logger.i texts, choosing by isSuccess, so a
 * cancelled future also logs isSuccess--false.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import com.orhanobut.logger.Logger

import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener

internal object Explore11ActivityTcpMessageEventListener : ChannelFutureListener {
    /**
     * A null future throws NullPointerException here despite the nullable parameter type.
     */
    override fun operationComplete(future: ChannelFuture?) {
        if (future!!.isSuccess) {
            Logger.i("isSuccess--true")
        } else {
            Logger.i("isSuccess--false")
        }
    }
}
