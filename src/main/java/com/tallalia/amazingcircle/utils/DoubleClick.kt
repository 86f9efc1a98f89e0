/*
 * Detects double taps by their timing and scrolls lists back to the top. Each registered view
 * keeps its own time of the last tap.
 */
package com.tallalia.amazingcircle.utils

import android.os.SystemClock
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.mvp.contract.OnDoubleClickListener

/** Tells single from double taps on a view, and scrolls lists back to the top. */
object DoubleClick {

    private const val DOUBLE_TAP_MS = 300L

    /**
     * A tap calls OnSingleClick; a second tap within 300 ms calls OnDoubleClick instead of a
     * second single click.
     */
    @JvmStatic
    fun registerDoubleClickListener(view: View, listener: OnDoubleClickListener) {
        // Captured by the listener, so there is one per view; 0 means no first tap is pending.
        var lastTap = 0L
        view.setOnClickListener { v ->
            val now = SystemClock.uptimeMillis()
            if (lastTap != 0L && now - lastTap < DOUBLE_TAP_MS) {
                // Reset after a double tap so that a third quick tap starts over: taps at 1000,
                // 1200 and 1350 ms give single, double, single.
                lastTap = 0L
                listener.OnDoubleClick(v)
            } else {
                lastTap = now
                listener.OnSingleClick(v)
            }
        }
    }

    /** Scrolls [recyclerView] back to its first item: jumps near the top, then glides the rest. */
    class GoTopTask(private val recyclerView: RecyclerView) {

        fun execute(vararg firstPosition: Int) {
            val from = firstPosition.firstOrNull() ?: 0
            // When the list starts beyond item 10, it jumps to item 10 first, which keeps the
            // animated part of the scroll short.
            if (from > 10) recyclerView.scrollToPosition(10)
            recyclerView.smoothScrollToPosition(0)
        }
    }
}
