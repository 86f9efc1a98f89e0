/*
 * Shows or hides the soft keyboard for one EditText through InputMethodManager.
 */
package com.tallalia.amazingcircle.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/** Opens and closes the soft keyboard for an input field. */
object KeyBordUtil {

    @JvmStatic
    fun openKeyBord(editText: EditText, context: Context) {
        // Focus comes first because showSoftInput acts on the focused view; SHOW_IMPLICIT lets the
        // system decline the request.
        editText.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun closeKeyBord(editText: EditText, context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The field's window token picks the window whose keyboard is hidden; the field does not
        // need focus.
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }
}
