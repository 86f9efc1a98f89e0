/*
 * Builds its form in code: one address field and a confirm button. The button returns the typed
 * address, the coordinates it was given (unchanged) and the trip entry's positions to the caller
 * as the result.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity

/**
 * Location picker (the map SDK is not available: a plain screen). Takes "lat"/"lng" (the last choice) and the
 * trip entry's "position"/"parentPos"; answers resultCode 2 with "address", "latitude", "longtitude" (Double)
 * and the position extras, as CreateActivityActivity, EditActivityActivity and ScheduleActivity read them.
 */
class LocationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val address = EditText(this).apply { hint = "地址" }
        val confirm = Button(this).apply { text = "确定" }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(address)
            addView(confirm)
        })
        // The address is sent even when it is empty, and the coordinates are the ones passed in,
        // since the user cannot edit them here.
        confirm.setOnClickListener {
            setResult(2, Intent()
                .putExtra("address", address.text.toString())
                .putExtra("latitude", coordinate("lat"))
                .putExtra("longtitude", coordinate("lng"))
                .putExtra("position", intent.getIntExtra("position", -1))
                .putExtra("parentPos", intent.getIntExtra("parentPos", -1)))
            finish()
        }
    }

    /**
     * Accepts String or Double extras through their string form, and a missing or unparsable value
     * becomes 0.0; for example "abc" gives 0.0 and "31.2" gives 31.2.
     */
    private fun coordinate(key: String): Double = intent.extras?.get(key)?.toString()?.toDoubleOrNull() ?: 0.0
}
