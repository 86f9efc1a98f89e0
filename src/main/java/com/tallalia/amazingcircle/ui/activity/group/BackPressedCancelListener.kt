/*
 * Shared click listener object whose onClick ignores the click and does nothing.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.view.View

object BackPressedCancelListener:View.OnClickListener{

    override fun onClick(v: View?) {

    }
}
