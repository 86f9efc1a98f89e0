/*
 * Drives the host's live room end to end under Robolectric. Each test logs in against a local
 * Backend and points ServerConfig at a FakeRtcServer. hostRoom then walks the app's own screens
 * until MixAudioActivity starts with a canned create_live answer. Canned JSON in backend.answers
 * decides what each endpoint returns. backend.await, backend.frames and rtc.received let the tests
 * check what the activity sent over HTTP, the chat socket and RTC. setUp must run before hostRoom,
 * because the room token and server url both come from the RTC server it creates.
 */
package com.tallalia.amazingcircle.live

import com.tallalia.amazingcircle.Screens
import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.qiniu.droid.rtc.FakeRtcServer
import com.qiniu.droid.rtc.engine.ServerConfig
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.ui.activity.circle.MainActivity
import com.tallalia.amazingcircle.ui.activity.group.MixAudioActivity
import com.tallalia.amazingcircle.ui.activity.group.MyCommunicateActivity
import com.tallalia.amazingcircle.ui.activity.group.ProductsOptionActivity
import com.tallalia.amazingcircle.ui.fragment.LaunchFragment
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** Host a live room: join the RTC room, publish mic and camera, stream to the push url, open the chat room, leave. */
@RunWith(RobolectricTestRunner::class)
class MixAudioActivityTest {
    /**
     * Shared by every step: tests install canned answers here before the screens ask for them,
     * then read the posted requests and chat frames back.
     */
    private val backend = Backend()
    /**
     * Recreated per test in setUp; hostRoom builds the create_live room token from this server,
     * and the tests check which messages reached it.
     */
    private lateinit var rtc: FakeRtcServer

    @Before
    fun setUp() {
        // Login comes first so every screen opened in hostRoom runs as a logged-in user.
        backend.start().login()
        rtc = FakeRtcServer()
        // The RTC engine takes its server from the static ServerConfig, so this url must be in
        // place before any room is opened.
        ServerConfig.setServerUrl(rtc.url())
    }

    @After
    fun tearDown() {
        // the room is left (screens closed) before the RTC server goes away under it
        backend.stop()
        // Cleared so the static config does not keep pointing a later test at this stopped server.
        ServerConfig.setServerUrl(null)
        rtc.stop()
    }

