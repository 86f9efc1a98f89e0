/*
 * Hosts a tab bar and a pager with a single tab, whose page is a LiveListFragment, plus an add
 * button whose target depends on the stored real-name auth state. initView builds the tab titles
 * and the fragments as parallel lists, hands them to TabLayoutAdapter, and then links tab_layout
 * to the pager.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseLazyFragment
import com.tallalia.amazingcircle.ui.activity.circle.AuthBaseInfoActivity
import com.tallalia.amazingcircle.ui.activity.circle.AuthWaitingOrFailActivity
import com.tallalia.amazingcircle.ui.activity.circle.CreateLiveActivity
import com.tallalia.amazingcircle.ui.adapter.TabLayoutAdapter
import com.tallalia.amazingcircle.utils.Preference
import kotlinx.android.synthetic.main.fragment_live.*

/**
 * 直播间
 */
class LiveFragment : BaseLazyFragment(), View.OnClickListener{
    // Read through the Preference delegate under the key "isRealauth" with a default of 0; onClick
    // branches on it.
    private var isRealauth: Int by Preference("isRealauth", 0)
    private var isGroupAdmin: Int by Preference("is_group_admin", 0)

    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_live
    }

    override fun initView() {
        iv_add.setOnClickListener(this)
        var list = ArrayList<String>()
        var fragments = ArrayList<Fragment>()
        list.add("我的社群")
        for (i in list) {
            tab_layout.addTab(tab_layout.newTab().setText(i))
        }
        fragments.add(LiveListFragment())

        viewpager.adapter = TabLayoutAdapter(childFragmentManager,fragments,list)
        viewpager.offscreenPageLimit = 1
        tab_layout.setupWithViewPager(viewpager)
    }

    override fun lazyLoad() {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
           R.id.iv_add -> {
               // 0 opens the auth info form, 1 and 3 open the same waiting-or-fail screen with
               // type 1 or 2, and 2 opens live creation; any other value does nothing.
               when (isRealauth) {
                   0 -> startActivity(Intent(activity, AuthBaseInfoActivity::class.java))
                   1 -> startActivity(Intent(activity, AuthWaitingOrFailActivity::class.java).putExtra("type", 1))
                   2 -> startActivity(Intent(activity, CreateLiveActivity::class.java))
                   3 -> startActivity(Intent(activity, AuthWaitingOrFailActivity::class.java).putExtra("type", 2))
               }
           }
            
        }
    }

    override fun onResume() {
        super.onResume()
    }


}
