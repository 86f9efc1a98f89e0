/*
 * Drives the member side of a Q&A session under Robolectric, with the session's TCP channel and
 * HTTP replies scripted by the test. Each test plays the server. It waits with tcp.next for the
 * message type the app sends, answers with tcp.send, and waits for the screen to react. It then
 * hands the next started intent to launch, so one test walks through several activities in order.
 * Preference-backed fields and the stored table id are written before a screen opens, because that
 * screen reads them when it starts.
 */
package com.tallalia.amazingcircle.explore

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.ui.activity.netty.AskQusActivity
import com.tallalia.amazingcircle.ui.activity.netty.DialogActivity
import com.tallalia.amazingcircle.ui.activity.netty.Explore7Activity
import com.tallalia.amazingcircle.ui.activity.netty.Explore9Activity
import com.tallalia.amazingcircle.ui.activity.netty.MainNettyActivity
import com.tallalia.amazingcircle.ui.activity.netty.NettyLoginActivity
import com.tallalia.amazingcircle.ui.activity.netty.QusListActivity
import com.tallalia.amazingcircle.ui.activity.netty.QusListVoteActivity
import com.tallalia.amazingcircle.ui.activity.netty.ThinkAndExpActivity
import com.tallalia.amazingcircle.ui.activity.netty.ThinkListActivity
import com.tallalia.amazingcircle.ui.activity.netty.Wait2StartNActivity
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
import java.time.Duration

