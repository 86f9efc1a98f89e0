/*
 * Keeps no state, so one shared object serves every view it is set on.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.view.View

internal object HomeFragmentCancelClickListener : View.OnClickListener {
    /**
     * Tapping this view does nothing.
     */
    override fun onClick(it: View) {

    }
}
