/*
 * Shared no-op click listener that ExitClickListener uses as the cancel button of its exit-link
 * dialog.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.view.View

internal object CancelLinkListener:View.OnClickListener{
    override fun onClick(v: View?) {

    }
}
