/*
 * Netty future listener that logs one success or failure line for each completed operation. The
 * object keeps no state and is reused for every future.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import com.orhanobut.logger.Logger

import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener

internal object Explore12ActivityTcpMessageEventListener : ChannelFutureListener {
    /**
     * Null futures throw at the double bang even though the parameter allows null.
     */
    override fun operationComplete(future: ChannelFuture?) {
        if (future!!.isSuccess) {
            Logger.i("isSuccess--true")
        } else {
            // Failure and cancellation both reach this branch, and the cause is not logged.
            Logger.i("isSuccess--false")
        }
    }
}
