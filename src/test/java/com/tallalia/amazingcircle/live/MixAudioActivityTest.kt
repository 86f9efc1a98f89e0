package com.tallalia.amazingcircle.live

import com.tallalia.amazingcircle.Screens
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.qiniu.droid.rtc.FakeRtcServer
import com.qiniu.droid.rtc.engine.ServerConfig
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.ui.activity.group.MixAudioActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog

/** Host a live room: join the RTC room, publish mic and camera, stream to the push url, open the chat room, leave. */
@RunWith(RobolectricTestRunner::class)
class MixAudioActivityTest {
    private val backend = Backend()
    private lateinit var rtc: FakeRtcServer

    @Before
    fun setUp() {
        backend.start().login()
        rtc = FakeRtcServer()
        ServerConfig.setServerUrl(rtc.url())
    }

    @After
    fun tearDown() {
        ServerConfig.setServerUrl(null)
        rtc.stop()
        backend.stop()
    }

    @Test
    fun hostGoesLiveAndEndsTheLive() {
        backend.answers["/meeting/live_goods_list"] = """{"code":0,"msg":"","data":[{"goods_id":5,"title":"Tea","min_price":"9.9"}]}"""
        backend.answers["/contact/createcommunity"] = """{"code":0,"msg":"","data":{"memo":"room-9"}}"""
        backend.answers["/contact/joincommunity"] = """{"code":2,"msg":"聊天室已满"}"""
        // as LaunchFragment starts it after GET /meeting/create_live
        val intent = Intent(RuntimeEnvironment.getApplication(), MixAudioActivity::class.java)
            .putExtra("name", "Host").putExtra("avatar", "").putExtra("url", "https://app.example/s/1")
            .putExtra("title", "Launch").putExtra("desc", "").putExtra("gmid", 3).putExtra("bunk_id", 12)
            .putExtra("token", FakeRtcServer.roomToken("app1", "room1", "host1"))
            .putExtra("push", "rtmp://127.0.0.1/live/12")
        val controller = Screens.build(MixAudioActivity::class.java, intent).setup()
        val activity = controller.get()
        assertEquals("Host", activity.findViewById<TextView>(R.id.tv_anchor_name).text.toString())

        // joined, published both tracks, then the direct live stream started: the live layer shows
        Backend.until("live streaming") { rtc.receivedType("create-forward-job") && activity.findViewById<View>(R.id.layout_live).visibility == View.VISIBLE }
        assertTrue(rtc.receivedType("pub-tracks"))
        assertTrue(activity.mAudioTrackId.startsWith("track-") && activity.mVideoTrackId.startsWith("track-"))
        assertTrue(backend.await("/meeting/live_goods_list").body.readUtf8().contains("user_id=7"))

        // streaming started -> the chat room keyed by the bunk id is created and joined
        val create = backend.await("/contact/createcommunity").body.readUtf8()
        assertTrue(create, create.contains("ownerid=70") && create.contains("memo=12") && create.contains("cate=3"))
        val join = backend.await("/contact/joincommunity").body.readUtf8()
        assertTrue(join, join.contains("memo=room-9") && join.contains("userid=70"))

        // back -> "end the live?" -> confirm: the server closes the live, then the room is left
        activity.onBackPressed()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("/meeting/close_live?bunk_id=12&gmid=3", backend.await("/meeting/close_live").path)
        assertTrue(backend.await("/contact/logoutcommunity").body.readUtf8().contains("memo=12"))
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
    }
}
