/*
 * Read-only view of a place, built as a single TextView with the address on the first line and
 * "lat, lng" on the second.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/** Shows an event's place ("address", "lat", "lng"); the map SDK is not available, so the address as text. */
class Jump2LocationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        setContentView(TextView(this).apply {
            // Each extra is shown through its string form whatever its type, and a missing extra
            // prints as empty, so no extras at all give an empty line followed by ", ".
            text = "${extras?.get("address") ?: ""}\n${extras?.get("lat") ?: ""}, ${extras?.get("lng") ?: ""}"
        })
    }
}
