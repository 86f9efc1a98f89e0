/*
 * Reacts to app bar state changes reported by AppBarStateChangeListener; every branch of the when,
 * including the else for null or any other state, is empty.
 */
package com.tallalia.amazingcircle.ui.fragment

import com.tallalia.amazingcircle.widget.AppBarStateChangeListener
import com.google.android.material.appbar.AppBarLayout

class HomeFragmentAppBarStateListener : AppBarStateChangeListener() {

    override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {
        when(state){
            // The expanded and collapsed states currently take no action.
            State.EXPANDED->{

            }
            State.COLLAPSED->{

            }
            else->{

            }
        }
    }

}
