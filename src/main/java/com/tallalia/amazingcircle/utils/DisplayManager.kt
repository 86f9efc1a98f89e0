/*
 * Answers screen size and dp-to-px questions from one DisplayMetrics source, so callers need not
 * care whether init has run yet. The Java-named getters and the properties all read the same
 * metrics().
 */
package com.tallalia.amazingcircle.utils

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import com.tallalia.amazingcircle.app.App

/**
 * Screen size and dp conversion. [init] takes the metrics of a context; before it is called the
 * application context's metrics are used (or the system's when there is none yet).
 */
object DisplayManager {

    private var metrics: DisplayMetrics? = null

    @JvmStatic
    fun init(context: Context) {
        metrics = context.resources.displayMetrics
    }

    /**
     * Lookup order is the metrics from init, then the application context's, then the system's.
     * For example, density 3.0 makes dip2px(10f) = (30 + 0.5).toInt() = 30.
     */
    private fun metrics(): DisplayMetrics =
        metrics ?: App.context?.resources?.displayMetrics ?: Resources.getSystem().displayMetrics

    /** Screen width in pixels. */
    @get:JvmName("screenWidthPx")
    val screenWidth: Int
        get() = metrics().widthPixels

    /** Screen height in pixels. */
    @get:JvmName("screenHeightPx")
    val screenHeight: Int
        get() = metrics().heightPixels

    @JvmStatic
    fun getScreenWidth(): Int = screenWidth

    @JvmStatic
    fun getScreenHeight(): Int = screenHeight

    /** dp to px, rounded to the nearest pixel. */
    @JvmStatic
    fun dip2px(dipValue: Float): Int = (dipValue * metrics().density + 0.5f).toInt()
}
