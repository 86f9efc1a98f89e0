/*
 * Trampoline screen that passes the row's gmid on to CommunicateActivity and shows no view of its
 * own; the other extras the feed sends are ignored.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tallalia.amazingcircle.ui.activity.group.CommunicateActivity

/**
 * 脉博 feed row tap (MainFragment: extras gmid, state, goodId, position). The feed keys 云交会 items by gmid
 * and shows them in CommunicateActivity, so this opens that screen for the row's gmid.
 */
class EventDetailsActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing gmid is forwarded as 0.
        startActivity(Intent(this, CommunicateActivity::class.java).putExtra("gmid", intent.getIntExtra("gmid", 0)))
        // Finishing right after the start removes this screen from the back stack, so Back from
        // CommunicateActivity returns to the feed.
        finish()
    }
}
