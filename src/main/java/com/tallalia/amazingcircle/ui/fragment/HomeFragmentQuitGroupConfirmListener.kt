/*
 * Reaches the HomeFragment through the sheet listener that built it and asks that fragment's
 * presenter to quit its groupId.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.content.DialogInterface

internal class HomeFragmentQuitGroupConfirmListener(val outer: HomeFragmentQuitGroupSheetListener) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Runs for any button the dialog reports, since which is never checked.
        outer.fragment.mPresenter.quitGroup(outer.fragment.groupId)
    }

}
