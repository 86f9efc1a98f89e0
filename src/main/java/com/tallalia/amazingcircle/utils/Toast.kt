/*
 * Shows short messages: the Context and Fragment extensions show a CustomToast, the top-level
 * showToast overloads reuse the shared toast field created with App.context, and the showSnackMsg
 * extensions show a Snackbar with white text.
 */
package com.tallalia.amazingcircle.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.widget.CustomToast
import com.google.android.material.snackbar.Snackbar

// Shared Toast instance so that repeated messages replace each other
var toast: Toast? = null

/**
 * The context is the host activity's application context, so a detached fragment passes null to
 * CustomToast.
 */
fun Fragment.showToast(content: String) {
    CustomToast(activity?.applicationContext, content).show()
}

fun Fragment.showCenterToast(content: String) {
    CustomToast(activity?.applicationContext, content).show()
}

fun Context.showCenterToast(content: String) {
    CustomToast(this, content).show()
}

@SuppressLint("ShowToast")
fun showToast(text: String) {
    // The Toast is built only once and later calls only swap its text.
    if (toast == null) {
        toast = Toast.makeText(App.context, text, Toast.LENGTH_SHORT)
    }
    toast?.setText(text)
    toast?.show()
}

@SuppressLint("ShowToast")
fun showToast(textId: Int, context: Context) {
    if (toast == null) {
        // The string comes from the passed context, but the Toast itself is tied to App.context.
        toast = Toast.makeText(App.context, context.getString(textId), Toast.LENGTH_SHORT)
    }
    toast?.setText(context.getString(textId))
    toast?.show()
}

fun Activity.showSnackMsg(msg: String) {
    val snackbar = Snackbar.make(window.decorView, msg, Snackbar.LENGTH_SHORT)
    val view: View = snackbar.view
    // snackbar_text is the Material Snackbar's message view, recolored before showing.
    val textView: TextView = view.findViewById(R.id.snackbar_text)
    textView.setTextColor(ContextCompat.getColor(this, R.color.white))
    snackbar.show()
}

fun Fragment.showSnackMsg(msg: String) {
    // Shows nothing when the fragment has no activity.
    if (activity != null) {
        val snackbar = Snackbar.make(activity!!.window.decorView, msg, Snackbar.LENGTH_SHORT)
        val view: View = snackbar.view
        val textView: TextView = view.findViewById(R.id.snackbar_text)
        textView.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
        snackbar.show()
    }
}
