/*
 * Netty completion callback whose only effect is one Logger.i line; failed and cancelled futures
 * both log the false text, as isSuccess is false for both.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import com.orhanobut.logger.Logger

import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener

internal object Explore10ActivityTcpMessageEventListener : ChannelFutureListener {
    /**
     * The parameter is nullable, but the double bang throws a NullPointerException on a null
     * future.
     */
    override fun operationComplete(future: ChannelFuture?) {
        if (future!!.isSuccess) {
            Logger.i("isSuccess--true")
        } else {
            Logger.i("isSuccess--false")
        }
    }
}
