/*
 * Lays children in one row, each shifted back over the one before it. Measuring and layout use the
 * same overlap, so the measured width matches the drawn row. Later children draw on top because a
 * ViewGroup draws in child order.
 */
package com.tallalia.amazingcircle.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/** Stacked avatars: each child overlaps the previous one by a third of its width, later ones on top. */
class PileView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // The first child adds its full width and later ones add two thirds of theirs: three
            // 90 px avatars give 90 + 60 + 60 = 210.
            width += if (width == 0) child.measuredWidth else child.measuredWidth - overlap(child.measuredWidth)
            height = maxOf(height, child.measuredHeight)
        }
        setMeasuredDimension(
            resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var x = paddingLeft
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            // All children use the top padding as their top edge; none is centered vertically.
            child.layout(x, paddingTop, x + child.measuredWidth, paddingTop + child.measuredHeight)
            x += child.measuredWidth - overlap(child.measuredWidth)
        }
    }

    private fun overlap(childWidth: Int) = childWidth / 3
}
