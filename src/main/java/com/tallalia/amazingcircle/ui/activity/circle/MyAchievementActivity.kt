/*
 * Shows a titled screen with two tabs, MedalFragment and HonorFragment pages in a ViewPager, and
 * gives both pages the same groupId argument taken from the launching intent. start builds the
 * bundle, tab titles and fragments, hands them to TabLayoutAdapter, links the TabLayout to the
 * pager and only then calls setTabView, because setTabView looks up the tabs by index. The
 * selected tab's title is made larger and bold through ViewHolder wrappers, which are rebuilt on
 * every selection change.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.app.ProgressDialog
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.ui.adapter.TabLayoutAdapter
import com.tallalia.amazingcircle.ui.fragment.MedalFragment
import com.tallalia.amazingcircle.utils.DialogUtil
import com.google.android.material.tabs.TabLayout

class MyAchievementActivity : BaseActivity(), View.OnClickListener {


    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_groupdata
    }

    /**
     * tabList and fragments are filled in the same order, so title i labels page i.
     */
    private val tabList = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()

    /**
     * Built lazily, so no dialog is created unless mDialog is read.
     */
    private val mDialog: ProgressDialog by lazy {
        DialogUtil.getWaitDialog(this@MyAchievementActivity, "加载中...")
    }

    override fun initData() {



    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title).text = "我的成就"
    }

    override fun start() {
        val bundle = Bundle()
        // -1 is passed on when the intent has no groupId extra.
        bundle.putInt("groupId", intent.getIntExtra("groupId", -1))
        val fragment1 = MedalFragment()
        val fragment2 = HonorFragment()
        // The same Bundle object is set as the arguments of both fragments.
        fragment1.arguments = bundle
        fragment2.arguments = bundle

        tabList.add("获得勋章")
        tabList.add("获得荣誉")


        fragments.add(fragment1)
        fragments.add(fragment2)
        findViewById<ViewPager>(R.id.viewPager).adapter = TabLayoutAdapter(supportFragmentManager, fragments, tabList)
        // setupWithViewPager creates one tab per adapter page, and setTabView later reads these
        // with getTabAt.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        setTabView()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_finish -> finish()
        }
    }

    /**
     * Holds the wrapper for whichever tab view was handled last; each loop step and tab callback
     * overwrites it.
     */
    private var holder: ViewHolder? = null

    // Gives each tab a custom view and enlarges/bolds the title of the selected tab
    private fun setTabView() {
        holder = null
        val sections = tabList.size
        for (i in 0 until sections) {
            // setCustomView inflates item_tab_data into the tab, and the !! asserts throw if the
            // tab or its custom view is missing.
            holder = ViewHolder(findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(i)!!.setCustomView(R.layout.item_tab_data).customView!!)
            holder!!.tvTabName.text = tabList[i]
            // At setup only the first tab is marked selected and sized 19f; the bold typeface is
            // applied only in onTabSelected.
            if (i == 0) {
                holder!!.tvTabName.isSelected = true
                holder!!.tvTabName.textSize = 19f
            }
        }
        findViewById<TabLayout>(R.id.tabLayout)!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tabs: TabLayout.Tab) {
                holder = ViewHolder(tabs.customView!!)
                holder!!.tvTabName.isSelected = true
                holder!!.tvTabName.textSize = 19f
                holder!!.tvTabName.typeface = Typeface.DEFAULT_BOLD
                findViewById<ViewPager>(R.id.viewPager).currentItem = tabs.position
            }

            // Puts the tab losing selection back to 16f and the regular typeface.
            override fun onTabUnselected(tabs: TabLayout.Tab) {
                holder = ViewHolder(tabs.customView!!)
                holder!!.tvTabName.isSelected = false
                holder!!.tvTabName.textSize = 16f
                holder!!.tvTabName.typeface = Typeface.DEFAULT
            }

            override fun onTabReselected(tabs: TabLayout.Tab) {
            }
        })
    }


    /**
     * Wraps a tab's custom view and finds its title by the tv_title id from the io.rong.imkit R
     * class; the cast throws if that view is missing or is not a TextView.
     */
    inner class ViewHolder(tabView: View) {
        var tvTabName: TextView = tabView.findViewById<View>(io.rong.imkit.R.id.tv_title) as TextView
    }


}
