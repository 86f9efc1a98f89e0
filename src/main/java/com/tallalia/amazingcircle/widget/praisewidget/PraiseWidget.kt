/*
 * Shows a one-line list of names taken from arbitrary items. Strings are used as they are. Other
 * objects are read through a public getUsername() method or, failing that, their own username
 * field. Null items and items that yield no name are skipped.
 */
package com.tallalia.amazingcircle.widget.praisewidget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The line of people who liked something: "♡ name1, name2, …" (each item's `username`). */
class PraiseWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * A null or empty list, or one where no item yields a name, clears the text; e.g. [null,
     * "Ann", "Bo"] shows "♡ Ann, Bo".
     */
    fun setDatas(list: List<*>?) {
        val names = list.orEmpty().mapNotNull { nameOf(it) }
        text = if (names.isEmpty()) "" else "♡ " + names.joinToString(", ")
    }

    private fun nameOf(item: Any?): String? {
        if (item == null) return null
        if (item is CharSequence) return item.toString()
        return try {
            // getMethod also finds inherited public methods. A missing method, or one that throws,
            // falls through to the field lookup, but a method that returns null gives no name.
            item.javaClass.getMethod("getUsername").invoke(item)?.toString()
        } catch (e: ReflectiveOperationException) {
            try {
                // getDeclaredField sees only fields declared on the item's own class, not on its
                // superclasses.
                item.javaClass.getDeclaredField("username").apply { isAccessible = true }.get(item)?.toString()
            } catch (e2: ReflectiveOperationException) {
                null
            }
        }
    }
}
