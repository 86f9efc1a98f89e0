/*
 * Shows two tabs of sellout lists, one for own channels and one for platform channels, each a
 * fragment in a ViewPager tied to a TabLayout. start() reads groupId, isGroupAdmin and groupName
 * from the Intent and gives them to both fragments as arguments.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.ui.activity.group.PlatformSelloutFragment
import com.tallalia.amazingcircle.ui.activity.group.SelfSelloutFragment
import com.tallalia.amazingcircle.ui.adapter.TabLayoutAdapter
import com.gyf.barlibrary.ImmersionBar

import kotlinx.android.synthetic.main.activity_my_sellout.*

class MySelloutActivity :BaseActivity(), View.OnClickListener {
    // tabList and fragments run in parallel: the title at index i labels the fragment at index i,
    // so both must be filled in the same order.
    private val tabList = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()
    override fun attachLayoutRes(): Int {
        return R.layout.activity_my_sellout
    }

    override fun initData() {
        iv_finish.setOnClickListener(this)
    }

    override fun initView() {
        // The 0.2f alpha darkens the status bar on devices that cannot show dark icons.
        ImmersionBar.with(this)
                .statusBarView(R.id.status_bar_view)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .init()
    }

    override fun start() {
        // Missing extras come through as 0 for both ints.
        val isGroupAdmin =intent.getIntExtra("isGroupAdmin", 0)
        val groupId =intent.getIntExtra("groupId", 0)
        // A missing groupName becomes "社群", the label SelfSelloutFragment falls back on and offers
        // the group picker for.
        val groupName =intent.getStringExtra("groupName") ?: "社群"
        val group1Fragment =SelfSelloutFragment()
        val group2Fragment =PlatformSelloutFragment()

        tabList.add("自有渠道")
        tabList.add("平台渠道")
        fragments.add(group1Fragment)
        fragments.add(group2Fragment)

        viewPager.adapter = TabLayoutAdapter(supportFragmentManager, fragments, tabList)
        // With only two tabs, a limit of 2 keeps both fragments alive while swiping.
        viewPager.offscreenPageLimit = 2
        tabLayout.setupWithViewPager(viewPager)
        val mBundle = Bundle()
        mBundle.putInt("groupId", groupId)
        mBundle.putInt("isGroupAdmin",isGroupAdmin)
        mBundle.putString("groupName",groupName)
        // Both fragments receive the same Bundle instance.
        group1Fragment.arguments = mBundle
        group2Fragment.arguments = mBundle
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_finish->finish()
        }
    }
}
