/*
 * Clips the image to a rounded rectangle the size of the view, then lets the normal ImageView
 * drawing run inside that clip.
 */
package com.tallalia.amazingcircle.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An ImageView with 10dp rounded corners. */
class Round10ImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * 10 dp in pixels, fixed when the view is created: 30 px at density 3.
     */
    private val radius = 10 * resources.displayMetrics.density
    private val clip = Path()
    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        // The path is rebuilt on every draw so that size changes are followed; the same Path and
        // RectF objects are reused each time.
        clip.reset()
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        clip.addRoundRect(rect, radius, radius, Path.Direction.CW)
        // save and restore keep the clip limited to this view's own drawing.
        canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restore()
    }
}
