/*
 * Each run shows the fixed 连接已断开 toast; the object keeps no state between runs.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.tallalia.amazingcircle.utils.showToast

/**
 * Shows the same disconnected toast for a second chat-message failure path.
 */
object SendMessageNoClientToast:Runnable{
    override fun run() {
        showToast("连接已断开")
    }
}
