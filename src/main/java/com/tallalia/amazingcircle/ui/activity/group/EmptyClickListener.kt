/*
 * Shared stateless click listener that ignores every click it receives.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.view.View

object EmptyClickListener : View.OnClickListener {
    override fun onClick(it: View?) {
    }
}
