/*
 * Stateless ChannelFutureListener; when Netty completes the future it writes isSuccess--true or
 * isSuccess--false through Logger.i, and a cancelled future gives the false text.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import com.orhanobut.logger.Logger

import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener

/**
 * Stateless singleton, safe to add to many futures; it only logs the completion result.
 */
internal object Explore11ActivityGetMemberStateListener : ChannelFutureListener {
    override fun operationComplete(future: ChannelFuture) {
        if (future.isSuccess) {
            Logger.i("isSuccess--true")
        } else {
            Logger.i("isSuccess--false")
        }
    }
}
