/*
 * Gives each RecyclerView item a gap below it and, in a grid, splits the gaps between columns so
 * that every column keeps the same width.
 */
package com.tallalia.amazingcircle.widget

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** 5dp between list items (and between the columns of a grid). */
class SpaceItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * 5 dp rounded to the nearest pixel: 15.5 becomes 15 at density 3.
     */
    private val space = (5 * context.resources.displayMetrics.density + 0.5f).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        // The position is -1 for a view that is no longer in the adapter; such a view gets only
        // the bottom gap.
        if (spanCount > 1 && position >= 0) {
            val column = position % spanCount
            // Every column gives up the same total of left plus right. Example: with 15 px and 3
            // columns, left/right are 0/10, 5/5 and 10/0, so each gap between columns is 15 and
            // each item loses 10.
            outRect.left = column * space / spanCount
            outRect.right = space - (column + 1) * space / spanCount
        }
        outRect.bottom = space
    }
}
