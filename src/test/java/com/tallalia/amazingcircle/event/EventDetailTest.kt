package com.tallalia.amazingcircle.event

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.wordsOf
import com.tallalia.amazingcircle.ui.activity.circle.EventDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.PayActivity
import com.tallalia.amazingcircle.ui.activity.circle.PayInfoActivity
import com.tallalia.amazingcircle.ui.activity.circle.SignedManageActivity
import com.tallalia.amazingcircle.ui.activity.circle.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Jobs "view an event; like" and "sign up to an event (and pay)". */
@RunWith(RobolectricTestRunner::class)
class EventDetailTest : EventTestBase() {

    private fun openEvent(sponsor: Int = 0, state: Int = 0, json: String = detailJson(sponsor, state),
                          comments: String = """{"code":0,"data":{"has_more":false,"commentlist":[]}}"""): EventDetailActivity {
        answers["message/messages"] = json
        answers["message/comments"] = comments
        answers["event/members"] = """{"code":0,"data":{"has_more":false,"total":0,"list":[]}}"""
        val home = groupHome()
        row(home.findViewById(R.id.recyclerView), 0).findViewById<View>(R.id.ll_condition).performClick()
        val detail = start(EventDetailActivity::class.java, next(home, EventDetailActivity::class.java))
        assertEquals("5", query(await("message/messages"), "message_id"))
        await("message/comments"); await("event/members")
        until("the event") { text(detail, R.id.tv_title) == "Tea walk" }
        return detail
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone: the page scrolls, its comment list holds each row whole
    fun viewAndLikeAnEvent() {
        val detail = openEvent(comments = threeComments)
        assertRowsWhole(detail.findViewById(R.id.rcv_comment), 3)
        assertEquals("Tea walk", text(detail, R.id.tv_title))
        assertEquals("¥30", text(detail, R.id.tv_price_old))
        assertEquals("West Lake", text(detail, R.id.tv_address))
        assertEquals("发起方：Tea Club", text(detail, R.id.tv_lable))
        assertEquals("♡ Bob", text(detail, R.id.praise))
        assertEquals("立即报名", text(detail, R.id.button))
        assertTrue(Regex("\\d+天\\d+时\\d+分\\d+秒").matches(wordsOf(detail.findViewById<View>(R.id.tv_day).parent as View)))
        assertFalse(shown(detail).toString(), "删除" in shown(detail)) // not the owner: no delete

        answers["message/zans"] = """{"code":0,"msg":"点赞成功","data":{"zan":1}}"""
        click(detail, R.id.iv_zan)
        assertEquals("5", query(await("message/zans"), "message_id"))
        until("liked") { toast() == "点赞成功" }
        assertEquals("♡ Bob, Ann", text(detail, R.id.praise))
        assertEquals("点赞成功", toast())
    }

    @Test
    fun anEventWithoutPicturesOpens() {
        val detail = openEvent(json = detailJson().replace("{\"url\":\"https://img.example/p.png\"}", ""))
        assertEquals("West Lake", text(detail, R.id.tv_address))
    }

    @Test
    fun shareSheetDownloadSavesTheQrCode() {
        val detail = openEvent(json = detailJson().replace("https://img.example/q.png", server.url("/q.png").toString()))
        answers["q.png"] = "qr"
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        click(detail, R.id.iv_more)
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(R.id.tv_download).performClick()
        await("q.png")
        until("saved") { toast() == "已存入相册" }
        assertTrue(!sheet.isShowing)
    }

    @Test
    fun signUpAndPay() {
        val detail = openEvent()
        click(detail, R.id.button)
        val page = next(detail, WebViewActivity::class.java)
        assertEquals(5, page.getIntExtra("type", 0))
        assertEquals("https://pay.example/5", page.getStringExtra("url"))

        // the native sign-up form: name and phone, then the payment screen for a paid event
        val info = start(PayInfoActivity::class.java, Intent().putExtra("event_id", 5).putExtra("fee", "30")
            .putExtra("title", "Tea walk").putExtra("mode", 4))
        info.findViewById<EditText>(R.id.et_name).setText("Ann")
        info.findViewById<EditText>(R.id.et_phone).setText("13800000000")
        answers["order/events"] = """{"code":0,"data":{"good_id":"g9","mode":4,"type":1}}"""
        click(info, R.id.tv_commit)
        assertEquals(mapOf("event_id" to "5", "username" to "Ann", "mobile" to "13800000000"), form(await("order/events")))
        until("paying") { shadowOf(info).peekNextStartedActivity() != null }
        val pay = next(info, PayActivity::class.java)
        assertEquals("g9", pay.getStringExtra("good_id"))
        assertEquals("30", pay.getStringExtra("fee"))
    }

    @Test
    fun sponsorManagesInsteadOfSigningUp() {
        val detail = openEvent(sponsor = 1)
        assertEquals("活动管理", text(detail, R.id.button))
        click(detail, R.id.button)
        assertEquals(5, next(detail, SignedManageActivity::class.java).getIntExtra("message_id", 0))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun closedSignUpCannotBeTapped() {
        val detail = openEvent(json = detailJson(state = 3).replace("1999999999", "1600000000")) // its deadline passed
        assertEquals("报名截止", text(detail, R.id.button))
        assertEquals("0天0时0分0秒", wordsOf(detail.findViewById<View>(R.id.tv_day).parent as View))
        assertTrue(!detail.findViewById<android.view.View>(R.id.button).isClickable)
    }

    companion object {
        fun detailJson(sponsor: Int = 0, state: Int = 0) = """{"code":0,"msg":"","data":{
            "message_id":5,"title":"Tea walk","mode":4,"price":"30","address":"West Lake","lat":"30.2","lng":"120.1",
            "labels":"Tea Club","state":$state,"is_sponsor":$sponsor,"pay_url":"https://pay.example/5","shareurl":"https://share.example/5",
            "images":[{"url":"https://img.example/p.png"}],"zanlist":[{"user_id":8,"username":"Bob"}],"iszan":0,
            "schedule":[],"content":"<p>Walk and tea</p>","begintime":1700000000,"endtime":1700000000,"deadtime":1999999999,
            "commentcount":0,"group_id":3,"ismaster":1,"isadmin":0,"is_album_show":1,"album_views":4,"ispromote":0,
            "shareurl_checklist":"checklist/5","qrcode":"https://img.example/q.png","user_id":9,"username":"Cai",
            "lastnum":"10","maxnum":20,"good_id":0,"release_group":"","group_senior_name":"","rooms":[{"rname":"Twin","rprice":"200"}],"roomtimes":"",
            "tickets":[{"tname":"Adult","price":"30","gmprice":"25"}],"mprice":"","contactname":"Cai","contactmobile":"139","group_label_ids":"2","schedule_json":""}}"""
    }
}
