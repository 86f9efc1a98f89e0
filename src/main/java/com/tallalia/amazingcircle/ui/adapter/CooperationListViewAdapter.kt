/*
 * Backs a list widget with plain strings: count, item and id all come straight from list, with
 * position serving as the id.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/**
 * Rows of the rights a cooperation request asks for, one line each (CooperationMessageItemProvider).
 */
class CooperationListViewAdapter(private val context: Context, private val list: List<String>) : BaseAdapter() {

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): Any = list[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled view is kept only when it is a TextView; otherwise a new 13sp TextView is
        // built, so no layout is inflated.
        val view = convertView as? TextView ?: TextView(context).apply { textSize = 13f }
        view.text = list[position]
        return view
    }
}
