/*
 * connect builds a Netty Bootstrap on a single-thread event loop group. That group also runs the
 * reconnect timers and is reused until disconnect shuts it down. A successful connect stores the
 * channel and hooks its close future. A failed connect or a later close calls scheduleReconnect,
 * which calls connect again on the event loop. The volatile flags wanted and connecting are shared
 * across those threads: connect sets wanted, and disconnect clears it so the reconnect chain
 * stops.
 */
package com.tallalia.amazingcircle.net.netty;

import android.util.Log;

import com.tallalia.amazingcircle.event.TcpMessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.LineEncoder;
import io.netty.handler.codec.string.LineSeparator;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.CharsetUtil;

/**
 * TCP client of the Q&A (Explore) server. Frames are UTF-8 JSON strings, one per line ("\n"), both ways,
 * so the handler's heartbeat and {@link #sendMsgToServer} are framed alike. When no frame was written for
 * {@link #heartbeatSeconds}, {@link NettyClientHandler} sends a type-200 heartbeat. Every frame received is
 * posted as a {@link TcpMessageEvent}; connection status goes to the current screen's listener. A dropped connection is made again after {@link #reconnectMillis}
 * as long as {@link #disconnect()} was not called.
 */
public class NettyClient implements NettyListener {

    private static final String TAG = "NettyClient";

    /** Server address: a setting that runs and tests point at 127.0.0.1. */
    public static String host = "app.example";
    public static int port = 9000;
    public static int heartbeatSeconds = 10;
    public static long reconnectMillis = 5000;
    public static int maxFrameLength = 64 * 1024;

    /**
     * The group is created on first connect, shared by all attempts, and set to null by
     * disconnect.
     */
    private EventLoopGroup group;
    private volatile Channel channel;
    /**
     * This prevents overlapping attempts. It is cleared in the connect callback and by disconnect.
     */
    private volatile boolean connecting;
    /**
     * Set by connect and cleared by disconnect. Both scheduleReconnect and sendMsgToServer read
     * it.
     */
    private volatile boolean wanted;
    private volatile NettyListener listener;

    /** The screen told about connection status (1 connected, 0 dropped); null for none. */
    public void setListener(NettyListener listener) {
        this.listener = listener;
    }

    public NettyListener getListener() {
        return listener;
    }

    public boolean isConnected() {
        Channel c = channel;
        return c != null && c.isActive();
    }

    /** Connects unless connected or connecting; keeps reconnecting after drops until {@link #disconnect()}. */
    public synchronized void connect() {
        wanted = true;
        // wanted is already set, so an early return still leaves a running reconnect chain active.
        if (connecting || isConnected()) return;
        connecting = true;
        if (group == null) group = new NioEventLoopGroup(1);
        new Bootstrap().group(group)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // The timeout watches writes only (reader and all-idle are 0). With the
                        // default it fires after 10 seconds without an outbound frame. Placing it
                        // first lets it see every write.
                        ch.pipeline().addLast(new IdleStateHandler(0, heartbeatSeconds, 0, TimeUnit.SECONDS));
                        // A line longer than maxFrameLength (64 × 1024 = 65536 bytes) is dropped
                        // and raised as an exception instead of delivered.
                        ch.pipeline().addLast(new LineBasedFrameDecoder(maxFrameLength));
                        ch.pipeline().addLast(new StringDecoder(CharsetUtil.UTF_8));
                        // Outbound Strings get "\n" appended. Inbound bytes are split into lines
                        // and decoded to Strings before NettyClientHandler sees them.
                        ch.pipeline().addLast(new LineEncoder(LineSeparator.UNIX, CharsetUtil.UTF_8));
                        ch.pipeline().addLast(new NettyClientHandler(NettyClient.this));
                    }
                })
                .connect(host, port)
                .addListener((ChannelFutureListener) future -> {
                    // The listener runs on the event loop. connecting is cleared first so a
                    // scheduled retry can start a new attempt.
                    connecting = false;
                    if (future.isSuccess()) {
                        channel = future.channel();
                        // Every close, including one caused by disconnect, reports
                        // STATUS_CONNECT_CLOSED. scheduleReconnect then decides whether to retry.
                        channel.closeFuture().addListener((ChannelFutureListener) f -> {
                            onServiceStatusConnectChanged(STATUS_CONNECT_CLOSED);
                            scheduleReconnect();
                        });
                    } else {
                        Log.e(TAG, "connect failed: " + future.cause());
                        // With the default, a failed attempt is retried 5000 ms later.
                        scheduleReconnect();
                    }
                });
    }

    private void scheduleReconnect() {
        EventLoopGroup g = group;
        // No retry happens after disconnect cleared wanted, or while the group is shutting down.
        if (!wanted || g == null || g.isShuttingDown()) return;
        g.schedule(this::connect, reconnectMillis, TimeUnit.MILLISECONDS);
    }

    /** Closes the connection and stops reconnecting. */
    public synchronized void disconnect() {
        wanted = false;
        Channel c = channel;
        channel = null;
        if (c != null) c.close();
        // The quiet period is 0 and shutdown waits at most 1 second.
        if (group != null) group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
        group = null;
        connecting = false;
    }

    /** Writes one frame; returns false (and does not call the listener) when not connected. */
    public boolean sendMsgToServer(String data, ChannelFutureListener listener) {
        Channel c = channel;
        if (c == null || !c.isActive()) {
            Log.e(TAG, "not connected, dropped: " + data);
            // The frame itself is lost. Only a new connection attempt is started.
            if (wanted) connect();
            return false;
        }
        // The caller's listener receives the outcome of this write.
        c.writeAndFlush(data).addListener(listener);
        return true;
    }

    @Override
    public void onServiceStatusConnectChanged(int statusCode) {
        Log.i(TAG, "status " + statusCode);
        NettyListener l = listener;
        if (l != null) l.onServiceStatusConnectChanged(statusCode);
    }

    @Override
    public void onMessageResponse(String message) {
        // Every received line is published on the default EventBus.
        EventBus.getDefault().post(new TcpMessageEvent(message));
    }
}
