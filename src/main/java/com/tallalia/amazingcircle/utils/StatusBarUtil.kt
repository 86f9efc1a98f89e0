/*
 * Lays an activity out under a transparent status bar with dark icons, then pushes views down by
 * the bar's height so their content stays visible. darkMode changes the window, and setPadding or
 * setPaddingSmart then adjusts single views. Each call adds the height again, so calling either
 * twice on one view doubles the offset.
 */
package com.tallalia.amazingcircle.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/** A transparent status bar with dark icons, and toolbars padded below it. */
object StatusBarUtil {

    /** Draws the screen under a transparent status bar and turns its icons dark. */
    @JvmStatic
    fun darkMode(activity: Activity) {
        val window = activity.window
        // statusBarColor takes effect only when system bar backgrounds are drawn and translucency
        // is cleared.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // Dark icons need API 23; older devices keep light icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.decorView.systemUiVisibility = flags
    }

    /** Status bar height in pixels. */
    @JvmStatic
    fun getStatusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    /** Moves the view's content below the status bar, growing a fixed height by the same amount. */
    @JvmStatic
    fun setPadding(activity: Activity, view: View) {
        val height = getStatusBarHeight(activity)
        val lp: ViewGroup.LayoutParams? = view.layoutParams
        // Only a fixed height grows, because match_parent and wrap_content are negative values. A
        // 56 px toolbar under a 24 px bar becomes 80 px tall.
        if (lp != null && lp.height > 0) lp.height += height
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    /** Like [setPadding] once the view is laid out, for views whose height is wrap_content. */
    @JvmStatic
    fun setPaddingSmart(activity: Activity, view: View) {
        val height = getStatusBarHeight(activity)
        val lp: ViewGroup.LayoutParams? = view.layoutParams
        if (lp != null && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Posted so that view.height holds the laid-out wrap_content height; reassigning
            // layoutParams then requests a new layout.
            view.post {
                lp.height = view.height + height
                view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
                view.layoutParams = lp
            }
        } else {
            setPadding(activity, view)
        }
    }
}
