/*
 * Stateless Runnable; each run shows one toast of 连接已断开 and does nothing else.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.tallalia.amazingcircle.utils.showToast

/**
 * Shows the disconnected toast when sending a link message fails.
 */
object SendLinkMessageClosedToast :Runnable{
    override fun run() {
        showToast("连接已断开")
    }
}
