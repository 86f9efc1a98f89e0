package com.tallalia.amazingcircle

import android.app.Activity
import android.content.Intent
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** The screens a test starts; closed after it, so that they leave EventBus and broadcasts before the next test. */
object Screens {
    private val started = ArrayList<ActivityController<*>>()

    fun <T : Activity> build(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).also { started.add(it) }

    fun closeAll() {
        started.forEach { runCatching { it.pause().stop().destroy() } }
        started.clear()
    }
}
