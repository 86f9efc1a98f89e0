/*
 * Serves a fixed set of pages from the lists given at construction; the page count follows
 * fragments alone.
 */
package com.tallalia.amazingcircle.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * ViewPager + TabLayout 适配器：第 i 页是 fragments[i]，标题是 titles[i]
 * (user-visible hints drive BaseFragment.lazyLoad)
 */
@Suppress("DEPRECATION")
class TabLayoutAdapter(fm: FragmentManager, private val fragments: List<Fragment>, private val titles: List<String>) :
    FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * Titles may be shorter than fragments: with 3 fragments and 2 titles, page 2 gets a null
     * title instead of an exception.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
