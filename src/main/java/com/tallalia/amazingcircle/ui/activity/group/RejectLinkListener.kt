/*
 * Rejects a link request by clearing isLink and sending message "3" with the requester's uid;
 * lmuid is left unchanged.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.view.View

internal class RejectLinkListener(val request: LinkRequestRunnable):View.OnClickListener{
    override fun onClick(v: View) {
        request.activity.isLink = false
        request.activity.sendLinkMessage("3", request.uid.toString())
    }
}
