package com.tallalia.amazingcircle.explore

import android.content.Intent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseNettyActivity
import com.tallalia.amazingcircle.ui.activity.netty.Explore12Activity
import com.tallalia.amazingcircle.ui.activity.netty.Explore8Activity
import com.tallalia.amazingcircle.utils.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URLDecoder

/** A Q&A round as its two sides type it: a member asks the owner a question, the owner answers it. */
@RunWith(RobolectricTestRunner::class)
class QaRoundsTest : ExploreTestBase() {

    private var isExploreRemind by Preference("isExploreRemind", 0)

    /** Opens a round screen as the vote screen does (seconds so far, owner or not). */
    private fun round(cls: Class<out BaseNettyActivity>, isOwner: Int): BaseNettyActivity {
        val screen = launch(cls, Intent().putExtra("time", "30").putExtra("is_owner", isOwner))
        assertEquals("7", tcp.next(3000)["table_id"].asString)
        return screen
    }

    private fun body(path: String) = URLDecoder.decode(request(path, "POST").body.readUtf8(), "UTF-8")

    @Test
    fun aMemberAsksAndTheOwnerAnswers() {
        connectTcp()
        tableIdPref = "7"
        isExploreRemind = 1
        // a member at an 8-seat table asks
        replies["POST table/questions"] = """{"code":0,"data":{"count":4,"problem_id":21}}"""
        val member = round(Explore8Activity::class.java, 0)
        val ask = member.findViewById<EditText>(R.id.et_input)
        ask.setText("成本多少？")
        member.findViewById<android.view.View>(R.id.bt_send).performClick()
        assertEquals("table_id=7&question=成本多少？", body("table/questions"))
        assertEquals(21, tcp.next(3004)["problem_id"].asInt)
        waitUntil("questions left shown") { ask.hint.contains("剩余4次") && ask.text.isEmpty() }

        // the owner at a 12-seat table gets it, picks it and answers
        replies["POST table/answers"] = """{"code":0,"data":{"count":0,"problem_id":21}}"""
        val owner = round(Explore12Activity::class.java, 1)
        tcp.send("""{"code":0,"type":3004,"data":{"question":"成本多少？","question_id":11,"seat_no":"2","username":"乙"}}""")
        val list = owner.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("question listed") { rowTexts(list, 0).any { it.contains("成本多少？") } }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val input = owner.findViewById<EditText>(R.id.et_input)
        assertEquals("请输入您的答案", input.hint.toString())
        input.setText("三成")
        owner.findViewById<android.view.View>(R.id.bt_send).performClick()
        assertEquals("table_id=7&question_id=11&answer=三成&is_wake=0", body("table/answers"))
        assertEquals(21, tcp.next(3005)["problem_id"].asInt)
        waitUntil("answer shown") { rowTexts(list, 0).any { it.contains("三成") } }
        assertTrue(input.text.isEmpty())
    }
}
