/*
 * Screen template for the TCP-backed flow. onCreate sets the layout and registers on EventBus when
 * the class declares a subscriber. It then runs initData, initView and start, and finally sets
 * itself as the shared client's listener. onDestroy undoes each step. A companion list holds
 * screens of the flow so that finishFlow can close them all at once.
 */
package com.tallalia.amazingcircle.base

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.net.netty.NettyListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Base of the Q&A (netty) screens: the same template as [BaseActivity], and it connects
 * [App.mNettyClient] when the screen needs TCP; the screen is then told the connection status
 * ([onServiceStatusConnectChanged], 1 = connected, at once when already connected). Messages from
 * the server arrive as TcpMessageEvent on EventBus.
 */
abstract class BaseNettyActivity : AppCompatActivity(), NettyListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(attachLayoutRes())
        // TCP messages arrive on EventBus: a screen that subscribes to anything is registered
        if ((useEventBus() || needTCP()) && javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }) {
            EventBus.getDefault().register(this)
        }
        initData()
        initView()
        start()
        // Runs after start(), so status callbacks reach a screen whose views and data are already
        // set up.
        if (needTCP()) App.mNettyClient?.let {
            // Each screen that opens sets itself as the listener, replacing the one set before.
            // That is why onDestroy clears the listener only while it is still this screen.
            it.setListener(this)
            // An already connected client is not reconnected. The screen is told
            // STATUS_CONNECT_SUCCESS at once, so it carries on just as it would after a fresh
            // connect.
            if (it.isConnected) onServiceStatusConnectChanged(NettyListener.STATUS_CONNECT_SUCCESS) else it.connect()
        }
    }

    override fun onServiceStatusConnectChanged(statusCode: Int) {}

    /** Messages are posted as TcpMessageEvent by the client. */
    override fun onMessageResponse(message: String?) {}

    /**
     * Defaults to false, but needTCP defaults to true, so a screen that declares a subscriber is
     * still registered.
     */
    open fun useEventBus(): Boolean = false

    /** Whether this screen talks to the Q&A server over TCP. */
    open fun needTCP(): Boolean = true

    /** Called when the user acknowledges a notice dialog (e.g. the table owner has left). */
    open fun knowCallBack(type: Int) {}

    abstract fun attachLayoutRes(): Int

    abstract fun initData()

    abstract fun initView()

    abstract fun start()

    override fun onDestroy() {
        super.onDestroy()
        activityList?.remove(this)
        // Clears the listener only if no later screen has taken it, so closing an older screen
        // keeps the newer one's callbacks.
        App.mNettyClient?.let { if (it.listener === this) it.setListener(null) }
        // Checks first, because registration depended on the reflective test in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    companion object {
        /** Screens of the running game flow, finished together when it ends. */
        @JvmField
        var activityList: MutableList<Activity>? = ArrayList()

        fun getActivityList(): MutableList<Activity>? = activityList

        /** Finishes every screen of the game flow. */
        fun finishFlow() {
            // Iterates over a snapshot, so changes to the list while screens finish do not disturb
            // the loop.
            activityList?.toList()?.forEach { it.finish() }
            // Clearing now empties the list even before the finished screens reach onDestroy.
            activityList?.clear()
        }
    }
}
