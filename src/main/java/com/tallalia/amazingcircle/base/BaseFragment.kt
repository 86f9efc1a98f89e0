/*
 * Lazy-loading fragment template. The view is inflated from attachLayoutRes, and initView runs
 * once the view exists. lazyLoad runs once per view lifetime: the first time the view is ready
 * while the fragment is visible to the user. Both onViewCreated and setUserVisibleHint try the
 * load, because either one can happen last.
 */
package com.tallalia.amazingcircle.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException

abstract class BaseFragment : Fragment() {

    /** 视图是否加载完毕 */
    private var isViewPrepare = false
    /** 数据是否加载过了 */
    private var hasLoadData = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null parent means the layout_* attributes on the layout's root are
        // ignored.
        return inflater.inflate(attachLayoutRes(), null)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            lazyLoadDataIfPrepared()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (useEventBus()) {
            // EventBus throws for a class without @Subscribe methods; such screens stay unregistered
            try { EventBus.getDefault().register(this) } catch (e: EventBusException) { }
        }
        isViewPrepare = true
        initView()
        lazyLoadDataIfPrepared()
    }

    private fun lazyLoadDataIfPrepared() {
        // userVisibleHint defaults to true, so a fragment nobody sets a hint on loads as soon as
        // its view is created.
        if (userVisibleHint && isViewPrepare && !hasLoadData) {
            lazyLoad()
            // Set right after the load, so later visibility changes do not load again while this
            // view lives.
            hasLoadData = true
        }
    }

    /** Screens with @Subscribe methods register on EventBus unless they answer false. */
    open fun useEventBus(): Boolean = true

    /** 加载布局 */
    abstract fun attachLayoutRes(): Int

    /** 初始化 View */
    abstract fun initView()

    /** 懒加载 */
    abstract fun lazyLoad()

    override fun onDestroyView() {
        super.onDestroyView()
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        isViewPrepare = false
        // Both flags reset with the view, so a fragment whose view is rebuilt runs initView again
        // and loads again once visible.
        hasLoadData = false
    }
}
