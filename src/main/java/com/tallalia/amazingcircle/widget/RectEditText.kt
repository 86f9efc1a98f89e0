/*
 * Watches its own text and, once the typed length reaches the field's limit, passes the whole text
 * to the OnCompleteListener set through setOnCompleteListener.
 */
package com.tallalia.amazingcircle.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * A code input (e.g. a room number): once as many characters as its length limit
 * (android:maxLength, 6 without one) are typed, the complete code goes to the listener.
 */
class RectEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    fun interface OnCompleteListener {
        fun onComplete(code: String)
    }

    private var listener: OnCompleteListener? = null

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: return
                // The check uses >=, so the listener fires again on every later edit while the
                // text stays at or above the limit. With no length filter, 7 characters still
                // count as complete. When no listener is set, nothing happens.
                if (text.length >= codeLength()) listener?.onComplete(text)
            }
        })
    }

    /**
     * Reads the first InputFilter.LengthFilter among the current filters on each call, so a limit
     * changed at run time is picked up; maxLength="4" makes 4 the target.
     */
    private fun codeLength(): Int =
        filters.filterIsInstance<InputFilter.LengthFilter>().firstOrNull()?.max ?: 6

    fun setOnCompleteListener(listener: OnCompleteListener?) {
        this.listener = listener
    }
}
