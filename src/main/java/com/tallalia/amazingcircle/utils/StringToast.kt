package com.tallalia.amazingcircle.utils

/** `"text".showToast()`: shows the string through the app's shared Toast (see showToast in Toast.kt). */
fun String.showToast(): Unit = showToast(this)

/** `showToast(base, "text")` (FindFragment names the arguments): the fragment's toast (Fragment.showToast in Toast.kt) called as a plain function. */
fun showToast(base: androidx.fragment.app.Fragment, msg: String): Unit = base.showToast(msg)
