/*
 * Drives actions on home feed cards inside MainActivity's MainFragment against a MockWebServer
 * whose answers come from the answers map. recordForms wraps the base dispatcher so every request
 * is logged with its decoded form body, and pages past the first come back empty. Answers arrive
 * on server threads, so awaitSent and until poll the main looper instead of assuming one settle is
 * enough. Cards are found by adapter position past the header, and actions in dialogs are picked
 * by their visible text. Each test sets the feed with feed() before loading it and changes an
 * answer before the tap that asks for it.
 */
package com.tallalia.amazingcircle.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.ui.activity.circle.MainActivity
import com.tallalia.amazingcircle.ui.activity.circle.PhotoAlbumActivity
import com.tallalia.amazingcircle.ui.activity.netty.Wait2StartNActivity
import com.tallalia.amazingcircle.ui.fragment.MainFragment
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URLDecoder
import java.util.Collections

/** Acting on a home feed card (MainActivity → MainFragment): its more-sheet (report / block), the board sign-up, album and
 *  share of cards without pictures; and the feed's paging. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h6000dp") // tall enough that all cards below the header are laid out
class FeedCardTest : HomeTestBase() {
    /** path -> decoded form body of every request */
    private val forms: MutableList<Pair<String, String>> = Collections.synchronizedList(ArrayList())

    /**
     * Installed before each test, so it sees every request, including those MainActivity makes
     * when it starts; the base dispatcher still chooses most answers.
     */
    @Before
    fun recordForms() {
        val answer = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The logged path includes the query string, and the body is read before the
                // request is handed on.
                forms.add(request.path to URLDecoder.decode(request.body.readUtf8(), "UTF-8"))
                // the feed has one page (has_more false): a load-more asks for page 2, which is empty
                if (request.path!!.startsWith("/message/messages?page=") && !request.path!!.endsWith("page=1"))
                    // Any page but page 1 gets an empty last page here, whatever the answers map
                    // holds for the feed path.
                    return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                        .setBody("""{"code":0,"data":{"has_more":false,"messagelist":[]}}""")
                return answer.dispatch(request)
            }
        }
    }

    /**
     * trimMargin strips each leading | so the text stays valid JSON; sponsor defaults to 0.
     */
    private fun topic(id: Int, user: Int, sponsor: Int = 0) = """{"itemType":1,"category":1,"message_id":$id,"user_id":$user,
        |"title":"话题$id","username":"Wang","company":"","position":"","images":[],"thumbs":[],"is_sponsor":$sponsor}""".trimMargin()

    /**
     * begintime is a Unix time in seconds, startsIn seconds from now: 86400 puts a board a day
     * ahead, 60 has it starting within a minute.
     */
    private fun board(id: Int, state: Int, startsIn: Long) = """{"itemType":5,"category":5,"message_id":$id,"title":"私董会$id",
        |"username":"Zhou","company":"","position":"","images":[],"thumbs":[],"table_type":"闭门","board_state":$state,
        |"begintime":"${System.currentTimeMillis() / 1000 + startsIn}"}""".trimMargin()

    private fun feed(vararg cards: String) {
        // Sets the answer for every later page-1 request; cards already shown change only when the
        // feed reloads.
        answers["/message/messages"] = """{"code":0,"data":{"has_more":false,"messagelist":[${cards.joinToString(",")}]}}"""
    }

    private fun list(main: MainActivity) = fragment(main, MainFragment::class.java).requireView().findViewById<RecyclerView>(R.id.recyclerView)

    /** the card at [index] of the feed (adapter row 0 is the header) */
    private fun card(main: MainActivity, index: Int): View = list(main).findViewHolderForAdapterPosition(index + 1)!!.itemView

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the given text
     * exactly.
     */
    private fun find(view: View, text: String): View? =
        if (view is TextView && view.text.toString() == text) view
        else if (view is ViewGroup) (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else null

    /** taps [label] in the action sheet the card's more button opened */
    private fun choose(label: String) {
        val sheet = ShadowDialog.getLatestDialog()
        // The latest dialog must still be showing, so a sheet already closed by an earlier tap is
        // not used by mistake.
        assertTrue(sheet.isShowing)
        click(find(sheet.window!!.decorView, label)!!)
    }

    /** waits (the machine may be slow) until [path] was requested with form [form], then lets the answer arrive */
    private fun awaitSent(path: String, form: String = "") {
        // Up to 100 rounds of one settle step each; a match needs both the full path with its
        // query and the exact decoded body.
        repeat(100) {
            // A final settle lets the answer to the matched request be handled before returning.
            if (forms.contains(path to form)) return settle()
            settle(1)
        }
        // The failure message lists everything sent, so a wrong path or form can be seen at once.
        fail("not sent: $path $form; sent: $forms")
    }

    /** runs the looper (the machine may be slow) until [done] holds or a while has passed */
    private fun until(done: () -> Boolean) {
        // Returns silently when time runs out; callers check the condition again afterwards, so a
        // timeout still fails the test.
        repeat(100) { if (done()) return; settle(1) }
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * Counts by prefix, so requests with any query string are included.
     */
    private fun count(path: String) = paths.count { it.startsWith(path) }

    /** every feed answer asked for is shown (each shown answer asks for the group ranking once) */
    private fun feedShown() = count("/message/messages") == count("/message/show_group_rank")

    /** MainActivity with its feed loaded once: its start and its resume both ask for page 1, and a second answer that
     *  comes after the first one's load-more is appended; so once both are shown the user pulls the feed down */
    private fun mainWithFeed(): MainActivity {
        val main = main()
        until { feedShown() }
        val asked = count("/message/messages")
        pullDown(main)
        until { count("/message/messages") > asked && feedShown() }
        settle()
        return main
    }

    /** the user pulls the feed down */
    private fun pullDown(main: MainActivity) {
        val swipe = fragment(main, MainFragment::class.java).requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // The refresh listener is read from SwipeRefreshLayout's private mListener field by
        // reflection and called directly, as a finished pull would; if the library renames that
        // field, this helper breaks.
        val pulled = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (pulled.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun reportBlockAndSignUpFromFeedCards() {
        // Two topics by users 11 and 12, and one board a day ahead.
        feed(topic(7, 11), topic(9, 12), board(8, 1, 86400))
        val main = mainWithFeed()
        assertShows(texts(list(main)), "话题7", "话题9", "私董会8")

        answers["/message/informs"] = """{"code":0,"msg":"举报成功"}"""
        click(card(main, 0).findViewById(R.id.tv_is_remove))
        choose("举报用户")
        // Reporting is a query request carrying the message id.
        awaitSent("/message/informs?message_id=7")
        until { toast() == "举报成功" }
        assertEquals("举报成功", toast())

        feed(topic(9, 12), board(8, 1, 86400)) // a reload leaves the blocked post out too
        click(card(main, 0).findViewById(R.id.tv_is_remove))
        choose("屏蔽事件")
        // Blocking the event posts its id as event_id.
        awaitSent("/user/black_events", "event_id=7")
        until { !texts(list(main)).contains("话题7") }
        assertFalse(texts(list(main)).contains("话题7")) // the card leaves the feed

        answers["/user/black_users"] = """{"code":0,"msg":"已屏蔽该用户"}"""
        feed(board(8, 1, 86400)) // the server leaves out the blocked user's posts
        // Clearing the log makes the later wait for page 1 match only the reload that follows this
        // block.
        forms.clear()
        click(card(main, 0).findViewById(R.id.tv_is_remove))
        choose("屏蔽用户")
        awaitSent("/user/black_users", "user_id=12")
        until { toast() == "已屏蔽该用户" }
        assertEquals("已屏蔽该用户", toast())
        awaitSent("/message/messages?page=1") // the feed is reloaded
        until { !texts(list(main)).contains("话题9") }
        assertFalse(texts(list(main)).contains("话题9"))

        // With both topics gone, card 0 is board 8.
        val apply = card(main, 0).findViewById<TextView>(R.id.bt_apply)
        assertEquals("立即报名", apply.text.toString())
        click(apply)
        awaitSent("/table/apply_table?event_id=8")
        val already = card(main, 0).findViewById<TextView>(R.id.bt_already)
        // bt_already appears only once the sign-up answer has been handled.
        until { already.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, already.visibility)
        assertEquals("已报名", already.text.toString())
    }

    @Test
    fun cardRules() {
        feed(topic(7, 11, sponsor = 1), board(8, 1, 60), board(9, 3, 60))
        val main = main()
        // my own post has no more button (no report / block of myself)
        assertEquals(View.INVISIBLE, card(main, 0).findViewById<View>(R.id.tv_is_remove).visibility)

        // a board about to start: the room is entered, nothing is signed
        val enter = card(main, 2).findViewById<TextView>(R.id.bt_apply)
        // Board 9 has board_state 3 and starts in 60 seconds, so its button offers the room
        // instead of a sign-up.
        assertEquals("进入房间", enter.text.toString())
        click(enter)
        val wait = next(main, Wait2StartNActivity::class.java)
        assertEquals(9, wait.getIntExtra("message_id", 0))
        assertEquals("main", wait.getStringExtra("from"))
        // No sign-up request went out for the board that was entered.
        assertFalse(requested("/table/apply_table?event_id=9"))

        // a refused sign-up shows the server's reason and leaves the card as it was
        answers["/table/apply_table"] = """{"code":2,"msg":"名额已满"}"""
        click(card(main, 1).findViewById(R.id.bt_apply))
        awaitSent("/table/apply_table?event_id=8")
        until { toast() == "名额已满" }
        assertEquals("名额已满", toast())
        assertEquals("立即报名", card(main, 1).findViewById<TextView>(R.id.bt_apply).text.toString())

        // signed up for a board starting within 5 minutes: the card offers the room at once
        answers["/table/apply_table"] = """{"code":0,"msg":"ok"}"""
        // Clearing the log keeps awaitSent from matching the refused request sent above.
        forms.clear()
        click(card(main, 1).findViewById(R.id.bt_apply))
        awaitSent("/table/apply_table?event_id=8")
        // Board 8 starts 60 seconds after the feed was built, within 5 minutes, so a successful
        // sign-up turns its button to 进入房间.
        until { card(main, 1).findViewById<TextView>(R.id.bt_apply).text.toString() == "进入房间" }
        assertEquals("进入房间", card(main, 1).findViewById<TextView>(R.id.bt_apply).text.toString())
    }

    @Test
    fun cardsWithoutPictures() {
        // An event card (itemType 2) with empty images and thumbs; its album is shown with 12
        // views.
        val event = """{"itemType":2,"category":2,"message_id":6,"title":"茶会","username":"Cai","company":"","position":"",
            |"images":[],"thumbs":[],"state":0,"is_album_show":1,"album_views":12}""".trimMargin()
        // A meeting card (itemType 8) with no thumbnails; begintime and endtime are 86400 seconds,
        // one day, apart.
        val meeting = """{"itemType":8,"category":8,"message_id":5,"gmid":4,"title":"年会","username":"Wu","company":"",
            |"position":"","images":[],"thumbs":[],"status":1,"user_type":2,"begintime":"1600000000","endtime":"1600086400",
            |"share_title":"年会","share_desc":"","shareurl":"s.html"}""".trimMargin()
        feed(event, meeting)
        val main = mainWithFeed()

        // an event with no pictures: its album opens
        click(card(main, 0).findViewById(R.id.bt_album))
        val album = start(PhotoAlbumActivity::class.java, next(main, PhotoAlbumActivity::class.java))
        assertShows(texts(album), "茶会", "12")

        // a meeting with no thumbnails: 参与 → 分享 opens the share sheet
        val join = card(main, 1).findViewById<View>(R.id.btn_canvass)
        assertEquals(View.VISIBLE, join.visibility)
        click(join)
        val choices = ShadowDialog.getLatestDialog()
        click(choices.findViewById(R.id.lay_share))
        val share = ShadowDialog.getLatestDialog()
        // 分享 opens a second dialog instead of reusing the choice dialog, which assertNotSame
        // checks.
        assertNotSame(choices, share)
        assertTrue(share.isShowing)
        assertShows(texts(share.window!!.decorView), "微信", "朋友圈")
    }

    @Test
    fun failedPageIsAskedForAgain() {
        // the feed has a second page (answered empty, "没有更多数据")
        answers["/message/messages"] = """{"code":0,"data":{"has_more":true,"messagelist":[${topic(7, 11)}]}}"""
        val main = mainWithFeed()
        // The recordForms dispatcher answers page 2 with an empty list, which puts the 没有更多数据
        // footer on the list.
        until { feedShown() && find(list(main), "没有更多数据") != null }
        // now the second page fails once
        var failed = false
        // The new dispatcher wraps the current one, so every request is still logged in forms
        // before this one decides whether to fail it.
        val answer = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val answered = answer.dispatch(request)
                // Only the first page-2 request after this point fails; the failed flag then lets
                // later ones through to the normal empty answer.
                if (request.path != "/message/messages?page=2" || failed) return answered
                failed = true
                return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                    .setBody("""{"code":2,"msg":"网络繁忙"}""")
            }
        }
        fun pages() = forms.map { it.first }.filter { it.startsWith("/message/messages") }
        // asked marks where the log stands, so only the requests made from the pull on are
        // compared.
        val asked = pages().size
        pullDown(main)
        until { find(list(main), "加载失败，请点我重试") != null }
        click(find(list(main), "加载失败，请点我重试")!!) // the footer's retry
        until { pages().size >= asked + 3 }
        // Expected order: the pull's page 1, the failed page 2, then page 2 again from the retry
        // tap.
        assertEquals(listOf("/message/messages?page=1", "/message/messages?page=2", "/message/messages?page=2"), pages().drop(asked))
    }
}
