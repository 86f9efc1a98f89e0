/*
 * Whenever the content view's first child is laid out, checks whether the bottom of the visible
 * window frame moved and, if so, makes that bottom the child's height; assistActivity is the only
 * way in.
 */
package com.tallalia.amazingcircle.utils

import android.graphics.Rect
import android.view.View

/**
 * Android bug 5497: with a full-screen (translucent status bar) window, adjustResize does not shrink
 * the content when the soft keyboard opens. This resizes the content view to the visible frame.
 */
class AndroidBug5497Workaround private constructor(content: View) {

    private val child: View? = (content as? android.view.ViewGroup)?.getChildAt(0)
    private var usableHeightPrevious = 0

    init {
        child?.viewTreeObserver?.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
    }

    private fun possiblyResizeChildOfContent() {
        val view = child ?: return
        val r = Rect()
        view.getWindowVisibleDisplayFrame(r)
        val usableHeightNow = r.bottom
        // Skipping unchanged heights keeps the requestLayout below from resizing again on every
        // pass, and a bottom of 0 is ignored. A bottom of 1200 sets the height to 1200, counted
        // from the top rather than being the frame's own height.
        if (usableHeightNow != usableHeightPrevious && usableHeightNow > 0) {
            val lp = view.layoutParams
            lp.height = usableHeightNow
            view.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    companion object {
        /** [content] is the activity's android.R.id.content view. */
        @JvmStatic
        fun assistActivity(content: View) {
            AndroidBug5497Workaround(content)
        }
    }
}
