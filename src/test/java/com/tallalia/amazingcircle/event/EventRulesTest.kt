/*
 * Checks event rules screen by screen against the mock backend from EventTestBase. The sign-up
 * form refuses to send until name and phone are filled. The distribution screen shows its defaults
 * and blocks a missing share ratio. The management layout starts with some entries hidden, a free
 * event reads as free, and a server refusal message reaches a toast. Each test seeds answers by
 * path before the screen asks, then uses await so the answer is shown on the main looper before
 * asserting.
 */
package com.tallalia.amazingcircle.event

import android.content.Intent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.ui.activity.circle.CooperationSettingActivity
import com.tallalia.amazingcircle.ui.activity.circle.EventDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.PayInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Rules the event jobs rest on: form checks before anything is sent, price display by mode, default rights. */
@RunWith(RobolectricTestRunner::class)
class EventRulesTest : EventTestBase() {

    @Test
    fun signUpFormNeedsNameAndPhone() {
        // The name field is filled from the username pref that startBackend stored, so the form
        // must read the logged-in user's name.
        val info = start(PayInfoActivity::class.java, Intent().putExtra("event_id", 5))
        assertEquals("Ann", info.findViewById<EditText>(R.id.et_name).text.toString()) // the user's name is offered
        info.findViewById<EditText>(R.id.et_name).setText("")
        click(info, R.id.tv_commit)
        assertEquals("请填写姓名", toast())
        info.findViewById<EditText>(R.id.et_name).setText("Ann")
        click(info, R.id.tv_commit)
        assertEquals("请填写手机号码", toast())
        // Both refusals happen before any network call: no recorded request path contains
        // order/events.
        assertTrue(requests.none { it.path.contains("order/events") })

        // a free event: accepted, no payment screen, the form closes
        info.findViewById<EditText>(R.id.et_phone).setText("138")
        // This answer is seeded only now; the refused clicks above would have received the default
        // code 0 reply had they sent anything.
        answers["order/events"] = """{"code":0,"data":{"good_id":"g9","mode":1,"type":1}}"""
        click(info, R.id.tv_commit)
        await("order/events")
        assertTrue(info.isFinishing)
    }

    @Test
    fun distributionDefaultsAndChecks() {
        // Seeded before start because the screen asks while it is being set up; rights is empty,
        // so the three rights rows come from the screen itself.
        answers["message/distribution"] = """{"code":0,"data":{"ispromote":0,"mode":2,"price":"30","rights":[]}}"""
        val setting = start(CooperationSettingActivity::class.java, Intent().putExtra("messageId", 5))
        await("message/distribution")
        assertEquals("当前活动定价为：30元", text(setting, R.id.tv_price))
        val rights = setting.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(4, rights.adapter!!.itemCount) // 3 default rights + footer
        assertTrue(texts(row(rights, 0)).toString(), texts(row(rights, 0)).contains("LOGO展示"))
        click(setting, R.id.tv_comfirm)
        assertEquals("请填写分成比例", toast())
        // With no share ratio entered, the confirm button only shows a toast, and no POST reaches
        // the server.
        assertTrue(requests.none { it.method == "POST" })
    }

    @Test
    fun managementEntriesForOneRoleStartHidden() {
        // The layout is inflated without an activity, so this checks only its initial visibility,
        // not any code that later shows these entries.
        val manage = android.view.View.inflate(app, R.layout.activity_signedmanage, null)
        for (entry in listOf(R.id.ll_photo, R.id.ll_cooperation, R.id.ll_yongjin))
            assertEquals(android.view.View.GONE, manage.findViewById<android.view.View>(entry).visibility)
    }

    @Test
    fun freeEventShowsFree() {
        // Reuses EventDetailTest's detail answer with mode 4 replaced by 1, which makes the event
        // free.
        answers["message/messages"] = EventDetailTest.detailJson().replace("\"mode\":4", "\"mode\":1")
        answers["message/comments"] = """{"code":0,"data":{"has_more":false,"commentlist":[]}}"""
        answers["event/members"] = """{"code":0,"data":{"has_more":false,"total":2,"list":[{"username":"Bob"},{"username":"Dan"}]}}"""
        val detail = start(EventDetailActivity::class.java, Intent().putExtra("message_id", 5))
        await("message/messages"); await("event/members")
        assertEquals("免费", text(detail, R.id.tv_price_old))
        assertEquals("已报名 (2)", text(detail, R.id.tv_signed))
    }

    @Test
    fun serverRefusalIsShown() {
        // A nonzero code with a msg: the screen shows msg itself as the toast.
        answers["message/qrcodes"] = """{"code":2,"msg":"活动不存在"}"""
        start(com.tallalia.amazingcircle.ui.activity.circle.QRCodeActivity::class.java, Intent().putExtra("message_id", 5))
        await("message/qrcodes")
        assertEquals("活动不存在", toast())
    }
}
