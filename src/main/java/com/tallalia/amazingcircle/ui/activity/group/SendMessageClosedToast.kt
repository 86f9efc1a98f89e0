/*
 * Runnable with no fields; run only calls showToast with the fixed 连接已断开 text.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.tallalia.amazingcircle.utils.showToast

/**
 * Shows the disconnected toast when sending a chat message fails.
 */
object SendMessageClosedToast :Runnable{
    override fun run() {
        showToast("连接已断开")
    }
}
