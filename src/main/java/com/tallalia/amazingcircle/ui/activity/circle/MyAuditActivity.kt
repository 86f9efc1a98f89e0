/*
 * Shows a two-tab audit screen that pages between an event audit list and a person audit list,
 * with a button that opens ApplyGroupActivity. initView fills the parallel title and fragment
 * lists, binds them to the pager through TabLayoutAdapter, then calls setTabView to swap in custom
 * tab views. Because useEventBus returns true, RefreshAuditRedPointEvent posts reach this activity
 * on the main thread. They toggle a red point through the shared holder field, so they only take
 * effect once setTabView has run.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.RefreshAuditRedPointEvent
import com.tallalia.amazingcircle.ui.adapter.TabLayoutAdapter
import com.tallalia.amazingcircle.ui.fragment.MyAuditEventFragment
import com.tallalia.amazingcircle.ui.fragment.MyAuditPersonFragment
import com.tallalia.amazingcircle.utils.Preference
import com.google.android.material.tabs.TabLayout
import com.tencent.bugly.crashreport.CrashReport

import kotlinx.android.synthetic.main.activity_tablayout_viewpager.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyAuditActivity : BaseActivity(), View.OnClickListener {

    override fun attachLayoutRes(): Int = R.layout.activity_tablayout_viewpager
    override fun useEventBus() = true

    private val tabList = ArrayList<String>()

    private val fragments = ArrayList<androidx.fragment.app.Fragment>()
    /**
     * Holds the tab view that was wrapped last. After setTabView this is the final tab; later it
     * is whichever tab a selection callback most recently received. The red-point handler writes
     * to it.
     */
    private var holder: ViewHolder? = null

    private var isCreateGroup: Int by Preference("is_create_group", 0)

    override fun initData() {
        iv_finish.setOnClickListener(this)
        bt_apply.setOnClickListener(this)
    }

    override fun initView() {
        tv_title.setText("我的审核")

        intent.getIntExtra("isGroupAdmin", 0)

        // One title per fragment keeps tabList and fragments the same length for the adapter. The
        // person tab is last, so the red point the person list reports lands on its tab.
        tabList.add("活动")
        fragments.add(MyAuditEventFragment())
        tabList.add("社群")
        fragments.add(MyAuditPersonFragment())

        // The adapter pairs fragments[i] with tabList[i] as page i and its tab title.
        viewPager.adapter = TabLayoutAdapter(supportFragmentManager, fragments, tabList)
        // With only two pages, a limit of one keeps both fragments alive while switching between
        // them.
        viewPager.offscreenPageLimit = 1
        // setupWithViewPager builds the tabs, so setTabView must run after it; otherwise getTabAt
        // returns null and the !! throws.
        tabLayout.setupWithViewPager(viewPager)
        setTabView()


    }

    override fun start() {


    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            R.id.bt_apply -> {
                var intent = Intent(this,ApplyGroupActivity::class.java)
                startActivity(intent)
            }
        }
    }

    private fun setTabView() {
        holder = null
        val size = tabList.size
        for (i in 0 until size) {
            val tabItem = tabLayout.getTabAt(i)
            // Each tab gets the custom layout. The loop ends with holder wrapping the last tab,
            // which is the person tab.
            tabItem!!.setCustomView(R.layout.item_tab_audit)
            val itemView = tabItem!!.customView
            holder = ViewHolder(itemView!!)
            holder!!.tvTabName.text = tabList[i]
            // Only the first tab's red point is hidden here; the other tabs keep the visibility
            // set in item_tab_audit.
            if (i == 0) {
                holder!!.ivRed.visibility = View.GONE
            }
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                holder = ViewHolder(tab.customView!!)
                // Setting the selected flag on the title lets its view show a selected look;
                // onTabUnselected clears it again.
                holder!!.tvTabName.isSelected = true
                viewPager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                holder = ViewHolder(tab.customView!!)
                holder!!.tvTabName.isSelected = false
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }

    inner class ViewHolder(tabView: View) {
        var tvTabName: TextView = tabView.findViewById<View>(io.rong.imkit.R.id.tv_title) as TextView
        var ivRed: ImageView = tabView.findViewById<View>(R.id.iv_red) as ImageView
    }

    /**
     * 出现红点
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshAuditRedPointEvent(event: RefreshAuditRedPointEvent) {
        // If holder is still null, the !! throws, and the exception is reported to CrashReport
        // instead of crashing the activity.
        try {
            // A number of 0 hides the point; any other count, including a negative one, shows it.
            if (event.number == 0) {
                holder!!.ivRed.visibility = View.GONE


            } else {
                holder!!.ivRed.visibility = View.VISIBLE

            }
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }

    }
}
