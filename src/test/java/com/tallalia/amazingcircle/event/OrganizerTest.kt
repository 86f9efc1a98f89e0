/*
 * Drives the organizer's flows end to end over the mock backend: from the group home feed into the
 * management screen, then on to the sign-up list and its email export, QR check-in, and the photo
 * album with its upload rights. manage() seeds the event as the user's own (sponsor 1) and is the
 * shared entry point. Each test seeds an answer just before starting the screen that asks, because
 * the dispatcher looks answers up at request time. Screens started through next() reuse the exact
 * intent the previous screen built, so extras such as the event and message ids are checked along
 * the way.
 */
package com.tallalia.amazingcircle.event

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.wordsOf
import com.tallalia.amazingcircle.ui.activity.circle.PhotoAlbumActivity
import com.tallalia.amazingcircle.ui.activity.circle.PhotoAlbumUploadActivity
import com.tallalia.amazingcircle.ui.activity.circle.QRCodeActivity
import com.tallalia.amazingcircle.ui.activity.circle.SignedInListActivity
import com.tallalia.amazingcircle.ui.activity.circle.SignedManageActivity
import com.tallalia.amazingcircle.ui.activity.circle.SignedMemberActivity
import com.tallalia.amazingcircle.ui.activity.group.PhotoAlbumSettingActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The organizer's jobs from the event's management screen: sign-ups, QR check-in, photo album. */
@RunWith(RobolectricTestRunner::class)
class OrganizerTest : EventTestBase() {

    /**
     * The detail answer is seeded before groupHome, so it is ready when the management screen
     * loads.
     */
    private fun manage(): SignedManageActivity {
        answers["message/messages"] = EventDetailTest.detailJson(sponsor = 1)
        val home = groupHome(sponsor = 1)
        // The card is marked as the user's own, so its join button must open the management
        // screen; next() fails if any other screen was started.
        row(home.findViewById(R.id.recyclerView), 0).findViewById<View>(R.id.bt_join).performClick()
        val manage = start(SignedManageActivity::class.java, next(home, SignedManageActivity::class.java))
        await("message/messages")
        // await covers the request, and until covers the title actually being shown.
        until("the event") { text(manage, R.id.tv_title) == "Tea walk" }
        assertEquals("Tea walk", text(manage, R.id.tv_title))
        assertEquals("West Lake", text(manage, R.id.tv_address))
        // Each entry must show at least one non-empty text.
        for (entry in listOf(R.id.ll_photo, R.id.ll_poster, R.id.ll_cooperation, R.id.relativelayout))
            assertTrue(texts(manage.findViewById(entry)).any { it.isNotEmpty() })
        return manage
    }

    @Test
    fun manageSignUpsAndMailTheList() {
        val manage = manage()
        click(manage, R.id.tv_person_manage)
        val intent = next(manage, SignedMemberActivity::class.java)
        // Seeded after the intent is captured but before the members screen starts; total and
        // total_fee are strings here, "2" and "60".
        answers["event/group_members"] = """{"code":0,"data":{"total":"2","total_fee":"60","grouplist":[
            {"from_groupname":"Tea Club","list":[{"username":"Bob","mobile":"138","payfee":"30","num":1,"createtime":"1700000000"},
            {"username":"Dan","mobile":"139","payfee":"30","num":1,"createtime":"1700000000"}]}]}}"""
        val members = start(SignedMemberActivity::class.java, intent)
        // The screen sends the event id from its intent as event_id=5.
        assertEquals("5", query(await("event/group_members"), "event_id"))
        until("the sign-ups") { text(members, R.id.tv_num) == "报名人数:2" }
        assertEquals("报名人数:2", text(members, R.id.tv_num))
        assertEquals("总收入: ¥60", text(members, R.id.tv_fee))
        // The group header joins the group name with its row count: one group with two sign-ups
        // reads "Tea Club(2)".
        assertTrue(shown(members).toString(), shown(members).containsAll(listOf("Tea Club(2)", "Bob", "Dan")))

        click(members, R.id.tv_putout)
        // The export button opens a dialog holding an email field and a send button.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_input).setText("ann@example.com")
        answers["ems/postemail"] = """{"code":0,"msg":"ok"}"""
        dialog.findViewById<View>(R.id.btn_send).performClick()
        // form() decodes the posted body; the email must arrive exactly as typed.
        val mail = form(await("ems/postemail"))
        assertEquals("ann@example.com", mail["email"])
        until("sent") { toast() == "邮件已发送" }
        assertEquals("邮件已发送", toast())
    }

    @Test
    fun checkInWithTheQrCode() {
        val manage = manage()
        click(manage, R.id.tv_code)
        val intent = next(manage, QRCodeActivity::class.java)
        // The check-in list url is built from event id 5, and the QR screen later forwards it
        // unchanged to the list screen.
        assertEquals("checklist/5", intent.getStringExtra("shareurl_checklist"))
        answers["message/qrcodes"] = """{"code":0,"data":{"checkinimg":"https://img.example/in.png","message_id":"5"}}"""
        val qr = start(QRCodeActivity::class.java, intent)
        assertEquals("5", query(await("message/qrcodes"), "message_id"))
        click(qr, R.id.tv_list)
        val list = next(qr, SignedInListActivity::class.java)
        assertEquals(5, list.getIntExtra("eventId", 0))
        assertEquals("checklist/5", list.getStringExtra("shareurl_checklist"))
    }

