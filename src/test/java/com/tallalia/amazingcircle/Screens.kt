/*
 * Keeps every activity controller a test builds so that the shared teardown can pause, stop and
 * destroy them all. It also finds the words a view shows. wordsOf returns a text or group's own
 * texts, and for any other view climbs through small parent frames until one holds text.
 */
package com.tallalia.amazingcircle

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** The screens a test starts; closed after it, so that they leave EventBus and broadcasts before the next test. */
object Screens {
    /**
     * Shared by all tests because Screens is an object; closeAll empties it after each test.
     */
    private val started = ArrayList<ActivityController<*>>()

    /**
     * Records the controller before returning it, whatever lifecycle steps the test then runs on
     * it.
     */
    fun <T : Activity> build(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).also { started.add(it) }

    fun closeAll() {
        // A failure in one screen's pause, stop or destroy is swallowed, so the remaining screens
        // are still closed.
        started.forEach { runCatching { it.pause().stop().destroy() } }
        started.clear()
    }
}

/** The words [view] shows: its texts, or for an icon or switch the word beside it in its own small frame. */
fun wordsOf(view: View): String {
    // Texts and groups answer with their own texts, even when that is empty.
    if (view is TextView || view is ViewGroup) return textsOf(view)
    var v = view
    while (true) {
        val frame = v.parent as ViewGroup
        // A frame with more than two children is past the view's own small frame, so the climb
        // gives up with "". For example, an icon and its label in a two-child frame give the
        // label.
        if (frame.childCount > 2) return ""
        // The first frame on the way up that holds any text supplies the result.
        textsOf(frame).let { if (it.isNotEmpty()) return it }
        v = frame
    }
}

/**
 * Joins texts without separators and ignores visibility, unlike the row collector in ChatTestBase.
 */
private fun textsOf(v: View): String = when (v) {
    is TextView -> v.text.toString()
    is ViewGroup -> (0 until v.childCount).joinToString("") { textsOf(v.getChildAt(it)) }
    else -> ""
}
