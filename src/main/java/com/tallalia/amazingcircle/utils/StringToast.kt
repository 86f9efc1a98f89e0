package com.tallalia.amazingcircle.utils

/** `"text".showToast()`: shows the string through the app's shared Toast (see showToast in Toast.kt). */
fun String.showToast(): Unit = showToast(this)

/** `showToast(fragment, "text")`: the fragment's toast (Fragment.showToast in Toast.kt) called as a plain function. */
fun showToast(base: androidx.fragment.app.Fragment, msg: String): Unit = base.showToast(msg)

/** `showCenterToast(fragment, "text")`, likewise for Fragment.showCenterToast. */
fun showCenterToast(base: androidx.fragment.app.Fragment, msg: String): Unit = base.showCenterToast(msg)
