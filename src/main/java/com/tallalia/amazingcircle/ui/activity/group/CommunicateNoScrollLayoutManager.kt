/*
 * Linear layout manager that always refuses vertical scrolling, so the list lays out its items but
 * never scrolls itself.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

class CommunicateNoScrollLayoutManager(
    context: Context?,
    private val activity: CommunicateActivity
) : LinearLayoutManager(context) {

    override fun canScrollVertically(): Boolean {
        return false //禁止滚动不需要修改true
    }

}
