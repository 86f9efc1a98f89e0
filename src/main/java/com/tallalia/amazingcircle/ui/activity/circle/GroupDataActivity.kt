/*
 * Shows group statistics as two swipeable tabs, an overall view and a member view, with each
 * fragment given the same groupId. start fills titles and fragments in matching order, hands them
 * to the ViewPager, links the TabLayout, then calls setTabView. setTabView gives each tab a custom
 * text view and adds a listener that enlarges the selected tab's text and shrinks the one left.
 */
package com.tallalia.amazingcircle.ui.activity.circle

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
import com.tallalia.amazingcircle.ui.fragment.GroupAllDataFragment
import com.tallalia.amazingcircle.ui.fragment.GroupMemberDataFragment
import com.tallalia.amazingcircle.utils.DialogUtil
import com.google.android.material.tabs.TabLayout

/***社群数据
 */
class GroupDataActivity : BaseActivity(), View.OnClickListener {

    /**
     * The title at index i labels the fragment at index i in fragments.
     */
    private val tabList = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()
    private val mDialog by lazy { DialogUtil.getWaitDialog(this, "加载中...") }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_groupdata
    }

    override fun initData() {
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
    }

    override fun start() {
        val bundle = Bundle()
        // Becomes -1 when the intent has no "groupId"; both fragments share this one Bundle.
        bundle.putInt("groupId", intent.getIntExtra("groupId",-1))
        val GroupAllDataFragment = GroupAllDataFragment()
        val GroupMemberDataFragment = GroupMemberDataFragment()
        GroupAllDataFragment.arguments=bundle
        GroupMemberDataFragment.arguments=bundle

        tabList.add("总体概览")
        tabList.add("社员数据")

        fragments.add(GroupAllDataFragment)
        fragments.add(GroupMemberDataFragment)
        findViewById<ViewPager>(R.id.viewPager).adapter = TabLayoutAdapter(supportFragmentManager, fragments, tabList)
        // This creates the tabs, so setTabView must come after it, or getTabAt returns null and
        // the !! throws.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))

        setTabView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
        }
    }

    /**
     * Scratch reference that ends up pointing at the last tab touched; it carries no lasting
     * state.
     */
    private var holder: ViewHolder? = null


    private fun setTabView() {
        holder = null
        val size = tabList.size
        for (i in 0 until size) {
            // 取得 tab
            val tab = findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(i)!!
            tab.setCustomView(R.layout.item_tab_data)
            holder = ViewHolder(tab.customView!!)
            holder!!.tvTabName.text = tabList.get(i)
            // Only the first tab starts selected, matching the pager's first page; it gets 19sp
            // text but keeps the default typeface until a selection event sets bold.
            if (i == 0) {
                //第一个tab被选中
                holder!!.tvTabName.isSelected = true
                holder!!.tvTabName.textSize = 19F

            }
        }

        findViewById<TabLayout>(R.id.tabLayout)!!.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {

                    holder = ViewHolder(tab.customView!!)

                    holder!!.tvTabName.isSelected = true
                    holder!!.tvTabName.textSize = 19F
                    holder!!.tvTabName.typeface = Typeface.DEFAULT_BOLD

                    findViewById<ViewPager>(R.id.viewPager).currentItem = tab.position
                }

                // Reverts the tab being left to 16sp regular text, so only one tab looks selected.
                override fun onTabUnselected(tab: TabLayout.Tab) {
                    holder = ViewHolder(tab.customView!!)
                    holder!!.tvTabName.isSelected = false
                    holder!!.tvTabName.textSize = 16F
                    holder!!.tvTabName.typeface = Typeface.DEFAULT

                }

                override fun onTabReselected(tab: TabLayout.Tab) {}
            }
        )
    }

    inner class ViewHolder(tabView: View) {
        var tvTabName: TextView

        init {
            // item_tab_data must hold a TextView with this id, or the cast throws.
            tvTabName = tabView.findViewById<View>(io.rong.imkit.R.id.tv_title) as TextView
        }

    }
}
