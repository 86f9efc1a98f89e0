/*
 * Netty future listener that logs whether the completed operation succeeded. Because it is an
 * object, one instance serves every future it is added to.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import com.orhanobut.logger.Logger

import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener

internal object Explore12ActivityOnDestroyListener : ChannelFutureListener {
    /**
     * The nullable parameter is force-unwrapped, so a null future throws rather than logs.
     */
    override fun operationComplete(future: ChannelFuture?) {
        if (future!!.isSuccess) {
            Logger.i("isSuccess--true")
        } else {
            Logger.i("isSuccess--false")
        }
    }
}
