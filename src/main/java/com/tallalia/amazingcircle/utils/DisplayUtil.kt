/*
 * Reads the display height from a given context; a null context throws NullPointerException.
 */
package com.tallalia.amazingcircle.utils

import android.content.Context

object DisplayUtil {

    /** Height of the display in pixels. */
    @JvmStatic
    fun getScreenHeight(context: Context?): Int = context!!.resources.displayMetrics.heightPixels
}
