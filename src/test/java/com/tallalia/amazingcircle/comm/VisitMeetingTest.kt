/*
 * Robolectric tests of a visitor's flows. They cover listing meetings and quoting a ticket,
 * sharing and reporting a card, opening a meeting's booths and a live booth, drawing a gift,
 * opening a chat from the address book, and returning an introduction text. Each test routes
 * canned replies, reaches the meeting screen from the meetings tab via meetingsTab, and follows
 * each launch by capturing the started Intent with next and running it with start. Assertions
 * check request paths and bodies, the extras passed between screens, dialog texts and result
 * codes.
 */
package com.tallalia.amazingcircle.comm

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.ui.activity.circle.MainActivity
import com.tallalia.amazingcircle.ui.activity.circle.WebViewActivity
import com.tallalia.amazingcircle.ui.activity.group.AddressBookActivity
import com.tallalia.amazingcircle.ui.activity.group.ChatActivity
import com.tallalia.amazingcircle.ui.activity.group.CommunicateActivity
import com.tallalia.amazingcircle.ui.activity.group.CommunicateIntroduceActivity
import com.tallalia.amazingcircle.ui.activity.group.CommunicateLiveActivity
import com.tallalia.amazingcircle.ui.activity.group.DrawGiftActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A visitor's jobs: browse meetings and buy a ticket, view one, watch a booth, draw a gift, address book, intro. */
@RunWith(RobolectricTestRunner::class)
class VisitMeetingTest : CommTestBase() {
    /**
     * A meeting in progress (status 2, gmid 7) whose card, tapped at ll_data, opens the meeting
     * screen.
     */
    private val goingCard = """{"code":0,"msg":"","data":{"has_more":false,"messagelist":[{"gmid":7,"title":"Spring Fair","username":"Ann","status":2,"type":2,"user_type":3,
        "avatar":"","company":"","position":"","begintime":"1700000000","endtime":"1700086400","thumbs":[{"url":""}],"images":[],"isapply":0}]}}"""

    @Test
    fun meetingsTabListsMeetingsAndQuotesTheTicket() {
        route("/group/types", """{"code":0,"msg":"","data":[{"id":3,"name":"Tea"}]}""")
        route("/meeting/meeting_list", """{"code":0,"msg":"","data":{"has_more":false,"messagelist":[
            {"gmid":7,"title":"Spring Fair","username":"Ann","status":2,"type":2,"user_type":5,"avatar":"","company":"","position":"","begintime":"1700000000","endtime":"1700086400",
             "thumbs":[{"url":""}],"images":[],"isapply":0}]}}""")
        route("/meeting/buy_ticket", """{"code":0,"msg":"","data":{"payfee":"50.00","payurl":"http://127.0.0.1/pay"}}""")
        val main = start(MainActivity::class.java, Intent().putExtra("type", "2"))
        val list = request("/meeting/meeting_list")
        // The first list request filters with status=1.
        assertTrue(list.path, list.path.contains("status=1"))
        val rv = main.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(texts(rows(rv)).contains("Spring Fair"))
        clickInRow(rv, 0, R.id.btn_tickets)
        // Buying a ticket posts only the meeting id, gmid=7.
        assertEquals("gmid=7", request("/meeting/buy_ticket").body.readUtf8())
        // The payfee "50.00" from the reply is shown with a currency sign, as "¥50.00", in the
        // payment dialog.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("¥50.00"))
    }

