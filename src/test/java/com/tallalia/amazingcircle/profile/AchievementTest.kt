/*
 * Drives the achievement screens from my center: the medal list and its two detail screens, the
 * level pages after recreation, a certificate, and an event medal built from album photos through
 * upload and share. Each step puts the answer for the next request into answers before the screen
 * that loads it starts. It then checks the request paths in sent and the intents that screens
 * started. Screens are reached through next, which hands over the intent the previous screen
 * started. Rows come from row, which lays the list out first, because children are looked up by
 * index.
 */
package com.tallalia.amazingcircle.profile

import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.Screens
import com.tallalia.amazingcircle.ui.activity.circle.HonorDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.HonorFragment
import com.tallalia.amazingcircle.ui.activity.circle.EditXunZhangActivity
import com.tallalia.amazingcircle.ui.activity.circle.MedalDetailMulActivity
import com.tallalia.amazingcircle.ui.activity.circle.MedalDetailSimpleActivity
import com.tallalia.amazingcircle.ui.activity.circle.MyAchievementActivity
import com.tallalia.amazingcircle.ui.activity.circle.MySignedActivity
import com.tallalia.amazingcircle.ui.activity.circle.ShareXunZhangActivity
import com.tallalia.amazingcircle.ui.activity.circle.XunZhangImageGridActivity
import com.tallalia.amazingcircle.ui.fragment.PictureFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.URLDecoder

/** Achievements: my medals and a medal's detail; making an event medal from the event's photos. */
@RunWith(RobolectricTestRunner::class)
class AchievementTest : ProfileTestBase() {

    /**
     * The list is laid out 480 wide and 2000 tall so that its rows exist as child views; i indexes
     * those children.
     */
    private fun row(list: RecyclerView, i: Int): View {
        list.measure(0, 0); list.layout(0, 0, 480, 2000)
        return list.getChildAt(i)
    }

