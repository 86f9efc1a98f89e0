package com.tallalia.amazingcircle.utils

/** `"text".showToast()`: shows the string through the app's shared Toast (see showToast in Toast.kt). */
fun String.showToast(): Unit = showToast(this)

/** `showToast(fragment, "text")`: the fragment's toast (Fragment.showToast in Toast.kt) called as a plain function. */
fun showToast(fragment: androidx.fragment.app.Fragment, text: String): Unit = fragment.showToast(text)