    @Test
    fun meetingCardsOfferShareAndMore() {
        route("/group/types", """{"code":0,"msg":"","data":[{"id":3,"name":"Tea"}]}""")
        route("/meeting/meeting_list", """{"code":0,"msg":"","data":{"has_more":false,"messagelist":[
            {"gmid":7,"message_id":70,"user_id":8,"title":"Spring Fair","username":"Ann","status":2,"type":2,"user_type":5,"avatar":"","company":"","position":"","begintime":"1700000000","endtime":"1700086400",
             "thumbs":[{"url":""}],"images":[],"isapply":0,"is_sponsor":0,"share_title":"Fair","share_desc":"","shareurl":"http://127.0.0.1/s/7","share_cover_url":"http://127.0.0.1/p/7"}]}}""")
        val main = start(MainActivity::class.java, Intent().putExtra("type", "2"))
        request("/meeting/meeting_list")
        val rv = main.findViewById<RecyclerView>(R.id.recyclerView)
        clickInRow(rows(rv), 0, R.id.iv_share)
        // The poster option opens a web page at share_cover_url, not at shareurl.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_poster).performClick()
        assertEquals("http://127.0.0.1/p/7", next(main, WebViewActivity::class.java).getStringExtra("url"))
        clickInRow(rv, 0, R.id.ll_more)
        tapDialog("举报用户")
        // Reports are keyed by message_id 70, not by gmid 7.
        assertEquals("/message/informs?message_id=70", request("/message/informs").path)
    }