/** The Q&A session as a member goes through it: waiting room, problems and vote, rounds, advice. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h6000dp") // tall enough that the feed's board card is laid out
class SessionJobsTest : ExploreTestBase() {

    /**
     * These three flags are delegated to Preference under the named keys, with 0 as the default;
     * tests write 1 before opening the screens that read them.
     */
    private var isAskRemind by Preference("isAskRemind", 0)
    private var isThinkAndExpRemind by Preference("isThinkAndExpRemind", 0)
    private var isExploreRemind by Preference("isExploreRemind", 0)

    /**
     * Advances the main looper clock by 100 ms so posted layout work runs before the view holder
     * is looked up; the !! fails the test if position i has not been bound yet.
     */
    private fun row(list: RecyclerView, i: Int): View {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    @Test
    fun waitInTheRoomUntilTheSessionStarts() {
        replies["table/reminds"] = """{"code":0,"data":{"is_remind":1}}"""
        val room = enterRoom()
        // The first message the room sends is of type 1 and carries the table code and the stored
        // token; it is checked before anything is sent back.
        val join = tcp.next(1)
        assertEquals("42", join["table_code"].asString)
        assertEquals("tok", join["token"].asString)
        // A start time two minutes ahead in epoch seconds, so the session has not yet begun when
        // the type 1 answer arrives.
        val begin = System.currentTimeMillis() / 1000 + 120
        tcp.send("""{"code":0,"type":1,"data":{"table_id":"7","begintime":$begin}}""")
        // Answering type 1 with a table_id makes the app send a type 1000 request for that same id
        // and store "7" as the table id preference.
        assertEquals("7", tcp.next(1000)["table_id"].asString)
        assertEquals("7", tableIdPref)
        // Both members are listed whether is_online is 1 or 0.
        tcp.send("""{"code":0,"type":1000,"data":{"list":[{"username":"甲","avatar":"","is_online":1},{"username":"乙","avatar":"","is_online":0}]}}""")
        waitUntil("members shown") { room.shows("甲") && room.shows("乙") }
        // Type 1001 is the start signal: the room finishes itself and starts AskQusActivity.
        tcp.send("""{"code":0,"type":1001}""")
        waitUntil("session started") { room.isFinishing }
        assertEquals(AskQusActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun theRoomClosesWhenTheBoardHasEnded() {
        val room = enterRoom()
        tcp.next(1)
        // Type 1003 makes the room show a notice dialog instead of starting the session; pressing
        // the dialog's enter button is what finishes the room.
        tcp.send("""{"code":0,"type":1003}""")
        waitUntil("notice") { ShadowDialog.getLatestDialog()?.let { texts(it.window!!.decorView).contains("本场私董会已结束") } == true }
        val notice = ShadowDialog.getLatestDialog().window!!.decorView
        notice.findViewById<View>(R.id.btn_dialog_enter).performClick()
        assertTrue(room.isFinishing)
    }

    @Test
    fun submitAProblemAndVoteWhichToDiscuss() {
        // The stored table id is what the problem form later posts as table_id=7.
        tableIdPref = "7"
        isAskRemind = 1
        // The POST answer is registered under its own method-qualified key, apart from the plain
        // table/problems reply registered later for the vote list.
        replies["POST table/problems"] = """{"code":0,"data":[]}"""
        // the session starts in the waiting room
        val room = enterRoom()
        tcp.next(1)
        tcp.send("""{"code":0,"type":1001}""")
        waitUntil("session started") { room.isFinishing }
        // the problem
        val ask = launch(AskQusActivity::class.java, nextStarted()!!)
        // ll_dialog and iv_copy must both carry non-blank text on this screen.
        for (id in listOf(R.id.ll_dialog, R.id.iv_copy)) assertTrue(word(ask.findViewById(id)).isNotBlank())
        ask.findViewById<EditText>(R.id.et_title).setText("定价")
        ask.findViewById<EditText>(R.id.et_content).setText("新品 怎么定价")
        ask.findViewById<View>(R.id.bt_submit).performClick()
        val post = request("table/problems", "POST").body.readUtf8()
        // The content is matched in its percent-encoded form, as the form body sends it; the body
        // is passed as the assertion message so a failure shows what was posted.
        assertTrue(post, post.contains("table_id=7") && post.contains("content=%E6%96%B0%E5%93%81%E6%80%8E"))
        waitUntil("problem list opened") { ask.isFinishing }
        val toList = nextStarted()!!
        assertEquals(QusListActivity::class.java.name, toList.component!!.className)

        // everyone's problems come over TCP
        val list = launch(QusListActivity::class.java, toList)
        // Opening the list makes the app ask over TCP, with type 2004, for the table's problems.
        assertEquals("7", tcp.next(2004)["table_id"].asString)
        val problems = """[{"problems_id":3,"title":"定价","content":"新品"},{"problems_id":4,"title":"招人","content":"难"}]"""
        // With is_all 0 the list stays open and no_member "1" becomes the count of members who
        // have not posted; the same list with is_all 1 then closes the screen and opens the vote.
        tcp.send("""{"code":0,"type":2004,"data":{"is_all":0,"no_member":"1","list":$problems}}""")
        waitUntil("problems shown") { list.shows("招人") && list.shows("还有1位成员未发布") }
        tcp.send("""{"code":0,"type":2004,"data":{"is_all":1,"list":$problems}}""")
        waitUntil("vote opened") { list.isFinishing }
        val toVote = nextStarted()!!
        assertEquals(QusListVoteActivity::class.java.name, toVote.component!!.className)

        // two votes in the first round
        replies["table/problems"] = """{"code":0,"data":{"is_all":0,"list":$problems}}"""
        // The problems reply feeds the vote list. In the owner reply, score "3" later becomes the
        // count in the owner dialog, and table_members_count 9 is what sends the session on to
        // Explore9Activity.
        replies["table/owner"] = """{"code":0,"data":{"is_owner":1,"table_members_count":9,"owner":{"username":"甲","title":"定价","content":"新品","score":"3"}}}"""
        val vote = launch(QusListVoteActivity::class.java, toVote)
        val rv = vote.findViewById<RecyclerView>(R.id.recyclerView)
        val button = vote.findViewById<Button>(R.id.button)
        waitUntil("vote list") { vote.shows("招人") }
        assertEquals(View.GONE, button.visibility) // no vote before the two picks
        assertTrue(word(vote.findViewById(R.id.ll_dialog)).isNotBlank())
        // One pick alone leaves the vote button hidden; the second pick is what the ballot needs.
        row(rv, 0).performClick()
        assertEquals(View.GONE, button.visibility)
        row(rv, 1).performClick()
        button.performClick()
        val ballot = request("table/problems", "POST").body.readUtf8()
        // The two picked ids, 3 and 4, are posted as one comma-joined value with the comma
        // form-encoded.
        assertTrue(ballot, ballot.contains("problems_id=3%2C4"))
        // After the HTTP ballot the app also reports over TCP with type 2002.
        assertEquals("7", tcp.next(2002)["table_id"].asString)
        // This answer has no type field; is_all 0 with no_member "2" starts DialogActivity with
        // msg "2". peekNextStartedActivity leaves the intent queued so nextStarted can still take
        // and check it.
        tcp.send("""{"code":0,"data":{"is_all":0,"no_member":"2"}}""")
        waitUntil("waiting notice") { shadowOf(vote).peekNextStartedActivity()?.component?.className == DialogActivity::class.java.name }
        assertEquals("2", nextStarted()!!.getStringExtra("msg"))
        // a tie after round 1: the second round starts, with the list asked for again
        tcp.send("""{"code":0,"data":{"is_all":1,"is_owner":0,"round":"1"}}""")
        // The second-round list request is a GET of table/problems with next=1 in its query.
        assertTrue(request("table/problems", "GET").path!!.contains("next=1"))
        assertEquals("开始第2轮投票", ShadowToast.getTextOfLatestToast()?.toString())
        // all voted: the owner's problem is shown, and after 5 s the 9-seat round starts
        tcp.send("""{"code":0,"data":{"is_all":1,"is_owner":1}}""")
        request("table/owner")
        waitUntil("owner's problem") { ShadowDialog.getLatestDialog()?.let { texts(it.window!!.decorView).contains("有3位成员对此问题感兴趣") } == true }
        // Advancing the main looper six seconds runs the delayed move to the next round, and the
        // vote screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertTrue(vote.isFinishing)
        // Several starts may be queued by now, so the sequence drains nextStarted until it returns
        // null and checks only the last intent.
        assertEquals(Explore9Activity::class.java.name, generateSequence { nextStarted() }.last().component!!.className)
    }

    @Test
    fun giveAdviceAndReadEveryonesAdvice() {
        tableIdPref = "7"
        isExploreRemind = 1
        isThinkAndExpRemind = 1
        // the round ends (3007): members move on to give advice
        val round = round(Explore7Activity::class.java, 7, 0)
        tcp.send("""{"code":0,"type":3007,"data":{}}""")
        waitUntil("left for advice") { round.isFinishing }
        val think = launch(ThinkAndExpActivity::class.java, nextStarted()!!)
        // its clock goes on from the session's time
        val time = round.intent.getStringExtra("time")!!.toInt()
        assertEquals("%02d:%02d".format(time / 60, time % 60), think.findViewById<TextView>(R.id.tv_time).text.removePrefix("持续时间："))
        // the four kinds of advice each have their own tab word
        val tabs = listOf(R.id.tv_bottom_think, R.id.tv_bottom_advice, R.id.tv_bottom_share, R.id.tv_bottom_help).map { word(think.findViewById(it)) }
        // The four tab words must be distinct and non-blank, with no lowercase Latin letters.
        assertTrue(tabs.toString(), tabs.toSet().size == 4 && tabs.none { w -> w.isBlank() || w.any { it in 'a'..'z' } })
        think.findViewById<EditText>(R.id.et_think).setText("多做调研")
        think.findViewById<EditText>(R.id.et_advice).setText("先小批量试卖")
        think.findViewById<View>(R.id.bt_submit).performClick()
        val body = request("table/advisements").body.readUtf8()
        // The two typed fields are posted as change and advisement, percent-encoded, together with
        // table_id=7.
        assertTrue(body, body.contains("change=%E5%A4%9A%E5%81%9A") && body.contains("advisement=%E5%85%88%E5%B0%8F") && body.contains("table_id=7"))
        waitUntil("advice list opened") { think.isFinishing }
        val toList = nextStarted()!!
        assertEquals(ThinkListActivity::class.java.name, toList.component!!.className)

        // Two entries: one with zan_count 2 and is_accept 1 on its advisement, one carrying only a
        // help text; the "(2)" checked later is the first entry's zan_count.
        replies["table/accepts"] = """{"code":0,"data":[{"list":[{"seat_no":"1","username":"甲","zan_count":2,"advisement":"先小批量试卖","is_accept":1},{"seat_no":"2","username":"乙","zan_count":0,"help":"介绍渠道"}]}]}"""
        val all = launch(ThinkListActivity::class.java, toList)
        // The list screen asks for table/accepts with the stored table id.
        assertTrue(request("table/accepts").path!!.contains("table_id=7"))
        waitUntil("advice shown") { all.shows("先小批量试卖") && all.shows("介绍渠道") && all.shows("(2)") }
    }

    @Test
    fun standAloneLoginToTheLobby() {
        // The token is cleared so the login starts without one; the register reply's token is what
        // ends up stored.
        token = ""
        replies["user/register"] = """{"code":0,"data":{"userinfo":{"token":"netty-tok"}}}"""
        val login = launch(NettyLoginActivity::class.java)
        assertTrue(word(login.findViewById(R.id.tv_send)).isNotBlank())
        login.findViewById<EditText>(R.id.et_phone).setText("13800000000")
        login.findViewById<View>(R.id.tv_send).performClick()
        // Pressing send posts the typed number as mobile to sms/send.
        assertTrue(request("sms/send", "POST").body.readUtf8().contains("mobile=13800000000"))
        login.findViewById<EditText>(R.id.et_message).setText("123456")
        login.findViewById<View>(R.id.bt_login).performClick()
        // Login posts the typed code as captcha to user/register; on success the screen finishes,
        // opens MainNettyActivity and keeps the returned token.
        assertTrue(request("user/register", "POST").body.readUtf8().contains("captcha=123456"))
        waitUntil("lobby opened") { login.isFinishing }
        assertEquals(MainNettyActivity::class.java.name, nextStarted()!!.component!!.className)
        assertEquals("netty-tok", token)
    }
}
