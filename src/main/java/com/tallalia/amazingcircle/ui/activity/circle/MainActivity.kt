package com.tallalia.amazingcircle.ui.activity.circle

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import kotlinx.android.synthetic.main.activity_main.*

/**
 * 主页：底部 tab（首页、圈子、云交会、直播间、消息、我的），intent 的 "type" 选择 tab
 */
class MainActivity : BaseActivity(), View.OnClickListener {

    private val fragments = arrayOfNulls<Fragment>(6)
    private lateinit var tabs: List<TextView>
    private var index = 0

    override fun attachLayoutRes(): Int {
        return R.layout.activity_main
    }

    override fun initData() {
        index = intent.getStringExtra("type")?.toIntOrNull() ?: 0
    }

    override fun initView() {
        tabs = listOf(tv_tab_home, tv_tab_group, tv_tab_communicate, tv_tab_live, tv_tab_chat, tv_tab_mine)
        tabs.forEach { it.setOnClickListener(this) }
    }

    override fun start() {
        switchTab(index)
    }

    override fun onClick(v: View?) {
        switchTab(tabs.indexOf(v))
    }

    private fun createFragment(position: Int): Fragment? {
        return when (position) {
            2 -> com.tallalia.amazingcircle.ui.fragment.CommunicateFragment()
            else -> null
        }
    }

    private fun switchTab(position: Int) {
        if (position !in tabs.indices) return
        index = position
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEach { if (it != null) transaction.hide(it) }
        var fragment = fragments[position]
        if (fragment == null) {
            fragment = createFragment(position)
            if (fragment != null) {
                fragments[position] = fragment
                transaction.add(R.id.fl_container, fragment)
            }
        }
        if (fragment != null) transaction.show(fragment)
        transaction.commitAllowingStateLoss()
        tabs.forEachIndexed { i, tab ->
            tab.isSelected = i == position
            tab.setTextColor(ContextCompat.getColor(this, if (i == position) R.color.colorPrimary else R.color.tab_normal))
        }
    }
}
