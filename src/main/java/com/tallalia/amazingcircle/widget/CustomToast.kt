/*
 * Shows a short toast in the center of the screen. A null text shows an empty toast, and with no
 * context at all nothing appears.
 */
package com.tallalia.amazingcircle.widget

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import com.tallalia.amazingcircle.app.App

/** A short toast in the middle of the screen; without a context the application's is used. */
class CustomToast(context: Context?, private val content: String?) {

    private val context: Context? = context ?: App.context

    fun show() {
        val ctx = context ?: return
        val toast = Toast.makeText(ctx, content ?: "", Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
