/*
 * Robolectric tests for the live lists: the live tab of MainActivity, a group's lives screen, and
 * where the "+" buttons lead depending on the real-name state. Every test starts and logs in the
 * Backend in setUp and stops it in tearDown. Answers are set before the screen that reads them is
 * built. The helpers read what is on screen, lay RecyclerViews out so rows can be tapped, and pop
 * started activities until the expected class turns up, because tabs start other screens while
 * loading. Request bodies are checked decoded through form, which first waits for the request with
 * Backend.await.
 */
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
import com.tallalia.amazingcircle.utils.Preference
import org.robolectric.shadows.ShadowDialog
import java.net.URLDecoder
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

    /**
     * Depth-first. Only TextViews for which isShown is true count, so hidden labels cannot satisfy
     * the waits.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else if (v is TextView && v.isShown) listOf(v.text.toString()) else emptyList()

    /**
     * The layout lets the list bind its rows. The !! fails the test if the position has no bound
     * row.
     */
    private fun row(list: RecyclerView, position: Int): View {
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun click(list: RecyclerView, position: Int) = row(list, position).performClick()

    private fun find(v: View, label: String): View? {
        if (v is TextView && v.text.toString() == label) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), label)?.let { return it }
        return null
    }

    /** The next screen of class [cls] the app started (the tab's start-up may start others first). */
    private fun opened(cls: Class<*>): Intent {
        // Intents skipped on the way are dropped from the queue. An empty queue ends the loop with
        // null and the AssertionError.
        var next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        while (next != null && next.component!!.className != cls.name) next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return next ?: throw AssertionError("${cls.simpleName} not started")
    }

    /**
     * Waits for the first request to path, then decodes its body, which can be read only once.
     */
    private fun form(path: String) = URLDecoder.decode(backend.await(path).body.readUtf8(), "UTF-8")

    @Test
    fun liveTabListsMyGroupsLivesAndAnnouncesAPastLive() {
        // The current live has isanchor 0 and room_id 4. The past one has no topic (is_add_topic
        // 0), is seen by a master or admin, and carries glid 8 in group 2.
        backend.answers["/live/my_group_lives"] = """{"code":0,"msg":"","data":{
            "nowData":{"list":[{"name":"Morning talk","groupname":"Tea Club","isanchor":0,"room_id":4}]},
            "historyData":{"list":[{"name":"Old talk","groupname":"Tea Club","is_add_topic":0,"master_or_admin":1,"glid":8,"group_id":2,"message_id":"0"}]}}}"""
        val main = Screens.build(MainActivity::class.java, Intent().putExtra("type", "3")).setup().visible().get()
        backend.await("/live/my_group_lives")
        // the tab's other start-up answers may reach the screen first
        Backend.until("the lives shown") { texts(main.window.decorView).containsAll(listOf("Morning talk", "Old talk", "Tea Club")) }
        // only the past live says it has ended
        assertEquals(View.GONE, row(main.findViewById(R.id.recyclerView), 0).findViewById<View>(R.id.tv_has_end).visibility)
        val ended = row(main.findViewById(R.id.rcv_history), 0).findViewById<TextView>(R.id.tv_has_end)
        assertEquals(View.VISIBLE, ended.visibility)
        assertEquals("已结束", ended.text.toString())

        // a current live of someone else: its pull url is asked for and played
        backend.answers["/live/get_pull_url"] = """{"code":0,"msg":"","data":{"pull_url":"rtmp://127.0.0.1/pull/4"}}"""
        click(main.findViewById(R.id.recyclerView), 0)
        assertEquals("/live/get_pull_url?room_id=4", backend.await("/live/get_pull_url").path)
        val play = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PLVideoViewActivity::class.java.name, play.component!!.className)
        assertEquals("rtmp://127.0.0.1/pull/4", play.getStringExtra("videoPath"))
        // roomId is passed as an Int extra carrying room_id 4.
        assertEquals(4, play.getIntExtra("roomId", 0))

        // a past live without a topic, as group master: announce it as a topic
        click(main.findViewById(R.id.rcv_history), 0)
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(CreateLiveTopicActivity::class.java.name, next.component!!.className)
        // glid 8 becomes group_live_id, and group_id 2 is passed with it.
        assertEquals(8, next.getIntExtra("group_live_id", 0))
        assertEquals(2, next.getIntExtra("group_id", 0))

        // "+" with the real-name check passed (isRealauth 2) opens the create-live screen
        main.findViewById<View>(R.id.iv_add).performClick()
        assertEquals(CreateLiveActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }

    /** The 圈子 tab as the master of a verified group with lives shown (show_live 2). */
    private fun groupTab(): MainActivity {
        // The delegated local writes groupId 2 through Preference, so the 圈子 tab loads group 2.
        var groupId: Int by Preference("groupId", -1); groupId = 2
        // Same group as the create tests, but with show_live 2.
        backend.answers["/community/info"] = """{"code":0,"msg":"","data":{"group_id":2,"groupname":"Tea Club","master":"Host",
            "membernum":3,"groupdesc":"","ismaster":1,"isadmin":0,"is_auth":2,"poster":2,"show_activity":1,"show_live":2,"show_members":1,
            "show_maipu":1,"avatar":"","headimg":"","shareimg":"","shareurl":"","level":"1","lat":"0","lng":"0","fulladdress":"",
            "map_address":"","price":"0","price2":"0","typename":"Tea"}}"""
        backend.answers["/news/group_unread"] = """{"code":0,"msg":"","data":{"auditnum":0,"cornernum":0,"soldnum":0}}"""
        backend.answers["/group/messages"] = """{"code":0,"msg":"","data":{"has_more":false,"list":[]}}"""
        val main = Screens.build(MainActivity::class.java, Intent().putExtra("type", "1")).setup().visible().get()
        // The group name appearing means the tab's info answer has been applied.
        Backend.until("group home") { main.findViewById<TextView>(R.id.tv_group_name).text.toString() == "Tea Club" }
        return main
    }

    @Test
    fun groupLivesPlayAReplayAndDeleteAnOldLive() {
        // Both lives have ended (state 3). Only the first has a replay url; the second's url is
        // empty.
        backend.answers["/community/lives"] = """{"code":0,"msg":"","data":{"has_more":false,"list":[
            {"glid":31,"group_id":2,"name":"Replay talk","state":3,"url":"rtmp://127.0.0.1/replay/31","room_id":0,"ismaster":1},
            {"glid":32,"group_id":2,"name":"No replay","state":3,"url":"","room_id":0,"ismaster":1}]}}"""
        // the 圈子 tab's 直播 opens the group's lives
        val main = groupTab()
        main.findViewById<View>(R.id.tv_live).performClick()
        // Found with opened because the tab starts other screens while it loads.
        val activity = Screens.build(GroupLiveActivity::class.java, opened(GroupLiveActivity::class.java)).setup().visible().get()
        assertEquals("/community/lives?group_id=2&page=1", backend.await("/community/lives").path)
        Backend.until("the group's lives") { texts(activity.window.decorView).contains("Replay talk") }

        click(activity.findViewById(R.id.recyclerView), 0)
        val play = shadowOf(activity).nextStartedActivity
        assertEquals(PLVideoViewActivity::class.java.name, play.component!!.className)
        assertEquals("rtmp://127.0.0.1/replay/31", play.getStringExtra("videoPath"))
        // The read default is -1, so 0 shows the room_id 0 from the answer was actually passed.
        assertEquals(0, play.getIntExtra("roomId", -1))

        // a past live without a replay url stays on the list with a notice
        click(activity.findViewById(R.id.recyclerView), 1)
        assertEquals("该直播不能回放，下次记得参加哦~", ShadowToast.getTextOfLatestToast())
        // null means no screen was started for the live without a replay.
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        // 话题 on a past live without a topic, as master: announce one for this live
        backend.answers["/live/is_new_topic"] = """{"code":0,"msg":"","data":{"is_have":0,"master_or_admin":1,"message_id":0}}"""
        row(activity.findViewById(R.id.recyclerView), 0).findViewById<View>(R.id.tv_topic).performClick()
        // gl_id 31 is the first row's glid, and group_id 2 is the live's group.
        assertEquals("gl_id=31&group_id=2", form("/live/is_new_topic"))
        val topic = shadowOf(activity).nextStartedActivity
        assertEquals(CreateLiveTopicActivity::class.java.name, topic.component!!.className)
        assertEquals(31, topic.getIntExtra("group_live_id", 0))

        // 删除 on the second live: the sheet's delete removes it on the server and from the list
        backend.answers["/live/del_live"] = """{"code":0,"msg":"删除成功"}"""
        val delete = row(activity.findViewById(R.id.recyclerView), 1).findViewById<View>(R.id.iv_actions)
        // The label sits next to the icon, at index 1 in the same parent.
        assertEquals("删除", ((delete.parent as ViewGroup).getChildAt(1) as TextView).text.toString())
        delete.performClick()
        // The sheet item is found by its text in the latest dialog.
        find(ShadowDialog.getLatestDialog().window!!.decorView, "删除此条直播历史")!!.performClick()
        assertEquals("gl_id=32&group_id=2", form("/live/del_live"))
        // Two rows become one once the deletion is answered.
        Backend.until("row removed") { activity.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 1 }
    }

    /** The 圈子 tab's "+" -> 直播 -> 确定并开始直播 opens the create screen for this group. */
    @Test
    fun groupTabGoesLive() {
        // Camera and microphone permissions are granted before the go-live path is taken.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO)
        val main = groupTab()
        main.findViewById<View>(R.id.floating_action_btn).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_live).performClick()
        // A second dialog follows the "+" menu, and its confirm button is found by label.
        find(ShadowDialog.getLatestDialog().window!!.decorView, "确定并开始直播")!!.performClick()
        // Runs what the confirm tap posted, so the create screen's start is recorded before opened
        // looks for it.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val create = opened(CreateLiveActivity::class.java)
        val screen = Screens.build(CreateLiveActivity::class.java, create).setup().visible().get()
        assertEquals("Tea Club", screen.findViewById<TextView>(R.id.tv_group_name).text.toString())
    }

    /** "+" on the 直播间 tab follows the real-name state: 0 apply, 1 waiting, 3 failed; only 2 may go live. */
    @Test
    fun goLiveFollowsTheRealNameCheck() {
        val app = RuntimeEnvironment.getApplication()
        // Each triple is an isRealauth value, the screen "+" must open for it, and the type extra
        // that screen must get. -1 means no type extra is set.
        for ((auth, screen, type) in listOf(Triple(0, AuthBaseInfoActivity::class.java, -1),
                Triple(1, AuthWaitingOrFailActivity::class.java, 1), Triple(3, AuthWaitingOrFailActivity::class.java, 2))) {
            // Each pass rewrites isRealauth before a new MainActivity is built.
            backend.login(realAuth = auth)
            val main = Screens.build(MainActivity::class.java, Intent().putExtra("type", "3")).setup().get()
            main.findViewById<View>(R.id.iv_add).performClick()
            var next = shadowOf(app).nextStartedActivity
            while (next != null && next.component!!.className != screen.name) next = shadowOf(app).nextStartedActivity
            // The !! fails the test if the expected screen was never started.
            assertEquals(type, next!!.getIntExtra("type", -1))
        }
    }
}