    /** A meeting with no thumbnails shares from its card and from its "+" sheet, the poster being its cover. */
    @Test
    fun aMeetingWithNoThumbnailsIsShared() {
        // thumbs is an empty list here, the case under test; meetingsTab then taps the card's
        // share icon.
        val main = meetingsTab("""{"code":0,"msg":"","data":{"has_more":false,"messagelist":[{"gmid":7,"message_id":70,"title":"Spring Fair","username":"Ann","status":1,"type":2,
            "user_type":3,"avatar":"","company":"","position":"","begintime":"1700000000","endtime":"1700086400","thumbs":[],"images":[],"isapply":0,
            "share_title":"Fair","share_desc":"","shareurl":"http://127.0.0.1/s/7","share_cover_url":"http://127.0.0.1/p/7"}]}}""", R.id.iv_share)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_poster).performClick()
        assertEquals("http://127.0.0.1/p/7", next(main, WebViewActivity::class.java).getStringExtra("url"))
        // The second path goes through the "+" sheet's share entry, which must lead to the same
        // cover page.
        clickInRow(main.findViewById(R.id.recyclerView), 0, R.id.btn_canvass)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.layout_share).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_poster).performClick()
        assertEquals("http://127.0.0.1/p/7", next(main, WebViewActivity::class.java).getStringExtra("url"))
    }

    @Test
    fun meetingShowsItsBoothsAndOpensALiveBooth() {
        // One A booth in status 4 with islive 2 and a pull_url, plus HTML content, so its row
        // opens a live player.
        route("/meeting/meeting_info", """{"code":0,"msg":"","data":{"title":"Spring Fair","content":"<p>Hi</p>","status":2,"type":2,"image":"","group_headimg":"","share_url":"","share_title":"","share_desc":"",
            "bunk_list":[{"id":11,"bunk_type":1,"type":"A","status":4,"islive":2,"num":"A1","url":"","pull_url":"rtmp://127.0.0.1/live/11",
            "username":"Ann","avatar":"","shareurl":"http://127.0.0.1/s/11","share_title":"Booth A1","share_desc":"tea"}]}}""")
        route("/meeting/goods_list", """{"code":0,"msg":"","data":[{"id":1,"title":"Gift tea","status":1,"images":"","sponsor_type":"gift"}]}""")
        val main = meetingsTab(goingCard, R.id.ll_data)
        val meeting = start(CommunicateActivity::class.java, next(main, CommunicateActivity::class.java))
        // the meeting and its gifts load side by side, in either order
        val loaded = List(2) { request("the meeting and its gifts") { it == "/meeting/meeting_info" || it == "/meeting/goods_list" } }
        // single picks the meeting_info request out of the two, whichever came first, and it must
        // end with gmid=7.
        assertTrue(loaded.single { it.path.startsWith("/meeting/meeting_info") }.path.endsWith("gmid=7"))
        assertEquals("Spring Fair", meeting.findViewById<TextView>(R.id.tv_communicate_name).text.toString())
        // One gift in the goods reply gives one row in rv_goods.
        assertEquals(1, meeting.findViewById<RecyclerView>(R.id.rv_goods).adapter!!.itemCount)

        clickInRow(meeting.findViewById(R.id.rv_live), 0, R.id.r_layouta)
        val live = next(meeting, CommunicateLiveActivity::class.java)
        // The booth's pull_url is the player's videoPath, and its id 11 is passed as bunk_id.
        assertEquals("rtmp://127.0.0.1/live/11", live.getStringExtra("videoPath"))
        assertEquals(11, live.getIntExtra("bunk_id", 0))
        // back from the live: the meeting reloads
        val watch = start(CommunicateLiveActivity::class.java, live)
        watch.findViewById<View>(R.id.iv_close).performClick()
        // Delivers the live screen's result to the meeting, which must then ask for meeting_info
        // again.
        shadowOf(meeting).receiveResult(live, shadowOf(watch).resultCode, shadowOf(watch).resultIntent)
        request("/meeting/meeting_info")
    }

    @Test
    fun drawGiftSendsTheAddress() {
        route("/meeting/goods_list", """{"code":0,"msg":"","data":[{"id":21,"title":"Tea box","sponsor_type":"gift","status":1,"isget":2,"images":"","contactname":"Dan","contactmobile":"1"}]}""")
        route("/meeting/get_goods", """{"code":0,"msg":"领取成功"}""")
        val main = meetingsTab(goingCard, R.id.ll_data)
        val meeting = start(CommunicateActivity::class.java, next(main, CommunicateActivity::class.java))
        // Only the meeting info is awaited here; the goods list is awaited once the draw screen is
        // open.
        request("/meeting/meeting_info")
        meeting.findViewById<View>(R.id.layout_draw).performClick()
        val draw = start(DrawGiftActivity::class.java, next(meeting, DrawGiftActivity::class.java))
        request("/meeting/goods_list")
        clickInRow(draw.findViewById(R.id.recyclerView), 0, R.id.tv_draw)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_name).setText("Bo")
        dialog.findViewById<EditText>(R.id.et_phone).setText("13800000000")
        dialog.findViewById<EditText>(R.id.et_address).setText("1 Tea Road")
        dialog.findViewById<TextView>(R.id.tv_sure).performClick()
        val body = request("/meeting/get_goods").body.readUtf8()
        // The claim must carry the typed name and phone and the goods id 21 from the reply.
        assertTrue(body, body.contains("Bo") && body.contains("13800000000") && body.contains("21"))
        // The toast repeats the msg of the get_goods reply.
        assertEquals("领取成功", toast())
    }

    @Test
    fun addressBookOpensAChat() {
        route("/meeting/members", """{"code":0,"msg":"","data":{"has_more":false,"list":[
            {"username":"Cai","chat_user":9,"company":"Leaf","position":"boss","isself":"1","avatar":""}]}}""")
        val main = meetingsTab(goingCard, R.id.ll_data)
        val meeting = start(CommunicateActivity::class.java, next(main, CommunicateActivity::class.java))
        meeting.findViewById<android.view.View>(R.id.layout_address_book).performClick()
        val book = start(AddressBookActivity::class.java, next(meeting, AddressBookActivity::class.java))
        // Members are fetched for the meeting being viewed, gmid=7.
        assertTrue(request("/meeting/members").path.contains("gmid=7"))
        assertTrue(texts(book).contains("Cai"))
        clickInRow(book.findViewById(R.id.rv_ab), 0, R.id.tv_guangzhu)
        // The member's chat_user 9, not any other field, becomes the chat's id extra.
        assertEquals(9, next(book, ChatActivity::class.java).getIntExtra("id", 0))
    }

    @Test
    fun introductionIsReturnedToTheCaller() {
        val intro = start(CommunicateIntroduceActivity::class.java, Intent().putExtra("content", "Tea fair"))
        // The counter shows the length of the passed content against 300: "Tea fair" has 8
        // characters, giving "8/300".
        assertEquals("8/300", intro.findViewById<TextView>(R.id.tv_num).text.toString())
        intro.findViewById<android.view.View>(R.id.tv_sure).performClick()
        // Confirming finishes with result code 1001 and returns the text unchanged in the content
        // extra.
        assertEquals(1001, shadowOf(intro).resultCode)
        assertEquals("Tea fair", shadowOf(intro).resultIntent.getStringExtra("content"))
    }
}
