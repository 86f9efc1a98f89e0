package com.tallalia.amazingcircle.explore

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.ui.activity.circle.BoardAuditDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.BoardDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.BoardFinishActivity
import com.tallalia.amazingcircle.ui.activity.netty.Wait2StartNActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Private boards (私董会): view and sign up, the finished board, audit. */
@RunWith(RobolectricTestRunner::class)
class BoardJobsTest : ExploreTestBase() {

    private fun board(state: Int, begin: Long) = """{"code":0,"data":{"message_id":12,"board_state":$state,"begintime":$begin,
        "table_type":"创业","will_num":"3","maxnum":9,"commentcount":0,"images":[],"zanlist":[],"library":[],
        "accept":[{"seat_no":"1","username":"甲","zan_count":4,"advisement":"先小批量试卖","is_accept":1}]}}"""

    @Test
    fun viewABoardSignUpAndEnterTheRoom() {
        val soon = System.currentTimeMillis() / 1000 + 60
        replies["message/messages"] = board(1, soon)
        val detail = launch(BoardDetailActivity::class.java, Intent().putExtra("message_id", 12).putExtra("position", 0))
        assertTrue(request("message/messages").path!!.contains("message_id=12"))
        waitUntil("board shown") { detail.shows("立即报名") && detail.shows("类型：创业") }
        detail.findViewById<View>(R.id.button).performClick()
        assertTrue(request("table/apply_table").path!!.contains("event_id=12"))
        // starts within five minutes: the room can be entered at once
        waitUntil("signed up") { detail.findViewById<TextView>(R.id.button).text == "进入房间" }
        detail.findViewById<View>(R.id.button).performClick()
        val room = nextStarted()!!
        assertEquals(Wait2StartNActivity::class.java.name, room.component!!.className)
        assertEquals(12, room.getIntExtra(Wait2StartNActivity.MESSAGE_ID, -1))
    }

    @Test
    fun seeAFinishedBoardsAdvice() {
        replies["message/messages"] = board(5, 1_600_000_000)
        val finished = launch(BoardFinishActivity::class.java, Intent().putExtra("message_id", 12))
        request("message/messages")
        val advice = finished.findViewById<RecyclerView>(R.id.recyclerView_1)
        waitUntil("advice shown") { rowTexts(advice, 0).containsAll(listOf("甲", "(4)")) }
    }

    @Test
    fun auditABoard() {
        replies["message/messages"] = board(1, 1_600_000_000)
        replies["event/audits"] = """{"code":0,"data":{"status":"normal"}}"""
        val audit = launch(BoardAuditDetailActivity::class.java, Intent().putExtra("message_id", 12))
        request("message/messages")
        audit.findViewById<View>(R.id.bt_pass).performClick()
        val body = request("event/audits", "POST").body.readUtf8()
        assertTrue(body, body.contains("status=normal"))
        waitUntil("closed") { audit.isFinishing }
    }
}
