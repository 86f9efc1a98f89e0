/*
 * Writes LiveNumBean.data into the activity's tv_num view followed by 人观看; for example, data 12
 * shows "12人观看". It must run on the UI thread.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.view.View
import android.widget.TextView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.bean.LiveNumBean

class RoomUserNumRunnable(private val observer: RoomUserNumObserver, private val s: LiveNumBean) : Runnable {

    override fun run() {
        val numTextView = observer.activity.findViewById<View>(R.id.tv_num) as TextView
        numTextView.text = s.data.toString() + "人观看"

    }
}
