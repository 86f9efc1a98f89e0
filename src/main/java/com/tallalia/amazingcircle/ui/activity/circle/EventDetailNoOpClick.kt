package com.tallalia.amazingcircle.ui.activity.circle

import android.view.View

/**
 * EventDetailActivity 中不做任何处理的点击监听器。
 */
internal val EventDetailNoOpClick: View.OnClickListener = View.OnClickListener { }
