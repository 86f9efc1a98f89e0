/*
 * Manual location entry: initView prefills the coordinate fields from the caller's extras, and
 * commit checks the address, latitude and longitude fields before it returns them as the result.
 * Nothing is sent back until all three are valid.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.utils.showToast

/**
 * Location host (the map picker is not here): the user types the address and its coordinates.
 * In: "lat"/"lng" (the caller's current choice, String or Double). Out, result code 2:
 * "address" (String), "latitude" and "longtitude" (Double), as the callers read them.
 */
class GroupLocationActivity : BaseActivity() {

    override fun attachLayoutRes(): Int = R.layout.activity_group_location

    override fun initData() {}

    override fun initView() {
        findViewById<EditText>(R.id.et_lat).setText(coordinate("lat"))
        findViewById<EditText>(R.id.et_lng).setText(coordinate("lng"))
        findViewById<Button>(R.id.bt_commit).setOnClickListener { commit() }
    }

    override fun start() {}

    /**
     * Reads an extra of any type through its string form and keeps it only if it parses as a
     * Double, so 31.2 and "31.2" both prefill "31.2", while a missing key or "abc" leaves the
     * field empty.
     */
    private fun coordinate(key: String): String =
        intent.extras?.get(key)?.toString()?.takeIf { it.toDoubleOrNull() != null } ?: ""

    private fun commit() {
        val address = findViewById<EditText>(R.id.et_address).text.toString().trim()
        val lat = findViewById<EditText>(R.id.et_lat).text.toString().toDoubleOrNull()
        val lng = findViewById<EditText>(R.id.et_lng).text.toString().toDoubleOrNull()
        // All three fields are required, and a coordinate that does not parse, such as "31,2",
        // counts as missing, so the screen stays open.
        if (address.isEmpty() || lat == null || lng == null) {
            showToast("请填写地址和经纬度")
            return
        }
        // The coordinates go in as Double extras, so callers must read them with getDoubleExtra.
        setResult(2, Intent().putExtra("address", address).putExtra("latitude", lat).putExtra("longtitude", lng))
        finish()
    }
}
