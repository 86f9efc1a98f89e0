package com.tallalia.amazingcircle.ui.activity.group

import com.tallalia.amazingcircle.widget.AppBarStateChangeListener
import com.google.android.material.appbar.AppBarLayout

/**
 * App bar state listener whose onStateChanged is empty, so expand and collapse changes trigger
 * nothing.
 */
class NewGroupDetailAppBarListener : AppBarStateChangeListener() {

    override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {
    }
}
