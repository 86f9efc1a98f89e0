/*
 * Shrinks and fades ViewPager pages according to their distance from the center.
 */
package com.tallalia.amazingcircle.widget

import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs
import kotlin.math.min

/** Gallery effect for a ViewPager: side pages shrink and fade a little. */
class CustPagerTransformer(context: Context) : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        // The offset is capped at 1: position 0.5 gives scale 0.925 and alpha 0.8, while 1 or
        // beyond gives 0.85 and 0.6.
        val offset = min(abs(position), 1f)
        val scale = 1f - 0.15f * offset
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = 1f - 0.4f * offset
    }
}
