/*
 * Exposes a fixed list to the wheel picker through its size, index and position lookups.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.contrarywind.adapter.WheelAdapter

/** Wheel items from a list (TripPlanDetailAdapter's start/end time wheels). */
class ArrayWheelAdapter<T>(private val items: List<T>) : WheelAdapter<T> {
    override fun getItemsCount(): Int = items.size

    /**
     * An index outside 0 until size gives null instead of throwing.
     */
    override fun getItem(index: Int): T? = items.getOrNull(index)

    /**
     * Returns -1 when the value is not in the list.
     */
    override fun indexOf(o: T): Int = items.indexOf(o)
}
