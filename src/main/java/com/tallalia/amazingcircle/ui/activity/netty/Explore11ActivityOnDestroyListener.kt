/*
 * Called by Netty after its future finishes; the isSuccess branch sends both failure and
 * cancellation to the same false log line.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import com.orhanobut.logger.Logger

import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener

/**
 * Logs only whether the future succeeded; failure causes are dropped.
 */
internal object Explore11ActivityOnDestroyListener : ChannelFutureListener {
    override fun operationComplete(future: ChannelFuture) {
        if (future.isSuccess) {
            Logger.i("isSuccess--true")
        } else {
            Logger.i("isSuccess--false")
        }
    }
}
