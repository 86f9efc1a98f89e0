/*
 * Shows the group's products as two tabs, one for the group's own product library and one for the
 * platform product library. Each tab is a fragment in a ViewPager that is linked to the tab bar,
 * and both fragments receive the group id from the intent through their arguments.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.ui.adapter.TabLayoutAdapter
import com.tallalia.amazingcircle.ui.fragment.circle.PlatformGroupShopManageFragment
import com.tallalia.amazingcircle.ui.fragment.circle.SelfGroupShopManageFragment
import kotlinx.android.synthetic.main.activity_group_shop_manage.*

class GroupShopManageActivity : BaseActivity(), View.OnClickListener {

    private var groupId = 0

    private val tabList: ArrayList<String> = ArrayList()
    private val fragments: ArrayList<Fragment> = ArrayList()

    override fun attachLayoutRes(): Int {
        return R.layout.activity_group_shop_manage
    }

    override fun initData() {
        iv_finish.setOnClickListener(this)
        // A missing extra yields -1, which replaces the initial value of 0.
        groupId = intent.getIntExtra("groupId", -1)
    }

    override fun initView() {
        val selfGroupShopManageFragment = SelfGroupShopManageFragment()
        val platformGroupShopManageFragment = PlatformGroupShopManageFragment()
        tabList.add("自有产品库")
        tabList.add("平台产品库")
        fragments.add(selfGroupShopManageFragment)
        fragments.add(platformGroupShopManageFragment)
        viewPager.adapter = TabLayoutAdapter(supportFragmentManager, fragments, tabList)
        // A limit of 2 keeps both pages alive, so switching tabs never recreates either fragment.
        viewPager.offscreenPageLimit = 2
        tabLayout.setupWithViewPager(viewPager)
        // A single Bundle instance serves as the arguments of both fragments.
        val bundle = Bundle()
        bundle.putInt("groupId", groupId)
        selfGroupShopManageFragment.arguments = bundle
        platformGroupShopManageFragment.arguments = bundle
    }

    override fun start() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
        }
    }
}
