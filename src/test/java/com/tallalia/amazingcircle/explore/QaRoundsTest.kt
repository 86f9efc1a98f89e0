/*
 * Drives Q&A rounds from both sides: a member asks, the owner picks and answers, and a member
 * urged by the owner gives up. Each test sets the table id and reminder preference, then either
 * goes through the full session with round() or launches a round screen directly. HTTP bodies are
 * checked as decoded form strings, and TCP frames through tcp.next. A round's results show in its
 * input hint and in list rows, which are read by binding them fresh.
 */
package com.tallalia.amazingcircle.explore

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseNettyActivity
import com.tallalia.amazingcircle.ui.activity.netty.Explore10Activity
import com.tallalia.amazingcircle.ui.activity.netty.Explore12Activity
import com.tallalia.amazingcircle.ui.activity.netty.Explore7Activity
import com.tallalia.amazingcircle.ui.activity.netty.Explore8Activity
import com.tallalia.amazingcircle.ui.activity.netty.QusListVoteActivity
import com.tallalia.amazingcircle.utils.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.tallalia.amazingcircle.widget.commentwidget.UrgeGiveUpDialog
import java.net.URLDecoder
import java.time.Duration

/** A Q&A round (opened by the vote screen, reached from the home feed's board card) as its two sides type it: a member asks, the owner answers; giving up asking. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h6000dp") // tall enough that the feed's board card is laid out
class QaRoundsTest : ExploreTestBase() {

    private var isExploreRemind by Preference("isExploreRemind", 0)

    /**
     * Waits for a POST to path and URL-decodes its form body, so "+" becomes a space and %-escapes
     * become plain text.
     */
    private fun body(path: String) = URLDecoder.decode(request(path, "POST").body.readUtf8(), "UTF-8")

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone
    fun aMemberAsksAndTheOwnerAnswers() {
        tableIdPref = "7"
        isExploreRemind = 1
        // a member at an 8-seat table asks
        replies["POST table/questions"] = """{"code":0,"data":{"count":4,"problem_id":21}}"""
        val member = round(Explore8Activity::class.java, 8, 0)
        val ask = member.findViewById<EditText>(R.id.et_input)
        ask.setText("成本多少？")
        member.findViewById<android.view.View>(R.id.bt_send).performClick()
        // Field order and values must match exactly: the table from the preference and the typed
        // question.
        assertEquals("table_id=7&question=成本多少？", body("table/questions"))
        // The problem_id of 21 from the HTTP reply is passed on in the 3004 frame.
        assertEquals(21, tcp.next(3004)["problem_id"].asInt)
        waitUntil("questions left shown") { ask.hint.contains("剩余4次") && ask.text.isEmpty() }

        // the owner at a 12-seat table gets it, picks it and answers
        replies["POST table/answers"] = """{"code":0,"data":{"count":0,"problem_id":21}}"""
        // A second session in the same test: round() takes the first queued start, because screens
        // from the member's session may still start others.
        val owner = round(Explore12Activity::class.java, 12, 1)
        assertEquals(android.view.View.GONE, owner.findViewById<android.view.View>(R.id.tv_giveup).visibility) // 弃权 does nothing here
        // the seats stand four to a row, each avatar with its name below it, and the question list follows them
        fun v(id: Int) = owner.findViewById<android.view.View>(id)
        // The y coordinate of a view in the window, in pixels.
        fun top(id: Int) = IntArray(2).also { v(id).getLocationInWindow(it) }[1]
        val dp = owner.resources.displayMetrics.density
        // The list must start within two 640dp screen heights of the top.
        assertTrue("list at ${top(R.id.recyclerView) / dp}dp", top(R.id.recyclerView) < 2 * 640 * dp)
        assertEquals(top(R.id.iv_avatar1), top(R.id.iv_avatar4))
        assertTrue(top(R.id.iv_avatar4) < top(R.id.iv_avatar5))
        // The name must sit between 0 and 48dp below its avatar.
        assertTrue(top(R.id.tv_name1) - top(R.id.iv_avatar1) in 0..(48 * dp).toInt())
        assertEquals(android.view.View.GONE, v(R.id.view1).visibility) // no seat is offline yet
        // A seat list without a type: seat 2 has is_online 0, so it must be marked offline.
        tcp.send("""{"code":0,"data":{"list":[{"username":"乙","avatar":"a.png","is_online":1},{"username":"丙","avatar":"b.png","is_online":0}]}}""")
        waitUntil("seats filled") { word(v(R.id.tv_name2)) == "丙" && word(v(R.id.tv_message2)) == "掉线" && v(R.id.tv_message2).isShown }
        assertEquals(android.view.View.GONE, v(R.id.view1).visibility)
        // The offline mark lines up with the top of the avatar.
        assertEquals(top(R.id.iv_avatar2), top(R.id.view2)) // 掉线 marks the avatar
        tcp.send("""{"code":0,"type":3004,"data":{"question":"成本多少？","question_id":11,"seat_no":"2","username":"乙"}}""")
        val list = owner.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("question listed") { rowTexts(list, 0).any { it.contains("成本多少？") } }
        // Tapping the row picks question 11, and the input hint switches to asking for an answer.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val input = owner.findViewById<EditText>(R.id.et_input)
        assertEquals("请输入您的答案", input.hint.toString())
        input.setText("三成")
        owner.findViewById<android.view.View>(R.id.bt_send).performClick()
        // question_id 11 comes from the 3004 frame, with is_wake sent as 0.
        assertEquals("table_id=7&question_id=11&answer=三成&is_wake=0", body("table/answers"))
        assertEquals(21, tcp.next(3005)["problem_id"].asInt)
        waitUntil("answer shown") { rowTexts(list, 0).any { it.contains("三成") } }
        assertTrue(input.text.isEmpty())
    }

    @Test
    fun theOwnerAnswersALaterQuestionThenPicksTheNext() {
        tableIdPref = "7"
        isExploreRemind = 1
        connectTcp()
        replies["POST table/answers"] = """{"code":0,"data":{"count":0,"problem_id":21}}"""
        // Launched straight as the owner of a 10-seat table; the 3000 join is consumed before the
        // questions are sent.
        val owner = launch(Explore10Activity::class.java, Intent().putExtra("time", "0").putExtra("is_owner", 1))
        tcp.next(3000)
        tcp.send("""{"code":0,"type":3004,"data":{"question":"成本多少？","question_id":11,"seat_no":"2","username":"乙"}}""")
        tcp.send("""{"code":0,"type":3004,"data":{"question":"怎么定价？","question_id":12,"seat_no":"3","username":"丙"}}""")
        val list = owner.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("questions listed") { list.findViewHolderForAdapterPosition(1) != null }
        val input = owner.findViewById<EditText>(R.id.et_input)
        val send = owner.findViewById<android.view.View>(R.id.bt_send)
        // Row 1 holds question 12, the second one sent.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        input.setText("八成")
        send.performClick()
        assertTrue(body("table/answers").contains("question_id=12&"))
        tcp.next(3005)
        // Three seconds of clock let the answered question leave the list, leaving only question
        // 11.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) // the answered question leaves the list
        assertEquals(1, list.adapter!!.itemCount)
        // no question is picked now: sending answers none
        input.setText("三成")
        send.performClick()
        // With nothing picked, sending raises a toast instead of a request.
        assertEquals("点击选择您要回答的问题。", ShadowToast.getTextOfLatestToast())
        waitUntil("list laid out") { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        send.performClick()
        assertEquals("table_id=7&question_id=11&answer=三成&is_wake=0", body("table/answers"))
    }

    @Test
    fun aMemberWhoGivesUpWhenUrgedAsksNoMore() {
        tableIdPref = "7"
        isExploreRemind = 1
        val member = round(Explore7Activity::class.java, 7, 0)
        // the owner urges; the member gives up asking
        tcp.send("""{"code":0,"type":3006,"data":{}}""")
        waitUntil("urged") { ShadowDialog.getLatestDialog() is UrgeGiveUpDialog && ShadowDialog.getLatestDialog().isShowing }
        val urge = ShadowDialog.getLatestDialog()
        assertTrue(word(urge.findViewById(R.id.bt_fq)).startsWith("放弃提问"))
        urge.findViewById<android.view.View>(R.id.bt_fq).performClick()
        // Giving up asks join_next_round with next=0, and the input then says asking has ended.
        assertTrue(request("table/join_next_round").path!!.contains("next=0"))
        waitUntil("asking closed") { member.findViewById<EditText>(R.id.et_input).hint == "您已结束提问，请等待其它成员" }
    }
}
