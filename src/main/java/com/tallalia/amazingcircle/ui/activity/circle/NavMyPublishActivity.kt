/*
 * Shows two tabs, 事件 and 回应, in a ViewPager linked to a TabLayout, with a back button that closes
 * the screen. tabList and fragments are filled in the same order, so index n of each gives the
 * title and the page of the same tab.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.view.View

import androidx.fragment.app.Fragment

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.ui.adapter.TabLayoutAdapter
import com.tallalia.amazingcircle.ui.fragment.ShieldEventFragment
import com.tallalia.amazingcircle.ui.fragment.ShieldPersonFragment
import kotlinx.android.synthetic.main.activity_tablayout_viewpager.*

/**
 * 发布  事件 回应
 */
class NavMyPublishActivity :BaseActivity(),View.OnClickListener{

    private val tabList = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()
    override fun attachLayoutRes(): Int = R.layout.activity_tablayout_viewpager

    override fun initData() {
        iv_finish.setOnClickListener(this)
    }

    override fun initView() {
        tabList.add("事件")
        tabList.add("回应")
        fragments.add(ShieldEventFragment())
        fragments.add(ShieldPersonFragment())
        viewPager.adapter = TabLayoutAdapter(supportFragmentManager, fragments, tabList)
        // Linked after the adapter is set, so the TabLayout builds its tabs from that adapter.
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun start() {
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_finish->{
                finish()
            }
        }
    }

}
