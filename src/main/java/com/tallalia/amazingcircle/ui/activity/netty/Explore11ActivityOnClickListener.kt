/*
 * Netty future listener object that writes isSuccess--true or isSuccess--false at info level once
 * the future completes; a cancelled future counts as unsuccessful.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import com.orhanobut.logger.Logger

import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener

internal object Explore11ActivityOnClickListener : ChannelFutureListener {
    /**
     * Nullable parameter, but a null future throws at the double bang instead of logging.
     */
    override fun operationComplete(future: ChannelFuture?) {
        if (future!!.isSuccess) {
            Logger.i("isSuccess--true")
        } else {
            Logger.i("isSuccess--false")
        }
    }
}
