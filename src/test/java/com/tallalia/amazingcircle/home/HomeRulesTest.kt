package com.tallalia.amazingcircle.home

import android.content.Intent
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.tabs.TabLayout
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.event.RefreshRedPointEvent
import com.tallalia.amazingcircle.event.ShowOrHideChatRedPointEvent
import com.tallalia.amazingcircle.event.ShowOrHideHomeRedPointEvent
import com.tallalia.amazingcircle.event.ShowOrHideMainChatRedPointEvent
import com.tallalia.amazingcircle.ui.activity.circle.AuthBaseInfoActivity
import com.tallalia.amazingcircle.ui.activity.circle.ChooseReleaseTypeActivity
import com.tallalia.amazingcircle.ui.activity.circle.CreateLiveActivity
import com.tallalia.amazingcircle.ui.activity.circle.CreatePrivateBoardActivity
import com.tallalia.amazingcircle.ui.activity.circle.MedalDialogActivity
import com.tallalia.amazingcircle.ui.fragment.MainFragment
import com.tallalia.amazingcircle.utils.Preference
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeRulesTest : HomeTestBase() {

    private var unReadChatNum by Preference("unReadChatNum", 0)
    private var isRealauth by Preference("isRealauth", 0)

    private fun push(main: android.app.Activity, json: String, type: Int = 2) {
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent(MainFragment.MESSAGE_RECEIVED_ACTION)
            .putExtra(MainFragment.KEY_MESSAGE, json).putExtra(MainFragment.KEY_TYPE, type))
        settle()
    }

    @Test
    fun tabBadgesFollowTheEvents() {
        val main = main()
        val home = main.findViewById<View>(R.id.iv_home_point)
        val chat = main.findViewById<View>(R.id.iv_chat_point)
        val mine = main.findViewById<View>(R.id.iv_mine_point)
        EventBus.getDefault().post(ShowOrHideHomeRedPointEvent(1)); settle(1)
        assertEquals(View.VISIBLE, home.visibility)
        EventBus.getDefault().post(ShowOrHideHomeRedPointEvent(0)); settle(1)
        assertEquals(View.GONE, home.visibility)
        EventBus.getDefault().post(ShowOrHideChatRedPointEvent(1, 3)); settle(1)
        assertEquals(View.VISIBLE, chat.visibility)
        // the main chat badge follows the stored counts (notices + chats)
        EventBus.getDefault().post(ShowOrHideMainChatRedPointEvent(1)); settle(1)
        assertEquals(View.GONE, chat.visibility)
        unReadChatNum = 2
        EventBus.getDefault().post(ShowOrHideMainChatRedPointEvent(2)); settle(1)
        assertEquals(View.VISIBLE, chat.visibility)
        EventBus.getDefault().post(RefreshRedPointEvent(4)); settle(1)
        assertEquals(View.VISIBLE, mine.visibility)
        EventBus.getDefault().post(RefreshRedPointEvent(0)); settle(1)
        assertEquals(View.GONE, mine.visibility)
    }

    @Test
    fun pushedMessagesByType() {
        val main = main()
        // type 1: new notice -> notices fetched again, home badge
        val before = paths.count { it.startsWith("/message/notices") }
        push(main, """{"type":1}""")
        assertTrue(paths.count { it.startsWith("/message/notices") } > before)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.iv_home_point).visibility)
        // type 2: unread messages -> chat badge, count kept for the header
        push(main, """{"type":2,"unReadMessageNum":6}""")
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.iv_chat_point).visibility)
        assertEquals("6", Preference("unreadnumber", "").getValue(null, HomeRulesTest::isRealauth))
        // type 8: a medal opens the medal dialog three seconds later
        shadowOf(main).clearNextStartedActivities()
        push(main, """{"type":8}""")
        assertNull(shadowOf(main).nextStartedActivity)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(MedalDialogActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        // a type-1 message that is not a push notification (type extra 1) changes nothing
        EventBus.getDefault().post(ShowOrHideHomeRedPointEvent(0)); settle(1)
        push(main, """{"type":1}""", type = 1)
        assertEquals(View.GONE, main.findViewById<View>(R.id.iv_home_point).visibility)
    }

    @Test
    fun discoverTabOnlyForMasters() {
        assertEquals(1, main().findViewById<TabLayout>(R.id.tabLayout).tabCount)
        isMaster = 1
        assertEquals(2, main().findViewById<TabLayout>(R.id.tabLayout).tabCount)
    }

    @Test
    fun noNoticeDialogWithoutUnreadNotices() {
        val main = main()
        assertTrue(requested("/message/notices"))
        val started = generateSequence { shadowOf(main).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(started.none { it!!.endsWith("MainDialogActivity") })
    }

    @Test
    fun releaseChoicesByRole() {
        var choose = start(ChooseReleaseTypeActivity::class.java)
        click(choose.findViewById(R.id.iv_goods))
        assertEquals("您不是群主或管理员", ShadowToast.getTextOfLatestToast())
        click(choose.findViewById(R.id.iv_meeting))
        next(choose, CreatePrivateBoardActivity::class.java)
        // live: only the master sees it; real-name state decides where it leads
        assertEquals(View.INVISIBLE, choose.findViewById<View>(R.id.iv_live).visibility)
        choose = start(ChooseReleaseTypeActivity::class.java, Intent().putExtra("isMaster", 1))
        assertEquals(View.VISIBLE, choose.findViewById<View>(R.id.iv_live).visibility)
        click(choose.findViewById(R.id.iv_live))
        next(choose, AuthBaseInfoActivity::class.java)
        isRealauth = 2
        click(choose.findViewById(R.id.iv_live))
        next(choose, CreateLiveActivity::class.java)
    }
}
