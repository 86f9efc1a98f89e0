package com.tallalia.amazingcircle.ui.activity.group

import android.view.View

/**
 * lmuid is cleared only after sendLinkMessage, so message "5" still names the partner being left.
 */
internal class ConfirmExitLinkListener(val listener: ExitClickListener):View.OnClickListener{
    override fun onClick(v: View) {
        listener.activity.isLink = false
        listener.activity.sendLinkMessage("5", listener.activity.lmuid)
        listener.activity.lmuid = ""
        listener.activity.mClient.unsubscribe(listener.activity.oQNRemoteTrack)
        listener.activity.mClient.unsubscribe(listener.activity.oQNRemoteTrack2)
        listener.activity.viewOther.visibility = View.GONE
        listener.activity.stopLink()
    }
}
