/*
 * Hosts a tabbed pager. The first tab always shows MainFragment, and a second FindFragment tab is
 * added only when the stored isMaster flag equals 1. initView fills tabList and fragments in
 * parallel, passes both to TabLayoutAdapter and links the TabLayout. It then calls setTabView,
 * which gives each tab a custom view styled as selected (25 bold) or unselected (20 regular). The
 * add icon opens ChooseReleaseTypeActivity with three stored flags as extras.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.ui.activity.circle.ChooseReleaseTypeActivity
import com.tallalia.amazingcircle.base.BaseLazyFragment
import com.tallalia.amazingcircle.ui.adapter.TabLayoutAdapter
import com.tallalia.amazingcircle.utils.Preference
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_main_viewpager.*

/**
 * 脉博
 */
class MainViewpagerFragment : BaseLazyFragment(), View.OnClickListener {

    private val tabList: ArrayList<String> = ArrayList()
    private val fragments: ArrayList<Fragment> = ArrayList()
    // Each flag is read through the Preference delegate under the given key, with 0 as the
    // default; of these, only isMaster decides which tabs exist.
    private var isGroupAdmin by Preference("is_group_admin", 0)
    private var isMaster by Preference("ismaster", 0)
    private var isRealauth by Preference("isRealauth", 0)
    private var isGroupAuth by Preference("is_group_auth", 0)

    override fun attachLayoutRes(): Int = R.layout.fragment_main_viewpager

    override fun initView() {

        iv_add.setOnClickListener(this)
        val mainFragment = MainFragment()
        val findFragment = FindFragment()
        tabList.add("脉博")
        fragments.add(mainFragment)
        // tabList and fragments must stay the same length and order, because the adapter pairs
        // title i with fragment i.
        if(isMaster == 1){
            tabList.add("发现")
            fragments.add(findFragment)
        }

        viewpager.run {
            adapter = TabLayoutAdapter(childFragmentManager, fragments, tabList)
            viewpager.offscreenPageLimit = 1
        }
        // Tabs are created here from the adapter, so setTabView must run afterwards; its
        // getTabAt(i)!! assumes one tab exists for each tabList entry.
        tabLayout.setupWithViewPager(viewpager)
        setTabView()
    }

    override fun lazyLoad() {
    }

    inner class ViewHolder(tabView: View) {
        /**
         * The custom tab layout item_tab_data must contain a TextView with this id, or building
         * the holder fails.
         */
        var tvTabName: TextView = tabView.findViewById(io.rong.imkit.R.id.tv_title)
    }

    private var holder: ViewHolder? = null


    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_add -> startActivity(Intent(activity, ChooseReleaseTypeActivity::class.java).putExtra("isMaster", isMaster)
                    .putExtra("isAdmin", isGroupAdmin).putExtra("is_group_auth", isGroupAuth))
        }
    }

    private fun setTabView() {
        holder = null
        for (i in tabList.indices) {
            val tab: TabLayout.Tab = tabLayout.getTabAt(i)!!
            tab.setCustomView(R.layout.item_tab_data)
            holder = ViewHolder(tab.customView!!)
            holder!!.tvTabName.text = tabList[i]
            // The first tab is styled as selected by hand because the listener is added only after
            // setup and is not called for the selection that already exists.
            if (i == 0) {
                holder!!.tvTabName.isSelected = true
                holder!!.tvTabName.textSize = 25f
                holder!!.tvTabName.typeface = Typeface.DEFAULT_BOLD
            }
        }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // holder is reassigned to whichever tab changed, so it only ever refers to the
                // most recently touched tab view.
                holder = ViewHolder(tab.customView!!)
                holder!!.tvTabName.isSelected = false
                holder!!.tvTabName.textSize = 20f
                holder!!.tvTabName.typeface = Typeface.DEFAULT
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                holder = ViewHolder(tab.customView!!)
                holder!!.tvTabName.isSelected = true
                holder!!.tvTabName.textSize = 25f
                holder!!.tvTabName.typeface = Typeface.DEFAULT_BOLD
                // A tapped tab moves the pager here; a swipe selects the tab through
                // setupWithViewPager, and setting the same position again changes nothing.
                viewpager.currentItem = tab.position

            }

        })
    }
}
