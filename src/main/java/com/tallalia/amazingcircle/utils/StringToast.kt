package com.tallalia.amazingcircle.utils

/** `"text".showToast()`: shows the string through the app's shared Toast (see showToast in Toast.kt). */
fun String.showToast(): Unit = showToast(this)
