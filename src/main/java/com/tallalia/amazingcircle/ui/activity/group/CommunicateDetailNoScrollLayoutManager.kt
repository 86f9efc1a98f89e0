/*
 * Lays out RecyclerView items as a vertical list that the user cannot scroll vertically.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class CommunicateDetailNoScrollLayoutManager(context: Context?, private val activity: CommunicateDetailActivity) : LinearLayoutManager(context) {
    /**
     * Returning false makes RecyclerView ignore vertical drags and flings.
     */
    override fun canScrollVertically() = false
}
