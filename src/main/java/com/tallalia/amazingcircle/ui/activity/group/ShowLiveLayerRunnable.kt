/*
 * Makes the activity's layout_live RelativeLayout visible, reaching the activity through the
 * LiveStreamingListener it was built with, which posts it on the first stream start.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.view.View
import android.widget.RelativeLayout
import com.tallalia.amazingcircle.R

class ShowLiveLayerRunnable(internal val listener: LiveStreamingListener) : Runnable {
    override fun run() {
        val rlLive = listener.activity.findViewById<View>(R.id.layout_live) as RelativeLayout
        rlLive.visibility = View.VISIBLE
    }
}