    @Test
    fun viewMedals() {
        val main = openMine()
        click(main, R.id.ll_achievement)
        // The answer is set after the click but before start, because the list is requested when
        // the screen starts.
        answers["/user/medals"] = """{"code":0,"data":[{"type":1,"name":"活动达人","subtitle":"参加活动","percent":50},
            {"type":2,"name":"社交之星","subtitle":"结识朋友","percent":100}]}"""
        val achievements = start(MyAchievementActivity::class.java, next(main, MyAchievementActivity::class.java))
        val list = achievements.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("社交之星", row(list, 1).findViewById<TextView>(R.id.tv_title).text.toString())

        // The first row opens the multi-level detail and the second the simple one, whose intent
        // carries type 2 as an int extra.
        row(list, 0).performClick()
        next(achievements, MedalDetailMulActivity::class.java)
        row(list, 1).performClick()
        val simple = next(achievements, MedalDetailSimpleActivity::class.java)
        assertEquals(2, simple.getIntExtra("type", 0))

        // The same path now answers with one medal's detail; the simple screen asks for it with
        // type=2 in the query.
        answers["/user/medals"] = """{"code":0,"data":{"name":"社交之星","subtitle":"结识朋友","desc":"认识10位新朋友",
            "iswake":1,"shareurl":"share.png"}}"""
        val detail = start(MedalDetailSimpleActivity::class.java, simple)
        assertEquals("/user/medals?type=2", sent("/user/medals").last().path)
        assertEquals("社交之星", text(detail, R.id.tv_title))
        assertEquals("返回", words(detail.findViewById(R.id.iv_finish)))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.ll_share).visibility)
        click(detail, R.id.tv_weixin)
        assertEquals("分享失败", toast()) // no share service here
    }

    @Test
    fun medalLevelsSurviveRotation() {
        val main = openMine()
        click(main, R.id.ll_achievement)
        answers["/user/medals"] = """{"code":0,"data":[{"type":1,"name":"活动达人","subtitle":"参加活动","percent":50}]}"""
        val achievements = start(MyAchievementActivity::class.java, next(main, MyAchievementActivity::class.java))
        row(achievements.findViewById(R.id.recyclerView), 0).performClick()
        answers["/user/medals"] = """{"code":0,"data":{"percent":2,"list":[{"name":"活动达人","desc":"参加1次活动","iswake":1,"logo":"l1.png"},
            {"name":"活动达人","desc":"参加3次活动","iswake":1,"logo":"l2.png"},{"name":"活动达人","desc":"再参加5次活动","iswake":0,"logo":"l3.png"},
            {"name":"活动达人","desc":"再参加9次活动","iswake":0,"logo":"l4.png"}]}}"""
        // Built through Screens rather than start so that the controller is kept for recreate.
        val medal = Screens.build(MedalDetailMulActivity::class.java, next(achievements, MedalDetailMulActivity::class.java))
            .setup().visible()
        idle()
        // the phone is turned: the screen is rebuilt, and its level pages come back from the saved state
        medal.recreate()
        idle()
        // After recreation there are four PictureFragment pages, one per level in the answer's
        // list, and each has its image view again.
        val pages = medal.get().supportFragmentManager.fragments.filterIsInstance<PictureFragment>()
        assertEquals(4, pages.size)
        assertTrue(pages.all { it.view?.findViewById<View>(R.id.image) != null })
    }

    @Test
    fun openCertificate() {
        val main = openMine()
        click(main, R.id.ll_achievement)
        answers["/user/certs"] = """{"code":0,"data":{"has_more":false,"total":"1","list":[
            {"certurl":"https://img.example/cert1.png","certurl_thumb":"https://img.example/cert1s.png","createtime":"1700000000"}]}}"""
        val achievements = start(MyAchievementActivity::class.java, next(main, MyAchievementActivity::class.java))
        // Moving the pager to its second page brings up the single HonorFragment, which requests
        // page 1 of the certificates.
        achievements.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        idle()
        val honors = achievements.supportFragmentManager.fragments.filterIsInstance<HonorFragment>().single()
        assertEquals("/user/certs?page=1", sent("/user/certs").last().path)
        val list = honors.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The last laid-out child is clicked; the intent it starts carries certurl, not the
        // thumbnail, as url.
        row(list, list.childCount - 1).performClick()
        val intent = next(achievements, HonorDetailActivity::class.java)
        assertEquals("https://img.example/cert1.png", intent.getStringExtra("url"))
        // Window focus is delivered after the screen is visible, and the assertion below checks
        // that the image then took the frame's measured height.
        val detail = Screens.build(HonorDetailActivity::class.java, intent).setup().visible().windowFocusChanged(true).get()
        val frame = detail.findViewById<View>(R.id.relativelayout)
        assertTrue(frame.height > 0)
        // the certificate fills its frame's height
        assertEquals(frame.height, detail.findViewById<View>(R.id.iv_share).layoutParams.height)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's screen: the medal is snapshotted only while it fits in one
    fun makeEventMedal() {
        val main = openMine()
        click(main, R.id.ll_sign)
        answers["/user/joins"] = """{"code":0,"data":{"has_more":false,"list":[{"event_id":12,"title":"读书会","ismedal":0,
            "is_album_show":1,"state":2,"begintime":"1700000000","endtime":"1700000000","group_qrcode":"qr.png","images":{"url":"p.png"}}]}}"""
        val signed = start(MySignedActivity::class.java, next(main, MySignedActivity::class.java))
        val card = row(signed.findViewById(R.id.recyclerView), 0)
        // Each event card shows its own words on its two actions.
        assertEquals("定制勋章" to "报名详情", words(card.findViewById(R.id.ll_xunzhang)) to words(card.findViewById(R.id.ll_detail)))
        // the list screen shows no stray words of other screens
        assertFalse(signed.findViewById<View>(R.id.tv_comfirm).isShown || signed.findViewById<View>(R.id.tv_fenxiang).isShown)
        card.findViewById<View>(R.id.ll_xunzhang).performClick()
        val gridIntent = next(signed, XunZhangImageGridActivity::class.java)
        // The event_id 12 from the joins answer travels as messageId.
        assertEquals(12, gridIntent.getIntExtra("messageId", 0))

        answers["/message/albums"] = """{"code":0,"data":{"list":[{"img":"a.png"},{"img":"b.png"},{"img":"c.png"},{"img":"d.png"}]}}"""
        val grid = start(XunZhangImageGridActivity::class.java, gridIntent)
        // The grid's views are found by position: the content's first child is the button and its
        // second the photo list.
        val content = grid.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout
        val photos = content.getChildAt(1) as RecyclerView
        // All four photos are selected one at a time with an idle between clicks; only then is the
        // button expected to be enabled.
        for (i in 0..3) { row(photos, i).performClick(); idle() }
        content.getChildAt(0).let { assertTrue(it.isEnabled); (it as Button).performClick() }
        val editIntent = next(grid, EditXunZhangActivity::class.java)
        // The chosen images go to the editor in click order as the list extra.
        assertEquals(listOf("a.png", "b.png", "c.png", "d.png"), editIntent.getStringArrayListExtra("list"))

        answers["/api/common/upload_images"] = """{"code":0,"data":{"url":["https://upload.example/medal.png"]}}"""
        val edit = start(EditXunZhangActivity::class.java, editIntent)
        // Saving makes the editor upload the medal image, then post the returned URL.
        click(edit, R.id.iv_save)
        val upload = sent("/api/common/upload_images").single()
        assertEquals("POST", upload.method)
        // the uploaded medal is the snapshot of its title, code, four photos (two by two) and words, not an empty strip
        val body = upload.body.readByteArray()
        // The upload body is multipart, so the image is located by the JPEG start bytes 0xFF 0xD8
        // and decoded from there to the end of the body.
        val jpeg = (0 until body.size - 1).first { body[it] == 0xFF.toByte() && body[it + 1] == 0xD8.toByte() }
        val picture = BitmapFactory.decodeByteArray(body, jpeg, body.size - jpeg)
        // The height must exceed 2 * 200 dp in pixels, which is 800 px at xhdpi's density 2, so a
        // snapshot holding only a thin strip fails.
        assertTrue("${picture.height}", picture.height > 2 * 200 * edit.resources.displayMetrics.density)
        assertEquals("message_id=12&medalimg=https://upload.example/medal.png",
            URLDecoder.decode(sent("/message/medals").single().body.readUtf8(), "UTF-8"))
        val share = next(edit, ShareXunZhangActivity::class.java)
        assertEquals("https://upload.example/medal.png", share.getStringExtra("url"))
        assertEquals("读书会", share.getStringExtra("title"))
        // The editor opens the share screen with the uploaded URL and the event title, then
        // finishes.
        assertTrue(edit.isFinishing)
    }
}
