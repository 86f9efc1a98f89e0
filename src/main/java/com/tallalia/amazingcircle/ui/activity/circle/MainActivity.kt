package com.tallalia.amazingcircle.ui.activity.circle

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.RefreshRedPointEvent
import com.tallalia.amazingcircle.event.ShowOrHideChatRedPointEvent
import com.tallalia.amazingcircle.event.ShowOrHideHomeRedPointEvent
import com.tallalia.amazingcircle.event.ShowOrHideMainChatRedPointEvent
import com.tallalia.amazingcircle.mvp.model.MainModel
import com.tallalia.amazingcircle.ui.fragment.ChatFragment
import com.tallalia.amazingcircle.ui.fragment.CommunicateFragment
import com.tallalia.amazingcircle.ui.fragment.HomeFragment
import com.tallalia.amazingcircle.ui.fragment.LiveFragment
import com.tallalia.amazingcircle.ui.fragment.MainViewpagerFragment
import com.tallalia.amazingcircle.ui.fragment.MineFragment
import com.tallalia.amazingcircle.utils.Preference
import com.orhanobut.logger.Logger
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主页：底部 tab（首页、圈子、云交会、直播间、消息、我的），intent 的 "type" 选择 tab
 */
class MainActivity : BaseActivity(), View.OnClickListener {

    private val fragments = arrayOfNulls<Fragment>(6)
    private lateinit var tabs: List<TextView>
    private var index = 0
    private var unReadRingNum by Preference("unReadRingNum", 0)
    private var unReadChatNum by Preference("unReadChatNum", 0)
    private val disposables = CompositeDisposable()

    override fun useEventBus(): Boolean = true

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
        // MainModel's start-up calls that no screen makes: update check, open stats, guide
        val model = MainModel()
        disposables.add(model.update().subscribe({ Logger.e("检查更新: ${it.code}") }, { Logger.e("检查更新: $it") }))
        disposables.add(model.opens().subscribe({ Logger.e("开屏统计.....") }, { Logger.e("开屏统计: $it") }))
        disposables.add(model.guide().subscribe({ Logger.e("引导: ${it.code}") }, { Logger.e("引导: $it") }))
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    // Tab badges: the home feed posts home/chat events, ChatFragment the main chat one, MineFragment the audit count
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showOrHideHomeRedPointEvent(event: ShowOrHideHomeRedPointEvent) {
        iv_home_point.visibility = if (event.type == 1) View.VISIBLE else View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showOrHideChatRedPointEvent(event: ShowOrHideChatRedPointEvent) {
        iv_chat_point.visibility = if (event.type == 1 && event.number > 0) View.VISIBLE else View.GONE
        if (event.type == 1 && event.number > 0) (fragments[4] as? ChatFragment)?.setUnReadNum(event.number)
    }

    // posted (1: notices read, 2: counts changed) after the stored unread counts were updated
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showOrHideMainChatRedPointEvent(event: ShowOrHideMainChatRedPointEvent) {
        iv_chat_point.visibility = if (unReadRingNum + unReadChatNum > 0) View.VISIBLE else View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshRedPointEvent(event: RefreshRedPointEvent) {
        iv_mine_point.visibility = if (event.number > 0) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        switchTab(tabs.indexOf(v))
    }

    private fun createFragment(position: Int): Fragment? {
        return when (position) {
            0 -> MainViewpagerFragment()
            1 -> HomeFragment()
            2 -> CommunicateFragment()
            3 -> LiveFragment()
            4 -> ChatFragment()
            5 -> MineFragment()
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
