/*
 * Hosts a two-tab pager of blocked items, with events in the first tab and users in the second,
 * plus a back icon that closes the screen.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.view.View

import androidx.fragment.app.Fragment

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.ui.adapter.TabLayoutAdapter
import com.tallalia.amazingcircle.ui.fragment.ShieldEventFragment
import com.tallalia.amazingcircle.ui.fragment.ShieldPersonFragment
import com.gyf.barlibrary.ImmersionBar

import kotlinx.android.synthetic.main.activity_shieldlist.*

// 屏蔽列表
class ShieldListActivity : BaseActivity(), View.OnClickListener {

    // tabList and fragments are parallel lists: the title at index i labels the fragment at index
    // i, so entries must be added in matching order.
    private val tabList = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()
    override fun attachLayoutRes(): Int {
        return R.layout.activity_shieldlist
    }

    override fun initData() {
        // The back icon's listener is set here, not in initView alongside the pager setup.
        iv_finish.setOnClickListener(this)
    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarView(R.id.view_top_bar)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true, .2f)
            .navigationBarDarkIcon(true, .2f)
            .init()
        tabList.add("屏蔽的事件")
        tabList.add("屏蔽的用户")
        fragments.add(ShieldEventFragment())
        fragments.add(ShieldPersonFragment())

        viewPager.adapter = TabLayoutAdapter(supportFragmentManager, fragments, tabList)
        // Called after the adapter is set so that the tabs are built from that adapter's pages.
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun start() {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
        }
    }

}
