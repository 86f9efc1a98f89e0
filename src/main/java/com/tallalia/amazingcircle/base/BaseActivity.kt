/*
 * Template for screens. onCreate sets the layout from attachLayoutRes and runs initImmersionBar.
 * It then registers on EventBus when useEventBus allows, and calls initData, initView and start in
 * that order. onDestroy unregisters again.
 */
package com.tallalia.amazingcircle.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException

abstract class BaseActivity : AppCompatActivity() {

    private var swipeBackEnable = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set first so that initView and the later steps can look up views.
        setContentView(attachLayoutRes())
        initImmersionBar()
        if (useEventBus()) {
            // EventBus throws for a class without @Subscribe methods; such screens stay unregistered
            try { EventBus.getDefault().register(this) } catch (e: EventBusException) { }
        }
        initData()
        initView()
        start()
    }

    open fun initImmersionBar() {
    }

    /** Screens with @Subscribe methods register on EventBus unless they answer false. */
    open fun useEventBus(): Boolean = true

    fun setSwipeBackEnable(enable: Boolean) {
        swipeBackEnable = enable
    }

    /** 布局文件id */
    abstract fun attachLayoutRes(): Int

    /** 初始化数据 */
    abstract fun initData()

    /** 初始化 View */
    abstract fun initView()

    /** 开始请求 */
    abstract fun start()

    override fun onDestroy() {
        super.onDestroy()
        if (useEventBus()) {
            // EventBus only logs a warning when asked to unregister an object that never
            // registered. A screen whose registration failed above therefore gets here without an
            // exception.
            EventBus.getDefault().unregister(this)
        }
    }
}
