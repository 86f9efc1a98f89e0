/*
 * Vertical linear layout manager that always reports it cannot scroll vertically, so its
 * RecyclerView does not scroll up or down.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

class NonScrollingLayoutManager(context: Context,private val activity: SetBunkAndPriceActivity) : LinearLayoutManager(context) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
