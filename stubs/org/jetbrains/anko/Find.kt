// Stand-in for anko-commons (org.jetbrains.anko, not served): the find<T>(id) view lookup.
package org.jetbrains.anko

import android.app.Activity
import android.view.View

inline fun <reified T : View> Activity.find(id: Int): T = findViewById(id) as T

inline fun <reified T : View> View.find(id: Int): T = findViewById(id) as T
