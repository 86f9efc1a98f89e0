/*
 * Covers private boards opened from the home feed and from the audit list, on a screen tall enough
 * for the feed's cards to be laid out. board() builds one detail reply for message 12, with a
 * state and begin time chosen per test and a single accepted advice. fromFeedCard opens the home
 * feed with that card, taps it and returns the screen it launched. The tests wait on shown text
 * and started intents rather than fixed delays, because replies arrive from the backend
 * asynchronously.
 */
package com.tallalia.amazingcircle.explore

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.ui.activity.circle.MainActivity
import com.tallalia.amazingcircle.ui.fragment.MyAuditEventFragment
import com.tallalia.amazingcircle.ui.activity.circle.MyAuditActivity
import com.tallalia.amazingcircle.ui.activity.circle.BoardAuditDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.BoardDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.BoardFinishActivity
import com.tallalia.amazingcircle.ui.activity.netty.Wait2StartNActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Private boards (私董会): view and sign up, the finished board (both from the home feed's card), audit. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h6000dp") // tall enough that the feed's cards are laid out
class BoardJobsTest : ExploreTestBase() {

    /**
     * begintime is in seconds, as the tests compute it from currentTimeMillis / 1000; will_num is
     * a string while maxnum is a number.
     */
    private fun board(state: Int, begin: Long) = """{"code":0,"data":{"message_id":12,"board_state":$state,"begintime":$begin,
        "table_type":"创业","will_num":"3","maxnum":9,"commentcount":0,"images":[],"zanlist":[],"library":[],
        "accept":[{"seat_no":"1","username":"甲","zan_count":4,"advisement":"先小批量试卖","is_accept":1}]}}"""

    /** Opens the home tab with one board card, taps the card and returns the screen it opened. */
    private fun <T : Activity> fromFeedCard(cls: Class<T>, state: Int, begin: Long): T = fromFeedCard(cls, 12, state, begin, board(state, begin))

    @Test
    fun viewABoardSignUpAndEnterTheRoom() {
        // 60 s ahead, which is inside the five-minute window that lets a signed-up user enter the
        // room at once.
        val soon = System.currentTimeMillis() / 1000 + 60
        replies["event/members"] = """{"code":0,"data":{"has_more":false,"total":2,"list":[{"username":"丙","avatar":""},{"username":"丁","avatar":""}]}}"""
        val detail = fromFeedCard(BoardDetailActivity::class.java, 1, soon)
        waitUntil("board shown") { detail.shows("立即报名") && detail.shows("类型：创业") }
        for (id in listOf(R.id.iv_finish, R.id.iv_zan, R.id.tv_comment))
            assertTrue(detail.resources.getResourceEntryName(id), word(detail.findViewById(id)).isNotBlank())
        // the members who signed up are listed side by side, each row whole within the list
        val members = detail.findViewById<RecyclerView>(R.id.rcv_member)
        waitUntil("members listed") { rowTexts(members, 1).contains("丁") }
        assertEquals(View.VISIBLE, members.visibility)
        waitUntil("both members within the list") {
            // Both member rows must fit inside the list's right and bottom edges.
            members.findViewHolderForAdapterPosition(1)?.itemView?.let { it.right <= members.width && it.bottom <= members.height } == true
        }
        // a tap on a member (no comments loaded) opens no reply
        members.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // With no comments loaded, tapping a member must not show a reply dialog; having no dialog
        // at all also passes.
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)
        detail.findViewById<View>(R.id.button).performClick()
        // The sign-up request carries event_id=12 in its query.
        assertTrue(request("table/apply_table").path!!.contains("event_id=12"))
        // starts within five minutes: the room can be entered at once
        waitUntil("signed up") { detail.findViewById<TextView>(R.id.button).text == "进入房间" }
        detail.findViewById<View>(R.id.button).performClick()
        val room = nextStarted()!!
        assertEquals(Wait2StartNActivity::class.java.name, room.component!!.className)
        // The room receives the board's id under its MESSAGE_ID key; the default of -1 would mean
        // the id is missing.
        assertEquals(12, room.getIntExtra(Wait2StartNActivity.MESSAGE_ID, -1))
    }

    @Test
    fun seeAFinishedBoardsAdvice() {
        // A card with state 5 opens BoardFinishActivity rather than the detail screen.
        val finished = fromFeedCard(BoardFinishActivity::class.java, 5, 1_600_000_000)
        val advice = finished.findViewById<RecyclerView>(R.id.recyclerView_1)
        for (id in listOf(R.id.iv_finish, R.id.iv_zan, R.id.tv_comment))
            assertTrue(finished.resources.getResourceEntryName(id), word(finished.findViewById(id)).isNotBlank())
        // The accepted advice row shows the seat's user name and the zan count 4 in parentheses.
        waitUntil("advice shown") { rowTexts(advice, 0).containsAll(listOf("甲", "(4)")) }
    }

    @Test
    fun auditABoard() {
        replies["message/messages"] = board(1, 1_600_000_000)
        // The method key separates the two: the GET returns the audit list, and the POST to the
        // same path gets the status reply.
        replies["GET event/audits"] = """{"code":0,"data":{"has_more":false,"list":[{"message_id":12,"category":5,"title":"私董会","username":"周"}]}}"""
        replies["event/audits"] = """{"code":0,"data":{"status":"normal"}}"""
        // the "我的" tab's audit entry, then the board's row in the audit list
        val me = launch(MainActivity::class.java, Intent().putExtra("type", "5"))
        me.findViewById<View>(R.id.ll_audit).performClick()
        val toAudits = nextStarted()!!
        assertEquals(MyAuditActivity::class.java.name, toAudits.component!!.className)
        val host = launch(MyAuditActivity::class.java, toAudits)
        // The event tab's fragment holds the list; requireView throws if its view isn't created
        // yet.
        val rows = host.supportFragmentManager.fragments.filterIsInstance<MyAuditEventFragment>().first().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // the list loads on start and again on resume: tap the row until the loaded list opens it
        var sent: Intent? = null
        // Each pass taps row 0 if it is bound and then checks for a started intent, so the loop
        // ends on the first tap that opens a screen.
        waitUntil("board to audit listed and opened") { rows.findViewHolderForAdapterPosition(0)?.itemView?.performClick(); sent = nextStarted(); sent != null }
        val opened = sent!!
        assertEquals(BoardAuditDetailActivity::class.java.name, opened.component!!.className)
        val audit = launch(BoardAuditDetailActivity::class.java, opened)
        // Spins until request() yields a message/messages path that contains message_id=12.
        while (!request("message/messages").path!!.contains("message_id=12")) Unit
        audit.findViewById<View>(R.id.bt_pass).performClick()
        // Passing the audit must post status=normal in its body.
        val body = request("event/audits", "POST").body.readUtf8()
        assertTrue(body, body.contains("status=normal"))
        waitUntil("closed") { audit.isFinishing }
    }
}
