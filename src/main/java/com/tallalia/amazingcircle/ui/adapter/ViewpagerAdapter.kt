/*
 * Serves a fixed list of fragments to a ViewPager by position. The page count is the list size,
 * and getItem expects a position from 0 to size minus 1.
 */
package com.tallalia.amazingcircle.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ViewpagerAdapter(fm: FragmentManager,mFragments:List<Fragment>) : FragmentPagerAdapter(fm) {
    private val mFragments = mFragments
    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mFragments.size
    }
}
