/*
 * Logs whether the Netty channel operation this stateless singleton is attached to succeeded.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import com.orhanobut.logger.Logger
import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener

object Explore8ActivityGetMemberStateListener : ChannelFutureListener {
    override fun operationComplete(channelFuture: ChannelFuture) {
        // Failure and cancellation both make isSuccess false.
        if (channelFuture.isSuccess) {
        Logger.i("isSuccess--true")
        } else {
        Logger.i("isSuccess--false")
        }
    }
}