    @Test
    fun myPhotosStayUsableWhenTheyFailToLoad() {
        // The normal dispatcher is kept and wrapped: only /message/albums drops the connection,
        // and every other path still answers from answers.
        val backend = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path!!.startsWith("/message/albums")) MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START) else backend.dispatch(request)
        }
        // as the album's upload button opens it
        start(PhotoAlbumUploadActivity::class.java, Intent(RuntimeEnvironment.getApplication(), PhotoAlbumUploadActivity::class.java).putExtra("message_id", 5))
        // The failure toast must appear, and the loading dialog, which can't be cancelled, must
        // close on this failure path.
        until("the failure") { toast() == "请求失败，请稍后重试" }
        assertFalse("the loading dialog, which can't be cancelled, is gone", ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun photoAlbumAndWhoMayUpload() {
        val manage = manage()
        click(manage, R.id.ll_photo)
        val intent = next(manage, PhotoAlbumActivity::class.java)
        // isadmin 1 and isupload 1 go with the visible setting button asserted below. The second
        // photo has 0x0 size and is still counted: one header plus two photos gives 3 items.
        answers["message/albums"] = """{"code":0,"data":{"total":2,"isadmin":1,"isupload":1,"has_more":false,"uploadnum":2,"lastnum":"8",
            "shareurl":"https://share.example/a5","share_albums_title":"Tea walk","share_albums_content":"Photos","list":[
            {"maid":1,"img":"https://img.example/1.png","imgwidth":300,"imgheight":600},{"maid":2,"img":"https://img.example/2.png","imgwidth":0,"imgheight":0}]}}"""
        val album = start(PhotoAlbumActivity::class.java, intent)
        assertEquals("5", query(await("message/albums"), "message_id"))
        until("the album") { text(album, R.id.tv_all) == "共2张" }
        assertEquals("共2张", text(album, R.id.tv_all))
        assertEquals(View.VISIBLE, album.findViewById<View>(R.id.iv_setting).visibility)
        assertEquals(3, album.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount) // header + 2 photos

        // my photos: the first one deleted
        click(album, R.id.iv_upload)
        // The upload screen's count matches uploadnum, which is 2 in the seeded answer.
        val mine = start(PhotoAlbumUploadActivity::class.java, next(album, PhotoAlbumUploadActivity::class.java))
        until("my photos") { text(mine, R.id.tv_num) == "您上传了2张照片" }
        answers["message/delete_albums"] = """{"code":0,"data":{"uploadnum":1,"lastnum":9}}"""
        // Deleting row 0 posts only maid=1, and the count then follows the reply's uploadnum of 1.
        row(mine.findViewById(R.id.recyclerView), 0).findViewById<View>(R.id.iv_del).performClick()
        assertEquals(mapOf("maid" to "1"), form(await("message/delete_albums")))
        until("deleted") { text(mine, R.id.tv_num) == "您上传了1张照片" }
        assertEquals("您上传了1张照片", text(mine, R.id.tv_num))

        // The album screen is still alive under the upload screen, so its setting button can be
        // tapped next.
        click(album, R.id.iv_setting)
        answers["community/upload_auth"] = """{"code":0,"data":{"isupload":2,"list":[
            {"user_id":8,"username":"Bob","ismaster":0,"isadmin":0},{"user_id":9,"username":"Cai","ismaster":1,"isadmin":0}]}}"""
        val settings = start(PhotoAlbumSettingActivity::class.java, next(album, PhotoAlbumSettingActivity::class.java))
        await("community/upload_auth", 2) // start() and onResume() both ask
        until("who may upload") { shown(settings).containsAll(listOf("Bob", "Cai")) }
        assertEquals("所有成员可上传", wordsOf(settings.findViewById(R.id.toggle)))
        await("community/upload_auth", 2) // the other answer too, before a row is tapped
        val list = settings.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(shown(settings).containsAll(listOf("Bob", "Cai")))
        assertEquals("删除", wordsOf(row(list, 0).findViewById(R.id.box_bg))) // what a tap on it does
        row(list, 1).findViewById<View>(R.id.box_bg).performClick(); idle()
        assertEquals("群主或管理员不可删除", toast())
        // Row 0 is user 8, neither owner nor admin. The tap sends del_upload_user with user_id=8
        // and, on the default code 0 reply, removes the row, which leaves 1 item.
        row(list, 0).findViewById<View>(R.id.box_bg).performClick()
        val del = await("community/del_upload_user")
        assertEquals("8", query(del, "user_id"))
        until("removed") { toast() == "已删除" }
        assertEquals("已删除", toast())
        assertEquals(1, list.adapter!!.itemCount)
    }
}
