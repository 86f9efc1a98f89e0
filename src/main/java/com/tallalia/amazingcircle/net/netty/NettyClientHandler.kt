/*
 * Receives text messages from a Netty channel and hands them to a NettyListener, reporting connect
 * success when the channel becomes active and connect error when an exception is caught. When the
 * channel has had no writes for a while, it sends a JSON heartbeat carrying the stored token,
 * which keeps the server aware of the client.
 */
package com.tallalia.amazingcircle.net.netty

import android.util.Log

import com.tallalia.amazingcircle.mvp.model.nettybean.HeartBeatBean
import com.tallalia.amazingcircle.utils.Preference
import com.google.gson.Gson

import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.handler.timeout.IdleState
import io.netty.handler.timeout.IdleStateEvent

class NettyClientHandler(listener: NettyListener) : SimpleChannelInboundHandler<String>() {
    private val TAG = "NettyClientHandler"
    private var listener: NettyListener? = listener
    private var token by Preference("token", "")
    //心跳
    override fun userEventTriggered(ctx: ChannelHandlerContext, evt: Any) {
        // Only WRITER_IDLE triggers a heartbeat; reader-idle, all-idle and non-idle events are
        // ignored.
        if (evt is IdleStateEvent) {
            when (evt.state()) {
                IdleState.WRITER_IDLE -> {
                    val mBean = HeartBeatBean()
                    mBean.token = token
                    mBean.type = 200
                    // The heartbeat is a HeartBeatBean with type 200 and the current token,
                    // serialized with Gson and flushed immediately.
                    ctx.channel().writeAndFlush(Gson().toJson(mBean))//发送心跳
                }
                else -> {}
            }
        }

    }


    override fun channelActive(ctx: ChannelHandlerContext) {
        Log.e(TAG, "channelActive")
        //连接服务器
        listener?.onServiceStatusConnectChanged(NettyListener.STATUS_CONNECT_SUCCESS)


    }

    /**
     * This only logs; no status is passed to the listener here.
     */
    override fun channelInactive(ctx: ChannelHandlerContext) {
        Log.e(TAG, "channelInactive")

    }

    override fun channelRead0(channelHandlerContext: ChannelHandlerContext, message: String) {
        //处理服务器返回的数据
        Log.e(TAG, "客户端收到消息")
        // The raw string is forwarded unparsed, and nothing happens if the listener is null.
        listener?.onMessageResponse(message)
    }

    //异常处理
    override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
        Log.e(TAG, "exceptionCaught")
        // The error is reported before the channel is closed.
        listener?.onServiceStatusConnectChanged(NettyListener.STATUS_CONNECT_ERROR)
        cause.printStackTrace()
        ctx.close()
    }


}
