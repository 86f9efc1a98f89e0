/*
 * Drives MainActivity under Robolectric against the mock backend from HomeTestBase and checks the
 * home screen's rules: tab badges that react to EventBus events, pushed messages delivered as
 * local broadcasts, tabs and publish choices that depend on stored role values, and the stored
 * unread banner. Each test changes preference-backed properties or server answers before it builds
 * the screen that must read them, because main() and choose() always build fresh screens. After
 * each action the test calls settle, so that network answers and posted UI work land before the
 * assertions run.
 */
package com.tallalia.amazingcircle.home

import android.content.Intent
import android.view.View
import android.widget.TextView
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
import com.tallalia.amazingcircle.ui.activity.circle.NewMessageActivity
import com.tallalia.amazingcircle.ui.fragment.MainFragment
import com.tallalia.amazingcircle.ui.fragment.MainViewpagerFragment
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

    /**
     * These delegates read and write the same stored preferences the app uses, so setting one here
     * changes what the screens find. The base class clears them before each test, so each one
     * starts at its default.
     */
    private var unReadChatNum by Preference("unReadChatNum", 0)
    private var isRealauth by Preference("isRealauth", 0)
    private var unreadNumber by Preference("unreadnumber", "")

    /**
     * Sends the same local broadcast MainFragment listens for, with the JSON body and a type extra
     * that defaults to 2. It then settles so that any refetch the message triggers, and its
     * answer, finish before the caller asserts.
     */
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
        // One settle round is enough here because badge events change views directly and need no
        // server round trip.
        EventBus.getDefault().post(ShowOrHideHomeRedPointEvent(1)); settle(1)
        assertEquals(View.VISIBLE, home.visibility)
        EventBus.getDefault().post(ShowOrHideHomeRedPointEvent(0)); settle(1)
        assertEquals(View.GONE, home.visibility)
        EventBus.getDefault().post(ShowOrHideChatRedPointEvent(1, 3)); settle(1)
        assertEquals(View.VISIBLE, chat.visibility)
        // the main chat badge follows the stored counts (notices + chats)
        EventBus.getDefault().post(ShowOrHideMainChatRedPointEvent(1)); settle(1)
        // With the stored chat count still 0, the event alone does not keep the badge on, even
        // though the earlier ShowOrHideChatRedPointEvent had shown it.
        assertEquals(View.GONE, chat.visibility)
        unReadChatNum = 2
        // After the stored count becomes 2, the same kind of event shows the badge, so the badge
        // depends on storage and not only on the event's value.
        EventBus.getDefault().post(ShowOrHideMainChatRedPointEvent(2)); settle(1)
        assertEquals(View.VISIBLE, chat.visibility)
        // A non-zero count shows the mine-tab badge and 0 hides it.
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
        // Counting notice requests before and after the push shows a new fetch happened, not just
        // the one made at startup.
        assertTrue(paths.count { it.startsWith("/message/notices") } > before)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.iv_home_point).visibility)
        // type 2: unread messages -> chat badge, count kept for the header
        push(main, """{"type":2,"unReadMessageNum":6}""")
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.iv_chat_point).visibility)
        // Reads the stored "unreadnumber" value straight from preferences, so it checks what was
        // saved rather than what is on screen.
        assertEquals("6", Preference("unreadnumber", "").getValue(null, HomeRulesTest::isRealauth))
        // type 8: a medal opens the medal dialog three seconds later
        shadowOf(main).clearNextStartedActivities()
        push(main, """{"type":8}""")
        // Right after the push nothing has started yet, which shows the dialog is delayed.
        assertNull(shadowOf(main).nextStartedActivity)
        // Advancing the main looper's clock by three seconds runs the delayed start.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(MedalDialogActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        // a type-1 message that is not a push notification (type extra 1) changes nothing
        EventBus.getDefault().post(ShowOrHideHomeRedPointEvent(0)); settle(1)
        push(main, """{"type":1}""", type = 1)
        assertEquals(View.GONE, main.findViewById<View>(R.id.iv_home_point).visibility)
    }

    @Test
    fun discoverTabOnlyForMasters() {
        // With ismaster at its cleared default of 0 the tab layout has one tab, and a screen built
        // after setting it to 1 has two.
        assertEquals(1, main().findViewById<TabLayout>(R.id.tabLayout).tabCount)
        isMaster = 1
        assertEquals(2, main().findViewById<TabLayout>(R.id.tabLayout).tabCount)
    }

    @Test
    fun noNoticeDialogWithoutUnreadNotices() {
        val main = main()
        assertTrue(requested("/message/notices"))
        // Drains every queued started activity; generateSequence stops at the first null.
        val started = generateSequence { shadowOf(main).nextStartedActivity }.map { it.component?.className }.toList()
        // Passes only if none of the started screens is the main dialog, given that the default
        // notices answer has an unread count of 0.
        assertTrue(started.none { it!!.endsWith("MainDialogActivity") })
    }

    /** the publish choices as the home feed's "+" opens them */
    private fun choose(): ChooseReleaseTypeActivity {
        // Builds a fresh main screen, taps the feed's add button, checks that it starts
        // ChooseReleaseTypeActivity, and then launches that activity with the same intent so its
        // current role checks run.
        val main = main()
        click(fragment(main, MainFragment::class.java).requireView().findViewById(R.id.iv_add))
        return start(ChooseReleaseTypeActivity::class.java, next(main, ChooseReleaseTypeActivity::class.java))
    }

    @Test
    fun releaseChoicesByRole() {
        var choose = choose()
        // The default profile has no is_group_admin field, so goods are refused with the role
        // toast, while the meeting choice still opens CreatePrivateBoardActivity.
        click(choose.findViewById(R.id.iv_goods))
        assertEquals("您不是群主或管理员", ShadowToast.getTextOfLatestToast())
        click(choose.findViewById(R.id.iv_meeting))
        next(choose, CreatePrivateBoardActivity::class.java)
        // a group admin (from the profile) passes the role check; goods then need the merchant certification
        answers["/user/profile"] = """{"code":0,"data":{"avatar":"a.png","username":"Li","mobile":"138","official_group_id":3,
            |"is_group_admin":1,"is_group_auth":0}}""".trimMargin()
        // The overridden profile answer only takes effect on the next fetch, so a new main screen
        // and choice screen are built; is_group_auth 0 now fails the merchant check instead of the
        // role check.
        choose = choose()
        click(choose.findViewById(R.id.iv_goods))
        assertEquals("请先完成商户认证", ShadowToast.getTextOfLatestToast())
        // live: only the master sees it; real-name state decides where it leads
        assertEquals(View.INVISIBLE, choose.findViewById<View>(R.id.iv_live).visibility)
        isMaster = 1
        choose = choose()
        assertEquals(View.VISIBLE, choose.findViewById<View>(R.id.iv_live).visibility)
        click(choose.findViewById(R.id.iv_live))
        next(choose, AuthBaseInfoActivity::class.java)
        isRealauth = 2
        // The same choice screen is tapped again after isRealauth changes, so the real-name state
        // is read at click time: anything but 2 leads to AuthBaseInfoActivity, and 2 leads to
        // CreateLiveActivity.
        click(choose.findViewById(R.id.iv_live))
        next(choose, CreateLiveActivity::class.java)
    }

    @Test
    fun newMessageBannerShowsStoredUnread() {
        // With the stored unread count at its empty default, the banner is hidden.
        assertEquals(View.GONE, main().findViewById<View>(R.id.rl_new_msg).visibility)
        unreadNumber = "4"
        // The main screen is built only after "4" is stored, since the banner reads the stored
        // value when the screen is set up.
        val main = main()
        val banner = main.findViewById<View>(R.id.rl_new_msg)
        assertEquals(View.VISIBLE, banner.visibility)
        assertShows(texts(banner), "4")
        click(banner)
        next(main, NewMessageActivity::class.java)
        // Tapping the banner opens NewMessageActivity, hides the banner and clears the stored
        // count, so a later main screen would hide the banner again.
        assertEquals(View.GONE, banner.visibility)
        assertEquals("", unreadNumber)
    }

    @Test
    fun tappedViewsShowWords() {
        // Fails with the view's resource entry name unless every given id is a TextView with
        // non-blank text.
        fun words(root: View, vararg ids: Int) = ids.forEach {
            val view = root.findViewById<View>(it)
            assertTrue(root.resources.getResourceEntryName(it), view is TextView && view.text.isNotBlank())
        }
        val main = main()
        words(fragment(main, MainViewpagerFragment::class.java).requireView(), R.id.iv_add)
        val home = fragment(main, MainFragment::class.java).requireView()
        words(home, R.id.iv_add)
        // The top bar only needs some non-blank text among its descendants, since it is a
        // container rather than a single TextView.
        assertTrue(texts(home.findViewById<View>(R.id.rl_top)).any { it.isNotBlank() }) // the top bar (double tap: back to the top)
        val choose = choose()
        words(choose.window.decorView, R.id.iv_finish, R.id.iv_activity, R.id.iv_goods, R.id.iv_live, R.id.iv_talk,
            R.id.iv_vote, R.id.iv_meeting)
    }
}
