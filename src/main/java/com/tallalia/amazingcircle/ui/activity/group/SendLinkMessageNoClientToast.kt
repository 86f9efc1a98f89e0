/*
 * A stateless object, so one instance can be posted again and again to show 连接已断开.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.tallalia.amazingcircle.utils.showToast

/**
 * Shows the same disconnected toast for a second link-message failure path.
 */
object SendLinkMessageNoClientToast :Runnable{
    override fun run() {
        showToast("连接已断开")
    }
}
