/*
 * Watches every global layout of an activity's first content child and resizes that child to the
 * visible window area while the keyboard is open.
 */
package com.tallalia.amazingcircle.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * Keeps the focused input above the soft keyboard on full-screen screens: when the visible frame
 * shrinks, the content view shrinks to it, and grows back when the keyboard closes.
 */
class SoftHideKeyBoardUtil private constructor(activity: Activity) {

    private val content: View? = activity.findViewById<FrameLayout>(android.R.id.content).getChildAt(0)
    private var usableHeightPrevious = 0
    private var originalHeight = -1

    init {
        content?.viewTreeObserver?.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
    }

    private fun possiblyResizeChildOfContent() {
        val view = content ?: return
        val r = Rect()
        view.getWindowVisibleDisplayFrame(r)
        val usableHeightNow = r.bottom - r.top
        // A zero frame or an unchanged height returns early, so the requestLayout below does not
        // rerun on its own layout pass.
        if (usableHeightNow <= 0 || usableHeightNow == usableHeightPrevious) return
        val lp = view.layoutParams
        if (originalHeight < 0) originalHeight = lp.height
        val fullHeight = view.rootView.height
        val keyboard = fullHeight - usableHeightNow
        // The keyboard counts as open when it covers more than a quarter of the root. A root of
        // 2000 and a visible area of 1200 give 800 > 500, so the height becomes 1200; otherwise
        // the first height seen is restored.
        lp.height = if (keyboard > fullHeight / 4) fullHeight - keyboard else originalHeight
        view.requestLayout()
        usableHeightPrevious = usableHeightNow
    }

    companion object {
        @JvmStatic
        fun assistActivity(activity: Activity) {
            SoftHideKeyBoardUtil(activity)
        }
    }
}
