/*
 * Robolectric tests of the help, feedback, contact, about and agreement screens reached from
 * settings. Screens are opened as a user opens them: tap in the previous screen, check the started
 * intent with next, then build it with start. Each server answer is queued before the step that
 * sends its request. The feedback test registers a media provider that returns one temporary
 * picture, and hands the picker's result to the feedback screen by hand, because Robolectric does
 * not pass results between activities.
 */
package com.tallalia.amazingcircle.start

import android.Manifest
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.ui.activity.circle.AboutUsActivity
import com.tallalia.amazingcircle.ui.activity.circle.ChooseCommunityActivity
import com.tallalia.amazingcircle.ui.activity.circle.ContactUsActivity
import com.tallalia.amazingcircle.ui.activity.circle.FeedBackActivity
import com.tallalia.amazingcircle.ui.activity.circle.HelpAndFeedBackActivity
import com.tallalia.amazingcircle.ui.activity.circle.SettingActivity
import com.tallalia.amazingcircle.ui.activity.circle.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HelpTest : StartTestBase() {

    @Before
    fun loggedIn() {
        token = "tk-7"
        userId = 7
    }

    /**
     * The default argument opens a fresh settings screen on each call; settingsShowTheirWords
     * passes its own so that one screen is reused.
     */
    private fun help(settings: SettingActivity = settings()): HelpAndFeedBackActivity {
        click(settings, R.id.ll_help)
        return start(HelpAndFeedBackActivity::class.java, next(settings, HelpAndFeedBackActivity::class.java))
    }

    @Test
    fun feedbackWithScreenshot() {
        val help = help()
        click(help, R.id.ll_feedback)
        val screen = start(FeedBackActivity::class.java, next(help, FeedBackActivity::class.java))
        click(screen, R.id.tv_addCircle)
        // Only the start of the community chooser is checked; no result is returned from it.
        next(screen, ChooseCommunityActivity::class.java)
        click(screen, R.id.tv_submit)
        // An empty description stops the submission before any request is made.
        assertEquals("请描述您遇到的问题", toast())

        screen.findViewById<EditText>(R.id.et_content).setText("闪退了")
        // The counter shows characters typed out of 500; the three-character text gives 3/500.
        assertEquals("3/500", text(screen, R.id.tv_number))
        val grid = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Layout creates a view holder for the grid's first cell, whose tap offers the image
        // sources.
        grid.measure(0, 0); grid.layout(0, 0, 1080, 300)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Choosing the album option starts ImageGridActivity, checked below.
        tapDialog("相册")
        // the app's picker lists the device's one picture
        val shot = File.createTempFile("shot", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Registered under the media authority that MediaStore image URIs use, so the picker's
        // query gets this cursor; the picker is built only at start below, after this
        // registration.
        ShadowContentResolver.registerProviderInternal("media", object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
                MatrixCursor(arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME)).apply { addRow(arrayOf<Any>(shot.path, shot.name)) }
            // The methods below only satisfy ContentProvider; the picker only queries.
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
        })
        val picker = next(screen, ImageGridActivity::class.java)
        val pick = start(ImageGridActivity::class.java, picker)
        val photos = pick.findViewById<RecyclerView>(R.id.ip_recycler)
        photos.measure(0, 0); photos.layout(0, 0, 1080, 1920)
        photos.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        click(pick, R.id.ip_done)
        // The picker's result is delivered to the feedback screen by hand, with the intent that
        // started the picker.
        shadowOf(screen).receiveResult(picker, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)

        // MockWebServer answers in queue order, so the upload gets the first answer and the
        // feedback post the second.
        answer("""{"code":0,"msg":"","data":{"url":["https://img.example/f1.png"]}}""")
        answer("""{"code":0,"msg":"感谢您的反馈"}""")
        click(screen, R.id.tv_submit)
        val upload = request()
        assertEquals("/api/common/upload_images", upload.path)
        // The upload carries the session token as a header.
        assertEquals("tk-7", upload.getHeader("token"))
        val multipart = upload.body.readUtf8()
        // The picked file is sent as an images[] multipart part under its own file name; the body
        // is passed as the failure message.
        assertTrue(multipart, multipart.contains("name=\"images[]\"; filename=\"${shot.name}\""))
        val post = request()
        assertEquals("/user/feedbacks", post.path)
        // content is the typed text as percent-encoded UTF-8, and images is the URL returned by
        // the upload.
        assertEquals("content=%E9%97%AA%E9%80%80%E4%BA%86&images=https%3A%2F%2Fimg.example%2Ff1.png", post.body.readUtf8())
        assertEquals("感谢您的反馈", toast())
        assertTrue(screen.isFinishing)
    }

    /** Settings, help, feedback and contact screens: each control the user taps shows its word. */
    @Test
    fun settingsShowTheirWords() {
        val settings = settings()
        for (id in listOf(R.id.iv_finish, R.id.iv_logout, R.id.ll_aboutus, R.id.ll_account, R.id.ll_check, R.id.ll_clear,
                R.id.ll_contact, R.id.ll_help, R.id.ll_message, R.id.ll_private, R.id.ll_shieldlist, R.id.ll_zhuxiao))
            // The resource entry name is the failure message, so a failing check names the view
            // without words.
            assertTrue(settings.resources.getResourceEntryName(id), words(settings, id).isNotEmpty())
        assertEquals(listOf("消息设置", "屏蔽列表", "帮助与反馈"), listOf(R.id.ll_message, R.id.ll_shieldlist, R.id.ll_help).map { words(settings, it) })
        val help = help(settings)
        assertEquals(listOf("返回", "联系客服", "意见反馈"), listOf(R.id.iv_finish, R.id.ll_contact, R.id.ll_feedback).map { words(help, it) })
        click(help, R.id.ll_feedback)
        val feedback = start(FeedBackActivity::class.java, next(help, FeedBackActivity::class.java))
        assertTrue(words(feedback, R.id.iv_cancel).isNotEmpty())
        // The help screen still exists after starting feedback, so its contact row can be tapped
        // directly.
        click(help, R.id.ll_contact)
        // ContactUsActivity sends its request when it is built, so queuing after the tap is early
        // enough.
        answer("""{"code":0,"msg":"","data":{"mobile":"400-000-0000","email":"service@app.example"}}""")
        val contact = start(ContactUsActivity::class.java, next(help, ContactUsActivity::class.java))
        // Taken so the screen shows the answer before its labels are read.
        request()
        // Each row's words join its fixed label with the value from the answer.
        assertEquals(listOf("客服电话400-000-0000", "客服邮箱service@app.example"), listOf(R.id.rl_phone, R.id.rl_email).map { words(contact, it) })
        assertTrue(words(contact, R.id.iv_finish).isNotEmpty())
    }

    @Test
    fun contactCustomerService() {
        val help = help()
        click(help, R.id.ll_contact)
        answer("""{"code":0,"msg":"","data":{"mobile":"400-000-0000","email":"service@app.example"}}""")
        val screen = start(ContactUsActivity::class.java, next(help, ContactUsActivity::class.java))
        // The contact info is fetched with type=1 in the query.
        assertEquals("/user/contactus?type=1", request().path)
        assertEquals("400-000-0000", text(screen, R.id.tv_phone))

        // Granted only if the manifest declares it, as allow does.
        allow(Manifest.permission.CALL_PHONE)
        click(screen, R.id.rl_phone)
        val dial = shadowOf(screen).nextStartedActivity
        // The phone row starts ACTION_DIAL with a tel: URI built from the answered number.
        assertEquals(Intent.ACTION_DIAL to "tel:400-000-0000", dial.action to dial.dataString)

        click(screen, R.id.rl_email)
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The email row copies the address as the clipboard's first item and confirms with a
        // toast.
        assertEquals("service@app.example", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", toast())
    }

    @Test
    fun agreementAndAboutPages() {
        val settings = settings()
        click(settings, R.id.ll_aboutus)
        val about = start(AboutUsActivity::class.java, next(settings, AboutUsActivity::class.java))
        // The version label is v followed by RetrofitManager.VERSION.
        assertEquals("v" + RetrofitManager.VERSION, text(about, R.id.tv_version))
        assertEquals("返回", words(about, R.id.iv_finish))
        click(about, R.id.tv_xieyi)
        val agreement = start(WebViewActivity::class.java, next(about, WebViewActivity::class.java))
        assertEquals("返回", words(agreement, R.id.iv_finish))
        assertEquals("用户协议", text(agreement, R.id.tv_title))
        // Robolectric's WebView shadow records the last URL it was asked to load.
        assertEquals("https://app.example/user/protocol",
            shadowOf(agreement.findViewById<WebView>(R.id.webview)).lastLoadedUrl)

        // the user manual is loaded with the session token (its only opener, GroupFragment's banner, is on no screen of the app)
        val manual = start(WebViewActivity::class.java, Intent().putExtra("type", 6))
        // The extra type 6 opens the manual.
        val web = shadowOf(manual.findViewById<WebView>(R.id.webview))
        assertEquals("脉链使用手册", text(manual, R.id.tv_title))
        assertEquals("https://app.example/user/manual", web.lastLoadedUrl)
        // The token is passed as an extra HTTP header on the load, not in the URL.
        assertEquals("tk-7", web.lastAdditionalHttpHeaders["token"])
    }
}