    /**
     * The host's room, opened as the app does: 我的 -> 我的交流会 -> 我是主办方 -> a meeting's 管理 -> 进入直播 ->
     * the booth -> 确定; LaunchFragment asks GET /meeting/create_live and starts the room with its answer.
     */
    private fun hostRoom(): MixAudioActivity {
        // Answers are put in place before MainActivity opens, so whatever the screens request
        // while loading is already answered.
        backend.answers["/meeting/meeting_num"] = """{"code":0,"msg":"","data":{"ismaster":1,"apply_num":0,"join_num":0,"create_num":1,"cooperant_num":0,"sponsor_num":0}}"""
        // One ongoing meeting, gmid 3, with a single booth, bunk_id 12; these ids come back in the
        // close_live path and the chat memo checks.
        backend.answers["/meeting/started"] = """{"code":0,"msg":"","data":{"nostart":0,"going":1,"done":0,"has_more":false,"list":[
            {"gmid":3,"title":"Launch","state":2,"isauth":1,"islive":2,"begintime":"1700000000","endtime":"1700086400",
             "bunk_list":[{"bunk_id":"12","islive":1,"num":1,"username":"Host"}]}]}}"""
        // push_url is a loopback address and roomtoken is minted by FakeRtcServer for
        // app1/room1/host1, so the room joins the local RTC server.
        backend.answers["/meeting/create_live"] = """{"code":0,"msg":"","data":{"username":"Host","avatar":"","shareurl":"https://app.example/s/1",
            "share_title":"Launch","share_desc":"","push_url":"rtmp://127.0.0.1/live/12","roomtoken":"${FakeRtcServer.roomToken("app1", "room1", "host1")}"}}"""
        // Camera and microphone are granted up front so the room can publish both tracks without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // type 5 opens MainActivity on the page whose ll_communicate entry is clicked next.
        val main = Screens.build(MainActivity::class.java, Intent().putExtra("type", "5")).setup().visible().get()
        main.findViewById<View>(R.id.ll_communicate).performClick()
        val mine = Screens.build(MyCommunicateActivity::class.java, shadowOf(main).nextStartedActivity).setup().visible().get()
        val tabs = mine.findViewById<TabLayout>(R.id.tabLayout)
        // The tabs appear asynchronously; getTabAt(2) would return null until all five exist.
        Backend.until("my meetings' tabs") { tabs.tabCount == 5 }
        tabs.getTabAt(2)!!.view.performClick()
        var rows: RecyclerView? = null
        Backend.until("my meetings") {
            // Only the LaunchFragment with userVisibleHint true is taken, because the nested
            // fragment managers can hold more than one.
            rows = mine.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .firstOrNull { it is LaunchFragment && it.userVisibleHint }?.view?.findViewById(R.id.recyclerView)
            // Robolectric does not lay out views by itself, and view holders exist only after
            // layout, so the list is measured and laid out at 1080x1920 on every poll.
            rows?.run { measure(0, 0); layout(0, 0, 1080, 1920); findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.tv_manage) } != null
        }
        rows!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_manage).performClick()
        Backend.until("the manage menu") { mine.findViewById<View>(R.id.layout_launch) != null }
        mine.findViewById<View>(R.id.layout_launch).performClick()
        // The booth picker is a dialog; the wait ends once the most recently shown dialog carries
        // the rv list.
        Backend.until("the booths") { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rv) != null }
        val booths = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv)
        // Laid out by hand like the meeting list so position 0 has a view holder to click.
        booths.measure(0, 0); booths.layout(0, 0, 1080, 1920)
        booths.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Confirming the go-live prompt is what sends create_live; await then blocks until that
        // request has reached the backend.
        answer("是否开启直播？", "确定")
        backend.await("/meeting/create_live")
        var sent: Intent? = null
        // The intent is captured inside the wait because nextStartedActivity removes the intent it
        // returns, so a second call would give null.
        Backend.until("the live room started") { shadowOf(mine).nextStartedActivity?.also { sent = it } != null }
        assertEquals(MixAudioActivity::class.java.name, sent!!.component!!.className)
        // Built from the very intent the app sent, so the extras derived from create_live reach
        // the activity as they would in the app.
        return Screens.build(MixAudioActivity::class.java, sent).setup().get()
    }

    /**
     * Depth-first search, parent before children, for the first TextView whose whole text equals
     * label; buttons match too because Button extends TextView. Returns null when nothing matches,
     * which callers read as not yet shown.
     */
    private fun find(v: View, label: String): View? {
        if (v is TextView && v.text.toString() == label) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), label)?.let { return it }
        return null
    }

    /** Taps [label] in the latest dialog, once a dialog titled [title] is showing. */
    private fun answer(title: String, label: String) {
        // isShowing guards against a dismissed dialog that is still reported as the latest one.
        Backend.until("dialog $title") { ShadowDialog.getLatestDialog()?.let { it.isShowing && find(it.window!!.decorView, title) != null } == true }
        find(ShadowDialog.getLatestDialog().window!!.decorView, label)!!.performClick()
    }

    /** The link frame ("type" [type]) the host sent on the chat socket. */
    private fun linkFrame(type: String): JSONObject {
        // frames holds raw JSON strings; the earliest frame of the type is returned, so a repeated
        // type still yields its first occurrence.
        Backend.until("link frame $type") { backend.frames.any { JSONObject(it).optString("type") == type } }
        return JSONObject(backend.frames.first { JSONObject(it).optString("type") == type })
    }

    @Test
    fun hostGoesLiveAndEndsTheLive() {
        // goods_id 5 is checked later in the intent that opens ProductsOptionActivity.
        backend.answers["/meeting/live_goods_list"] = """{"code":0,"msg":"","data":[{"goods_id":5,"title":"Tea","min_price":"9.9"}]}"""
        backend.answers["/contact/createcommunity"] = """{"code":0,"msg":"","data":{"memo":"room-9"}}"""
        // The join is answered with failure code 2, yet the test still expects logoutcommunity to
        // be sent when the live ends.
        backend.answers["/contact/joincommunity"] = """{"code":2,"msg":"聊天室已满"}"""
        val activity = hostRoom()
        assertEquals("Host", activity.findViewById<TextView>(R.id.tv_anchor_name).text.toString())

        // joined, published both tracks, then the direct live stream started: the live layer shows
        Backend.until("live streaming") { rtc.receivedType("create-forward-job") && activity.findViewById<View>(R.id.layout_live).visibility == View.VISIBLE }
        // Both track ids must carry the track- prefix, which shows they were assigned through the
        // RTC server after pub-tracks.
        assertTrue(rtc.receivedType("pub-tracks"))
        assertTrue(activity.mAudioTrackId.startsWith("track-") && activity.mVideoTrackId.startsWith("track-"))
        // The goods list is sent user_id=7, while the chat calls below expect 70 as ownerid and
        // userid.
        assertTrue(backend.await("/meeting/live_goods_list").body.readUtf8().contains("user_id=7"))

        // streaming started -> the chat room keyed by the bunk id is created and joined
        val create = backend.await("/contact/createcommunity").body.readUtf8()
        // memo=12 is the booth's bunk_id; the join that follows uses room-9, the memo returned by
        // createcommunity.
        assertTrue(create, create.contains("ownerid=70") && create.contains("memo=12") && create.contains("cate=3"))
        val join = backend.await("/contact/joincommunity").body.readUtf8()
        assertTrue(join, join.contains("memo=room-9") && join.contains("userid=70"))

        // the goods button lists the host's goods: a good, or its buy button, opens the good
        activity.findViewById<View>(R.id.iv_shop).performClick()
        // The goods dialog is read right after the click, with no wait.
        val goods = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        goods.measure(0, 0); goods.layout(0, 0, 1080, 1920)
        val row = goods.findViewHolderForAdapterPosition(0)!!.itemView
        // The row and its buy button must each open the same good; nextStartedActivity is read
        // after each tap so the two intents are checked separately.
        for (tap in listOf(row, row.findViewById<View>(R.id.btn_buy))) {
            tap.performClick()
            val good = shadowOf(activity).nextStartedActivity
            assertEquals(ProductsOptionActivity::class.java.name, good.component!!.className)
            assertEquals(5, good.getIntExtra("goods_id", 0))
            assertEquals("d", good.getStringExtra("type"))
        }
        // Closed before back so only the end-live prompt is left showing.
        ShadowDialog.getLatestDialog().dismiss()

        // back -> "end the live?" -> confirm: the server closes the live, then the room is left
        activity.onBackPressed()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // bunk_id 12 and gmid 3 come from the meeting answer; close_live and logoutcommunity both
        // follow from the single confirm tap.
        assertEquals("/meeting/close_live?bunk_id=12&gmid=3", backend.await("/meeting/close_live").path)
        assertTrue(backend.await("/contact/logoutcommunity").body.readUtf8().contains("memo=12"))
        assertTrue(activity.isFinishing)
    }

    /** The chat room shows the viewer count; viewers' link-mic requests are accepted or rejected, and link-mic is left. */
    @Test
    fun hostAnswersLinkMicRequests() {
        // The chat socket server is started before the room opens so the host's chat connection
        // has somewhere to go.
        backend.startChat()
        backend.answers["/contact/createcommunity"] = """{"code":0,"msg":"","data":{"memo":"12"}}"""
        backend.answers["/contact/joincommunity"] = """{"code":0,"msg":""}"""
        // The count arrives as the string 8 and must appear as 8人观看.
        backend.answers["/contact/getcommunitynum"] = """{"code":0,"msg":"","data":"8"}"""
        val activity = hostRoom()
        backend.await("/contact/getcommunitynum")
        Backend.until("viewer count") { activity.findViewById<TextView>(R.id.tv_num).text.toString() == "8人观看" }
        // The host's own success frame on the socket shows the chat is open before any viewer
        // message is broadcast.
        Backend.until("chat open") { backend.frames.any { it.contains("聊天室创建成功！") } }
        // a viewer's chat line (its "type" sent empty) joins the chat list
        backend.chat!!.broadcast("""{"media":1,"userid":81,"username":"Bob","memo":"12","content":"Hi","type":"","lmuserid":""}""")
        Backend.until("chat line") { activity.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 1 }
        // type 1 marks a link-mic request from userid 80; every answer frame must echo 80 as
        // lmuserid.
        val request = """{"media":1,"userid":80,"username":"Guest","memo":"12","type":"1"}"""

        // a request asks the host: 拒绝 answers "3" to the viewer
        backend.chat!!.broadcast(request)
        answer("连麦请求", "拒绝")
        assertEquals("80", linkFrame("3").getString("lmuserid"))

        // the next request is asked again (not declined with "4"): 接受 answers "2"
        backend.chat!!.broadcast(request)
        answer("连麦请求", "接受")
        assertEquals("80", linkFrame("2").getString("lmuserid"))
        assertTrue(backend.frames.none { JSONObject(it).optString("type") == "4" })

        // back leaves link-mic ("5"); the next back asks to end the live
        activity.onBackPressed()
        answer("是否退出连麦？", "确定")
        assertEquals("80", linkFrame("5").getString("lmuserid"))
        // the room streams directly again
        Backend.until("direct stream again") { rtc.received.count { it.startsWith("create-forward-job=") } == 2 }
        // The pause and main-looper idle let pending main-thread work from the stream switch run
        // before the next back press.
        Thread.sleep(500); shadowOf(android.os.Looper.getMainLooper()).idle()
        activity.onBackPressed()
        val end = ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog
        Backend.until("end dialog") { end.isShowing }
        // The end prompt is only shown, never confirmed, so the activity must still be open.
        assertEquals(false, activity.isFinishing)
    }
}
