/*
 * Accepts a link request by sending message "2" with the requester's uid, then keeps that uid in
 * lmuid as the current link partner.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.view.View

internal class AcceptLinkListener(val request: LinkRequestRunnable):View.OnClickListener{
    override fun onClick(v: View) {
        request.activity.sendLinkMessage("2", request.uid.toString())
        request.activity.lmuid = request.uid.toString()
    }
}
