package com.tallalia.amazingcircle.ui.fragment

import android.content.Intent
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.ui.activity.circle.MedalDialogActivity

/**
 * Opens the medal dialog with the received JSON and plays the action sheet transition.
 */
internal class MessageReceiverRunnable(private val receiver: MainFragment.MessageReceiver, private val json:String) : Runnable {
    /**
     * Runs through MainFragment.MessageReceiver's fragment; the JSON string is passed unchanged
     * under the "dataJson" extra.
     */
    override fun run() {
        receiver.fragment.startActivity(Intent(receiver.fragment.activity, MedalDialogActivity :: class.java).putExtra("dataJson", json))
        // Must follow startActivity so the action sheet animations replace the default transition
        // for this launch.
        receiver.fragment.activity?.overridePendingTransition(R.anim.actionsheet_dialog_in, R.anim.actionsheet_dialog_out)
    }
}
