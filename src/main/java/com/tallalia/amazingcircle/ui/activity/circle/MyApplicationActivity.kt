/*
 * Shows a titled screen with two tabs, MyApplyEventFragment and MyApplyGroupFragment pages in a
 * ViewPager. It shows or hides a red dot on a tab when a RefreshAuditRedPointEvent arrives on the
 * main thread. initView fills the titles and fragments, attaches TabLayoutAdapter, links the
 * TabLayout to the pager and then calls setTabView, which gives each tab a custom view holding a
 * title and a red-dot image. The event handler and the tab listener share the holder field.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.RefreshAuditRedPointEvent
import com.tallalia.amazingcircle.ui.adapter.TabLayoutAdapter
import com.tallalia.amazingcircle.ui.fragment.MyApplyEventFragment
import com.tallalia.amazingcircle.ui.fragment.MyApplyGroupFragment
import com.google.android.material.tabs.TabLayout
import com.tencent.bugly.crashreport.CrashReport
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 说明：我的申请
 */

class MyApplicationActivity : BaseActivity(), View.OnClickListener {


    override fun attachLayoutRes(): Int {
        return R.layout.activity_tablayout_viewpager
    }
    override fun useEventBus() = true

    private val tabList = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()

    override fun initData() {

        // The close button is wired here rather than in initView.
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "我的申请"

        // The titles are added in the same order as the fragments below, so each title labels the
        // page at its index.
        tabList.add("活动")
        tabList.add("社群")


        fragments.add(MyApplyEventFragment())
        fragments.add(MyApplyGroupFragment())

        findViewById<ViewPager>(R.id.viewPager).adapter = TabLayoutAdapter(supportFragmentManager, fragments, tabList)
        // With a limit of 1 and only two pages, the page that is not shown stays alive beside the
        // current one.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 1
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        setTabView()

    }

    override fun start() {

    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_finish -> finish()
        }
    }

    private var holder: ViewHolder? = null

    // Gives each tab a custom view with a red-dot indicator and tracks selection state
    private fun setTabView() {
        holder = null
        val sections = tabList.size
        for (i in 0 until sections) {
            // The group tab is last, so the loop leaves holder pointing at that tab's views, which
            // the red-dot event handler relies on.
            holder = ViewHolder(findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(i)!!.setCustomView(R.layout.item_tab_audit).customView!!)
            holder!!.tvTabName.text = tabList[i]
            // Only the first tab's dot is hidden at setup; the second tab's dot keeps the
            // visibility that item_tab_audit gives it.
            if (i == 0) {
                holder!!.ivRed.visibility = View.GONE
            }
        }
        findViewById<TabLayout>(R.id.tabLayout)!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tabs: TabLayout.Tab) {
                // The tab callbacks overwrite holder, so the red dot being updated is the last tab
                // touched.
                holder = ViewHolder(tabs.customView!!)
                holder!!.tvTabName.isSelected = true
                findViewById<ViewPager>(R.id.viewPager).currentItem = tabs.position
            }

            // Clears the selected state on the tab that is losing selection.
            override fun onTabUnselected(tabs: TabLayout.Tab) {
                holder = ViewHolder(tabs.customView!!)
                holder!!.tvTabName.isSelected = false
            }

            override fun onTabReselected(tabs: TabLayout.Tab) {
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshAuditRedPointEvent(event: RefreshAuditRedPointEvent) {
        try {
            // A count of exactly zero hides the dot, and any other value, including a negative
            // one, shows it.
            if(event.number == 0){
                holder!!.ivRed.visibility = View.GONE
            }else{
                holder!!.ivRed.visibility = View.VISIBLE
            }
        }catch (e : Exception){
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Wraps a tab's custom view, finding the title by the tv_title id from the io.rong.imkit R
     * class and the dot by the app's own iv_red id. Either cast throws if its view is missing or
     * has the wrong type.
     */
    inner class ViewHolder(tabView: View) {
        var tvTabName: TextView = tabView.findViewById<View>(io.rong.imkit.R.id.tv_title) as TextView
        var ivRed: ImageView = tabView.findViewById<View>(R.id.iv_red) as ImageView
    }


}
