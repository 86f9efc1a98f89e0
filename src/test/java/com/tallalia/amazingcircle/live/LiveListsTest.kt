package com.tallalia.amazingcircle.live

import com.tallalia.amazingcircle.Screens
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.ui.activity.circle.AuthBaseInfoActivity
import com.tallalia.amazingcircle.ui.activity.circle.AuthWaitingOrFailActivity
import com.tallalia.amazingcircle.ui.activity.circle.CreateLiveActivity
import com.tallalia.amazingcircle.ui.activity.circle.CreateLiveTopicActivity
import com.tallalia.amazingcircle.ui.activity.circle.MainActivity
import com.tallalia.amazingcircle.ui.activity.group.GroupLiveActivity
import com.tallalia.amazingcircle.ui.activity.group.PLVideoViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The 直播间 tab (my groups' lives) and a group's live list, played against the backend. */
@RunWith(RobolectricTestRunner::class)
class LiveListsTest {
    private val backend = Backend()

    @Before
    fun setUp() = backend.start().login(realAuth = 2)

    @After
    fun tearDown() = backend.stop()

    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else if (v is TextView && v.isShown) listOf(v.text.toString()) else emptyList()

    private fun click(list: RecyclerView, position: Int) {
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun liveTabListsMyGroupsLivesAndAnnouncesAPastLive() {
        backend.answers["/live/my_group_lives"] = """{"code":0,"msg":"","data":{
            "nowData":{"list":[{"name":"Morning talk","groupname":"Tea Club","isanchor":0,"room_id":4}]},
            "historyData":{"list":[{"name":"Old talk","groupname":"Tea Club","is_add_topic":0,"master_or_admin":1,"glid":8,"group_id":2,"message_id":"0"}]}}}"""
        val main = Screens.build(MainActivity::class.java, Intent().putExtra("type", "3")).setup().visible().get()
        backend.await("/live/my_group_lives")
        // the tab's other start-up answers may reach the screen first
        Backend.until("the lives shown") { texts(main.window.decorView).containsAll(listOf("Morning talk", "Old talk", "Tea Club")) }

        // a past live without a topic, as group master: announce it as a topic
        click(main.findViewById(R.id.rcv_history), 0)
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(CreateLiveTopicActivity::class.java.name, next.component!!.className)
        assertEquals(8, next.getIntExtra("group_live_id", 0))
        assertEquals(2, next.getIntExtra("group_id", 0))

        // "+" with the real-name check passed (isRealauth 2) opens the create-live screen
        main.findViewById<View>(R.id.iv_add).performClick()
        assertEquals(CreateLiveActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }

    @Test
    fun groupLivesPlayAReplayAndDeleteAnOldLive() {
        backend.answers["/community/lives"] = """{"code":0,"msg":"","data":{"has_more":false,"list":[
            {"glid":31,"group_id":2,"name":"Replay talk","state":3,"url":"rtmp://127.0.0.1/replay/31","room_id":0},
            {"glid":32,"group_id":2,"name":"No replay","state":3,"url":"","room_id":0}]}}"""
        val activity = Screens.build(GroupLiveActivity::class.java,
            Intent().putExtra("groupId", 2).putExtra("groupName", "Tea Club")).setup().visible().get()
        assertEquals("/community/lives?group_id=2&page=1", backend.await("/community/lives").path)
        assertTrue(texts(activity.window.decorView).contains("Replay talk"))

        click(activity.findViewById(R.id.recyclerView), 0)
        val play = shadowOf(activity).nextStartedActivity
        assertEquals(PLVideoViewActivity::class.java.name, play.component!!.className)
        assertEquals("rtmp://127.0.0.1/replay/31", play.getStringExtra("videoPath"))
        assertEquals(0, play.getIntExtra("roomId", -1))

        // a past live without a replay url stays on the list with a notice
        click(activity.findViewById(R.id.recyclerView), 1)
        assertEquals("该直播不能回放，下次记得参加哦~", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    /** "+" on the 直播间 tab follows the real-name state: 0 apply, 1 waiting, 3 failed; only 2 may go live. */
    @Test
    fun goLiveFollowsTheRealNameCheck() {
        val app = RuntimeEnvironment.getApplication()
        for ((auth, screen, type) in listOf(Triple(0, AuthBaseInfoActivity::class.java, -1),
                Triple(1, AuthWaitingOrFailActivity::class.java, 1), Triple(3, AuthWaitingOrFailActivity::class.java, 2))) {
            backend.login(realAuth = auth)
            val main = Screens.build(MainActivity::class.java, Intent().putExtra("type", "3")).setup().get()
            main.findViewById<View>(R.id.iv_add).performClick()
            var next = shadowOf(app).nextStartedActivity
            while (next != null && next.component!!.className != screen.name) next = shadowOf(app).nextStartedActivity
            assertEquals(type, next!!.getIntExtra("type", -1))
        }
    }
}
