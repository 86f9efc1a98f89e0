/*
 * Robolectric tests for creating a live from a group's home or the live tab, and for a live room's
 * album and goods list. Backend serves answers keyed by path from its answers map and records
 * every request. Each test builds a screen with Screens.build from the Intent the previous screen
 * started and clicks views. Backend.until or nth then waits for work done on other threads before
 * forms, toasts and started screens are checked. pick() fills MediaStore with a provider over
 * files in the cache dir, drives the app's image grid and returns its result to the asking screen.
 * The cover upload goes to a second MockWebServer by swapping OSSUtil.endpoint, which finally
 * restores.
 */
package com.tallalia.amazingcircle.live

import android.app.Activity
import android.app.ProgressDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.Screens
import com.tallalia.amazingcircle.live.xiaozhibo.audience.LiveGoodsListDialog
import com.tallalia.amazingcircle.live.xiaozhibo.main.LiveClassActivity
import com.tallalia.amazingcircle.live.xiaozhibo.main.LiveClassMemberActivity
import com.tallalia.amazingcircle.ui.activity.circle.ChooseCommunityActivity
import com.tallalia.amazingcircle.ui.activity.circle.CreateLiveActivity
import com.tallalia.amazingcircle.ui.activity.circle.MainActivity
import com.tallalia.amazingcircle.ui.activity.circle.GoodsDetailsActivity
import com.tallalia.amazingcircle.ui.activity.group.AVStreamingActivity
import com.tallalia.amazingcircle.ui.activity.group.NewGroupDetailActivity
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.utils.OSSUtil
import io.reactivex.plugins.RxJavaPlugins
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Creating a live (Pili push) from a group's home, and the orphan live-room album and goods list. */
@RunWith(RobolectricTestRunner::class)
class CreateLiveTest {
    /**
     * One backend per test instance: setUp starts it and logs in, and tearDown stops it.
     */
    private val backend = Backend()

    @Before
    fun setUp() = backend.start().login(realAuth = 2)

    @After
    fun tearDown() = backend.stop()

    /**
     * Depth-first search in child order; the first TextView whose text equals label wins, and null
     * comes back when none matches.
     */
    private fun find(v: View, label: String): View? {
        if (v is TextView && v.text.toString() == label) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), label)?.let { return it }
        return null
    }

    /**
     * The !! fails the test when the latest dialog has no view with that exact text.
     */
    private fun tapInDialog(label: String) = find(ShadowDialog.getLatestDialog().window!!.decorView, label)!!.performClick()

    /**
     * Decoded so asserts can compare Chinese text, spaces and commas as sent.
     */
    private fun form(r: RecordedRequest) = URLDecoder.decode(r.body.readUtf8(), "UTF-8")

    /** Waits for the [n]th request to [path]. */
    private fun nth(path: String, n: Int): RecordedRequest {
        // The query is cut off before comparing, so the same count works for GETs with query
        // strings and for POSTs.
        Backend.until("request $n to $path") { backend.requests.count { it.path.substringBefore('?') == path } >= n }
        // n is 1-based: nth(path, 1) is the first request to path, and asking for more than
        // arrived leaves until waiting.
        return backend.requests.filter { it.path.substringBefore('?') == path }[n - 1]
    }

    /**
     * The app's image picker, opened by [screen], lists these files (as the device's MediaStore would); they are
     * tapped (then 完成 in multi mode) and the picker's own result goes back to [screen].
     */
    private fun pick(screen: Activity, vararg names: String) {
        // The result-for request keeps the picker's request code for receiveResult.
        val picker = shadowOf(screen).nextStartedActivityForResult
        // The second call takes the picker's start off the plain started-activity queue. Later
        // nextStartedActivity reads then see what the screen opens after the pick.
        shadowOf(screen).nextStartedActivity
        assertEquals(ImageGridActivity::class.java.name, picker.intent.component!!.className)
        // Three-byte files give each row a real path and a nonzero size.
        val files = names.map { File(screen.cacheDir, it).apply { writeBytes(byteArrayOf(1, 2, 3)) } }
        // Registered under MediaStore's authority, so the grid's image query returns one row per
        // file with path, name and size. Writes return null or 0.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
                MatrixCursor(arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE))
                    .apply { files.forEach { addRow(arrayOf<Any>(it.absolutePath, it.name, it.length())) } }
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        })
        // Built from the picker's own Intent, so single or multi mode comes from the screen that
        // opened it.
        val grid = Screens.build(ImageGridActivity::class.java, picker.intent).setup().visible().get()
        val list = rows(grid.findViewById(R.id.ip_recycler))
        // In single mode the first tap finishes the grid; the isFinishing checks then skip further
        // taps and 完成.
        for (position in names.indices) if (!grid.isFinishing) list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        if (!grid.isFinishing) grid.findViewById<View>(R.id.ip_done).performClick()
        assertTrue(grid.isFinishing)
        // The grid's result code and data are delivered as the result of the original request.
        shadowOf(screen).receiveResult(picker.intent, shadowOf(grid).resultCode, shadowOf(grid).resultIntent)
    }

    private fun rows(list: RecyclerView): RecyclerView {
        // Without a size the list binds no rows; 1080 by 1920 lets the first rows bind. The list
        // is returned so calls can chain.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return list
    }

    /** The 直播间 tab's "+" (real-name check passed): the create screen, from the Intent the tab sent. */
    private fun createFromLiveTab(): CreateLiveActivity {
        // the tab's own list: without data its load fails late with 请求失败，请稍后重试, a toast racing the form's
        backend.answers["/live/my_group_lives"] = """{"code":0,"msg":"","data":{"nowData":{"list":[]},"historyData":{"list":[]}}}"""
        // Extra type "3" opens MainActivity on the live tab.
        val main = Screens.build(MainActivity::class.java, Intent().putExtra("type", "3")).setup().visible().get()
        main.findViewById<View>(R.id.iv_add).performClick()
        var next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The tab may start other screens first, so intents are taken off the application's queue
        // until the create screen's appears. A null intent before that throws.
        while (next.component!!.className != CreateLiveActivity::class.java.name) next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Screens.build(CreateLiveActivity::class.java, next).setup().visible().get()
    }

    /** The words a tapped view shows: its own texts, or those of the texts beside it (a word over an icon). */
    private fun words(v: View): String = when {
        // A TextView gives its text; a ViewGroup joins its children's words depth-first.
        v is TextView -> v.text.toString()
        v is ViewGroup -> (0 until v.childCount).joinToString("") { words(v.getChildAt(it)) }
        else -> (v.parent as ViewGroup).let { p -> (0 until p.childCount).map { p.getChildAt(it) }.filterIsInstance<TextView>().joinToString("") { it.text } }
    }

    @Test
    fun createLiveFromGroupHomeAndStartPushing() {
        backend.answers["/community/info"] = """{"code":0,"msg":"","data":{"group_id":2,"groupname":"Tea Club","master":"Host",
            "membernum":3,"groupdesc":"","ismaster":1,"isadmin":0,"is_auth":2,"poster":2,"show_activity":1,"show_live":1,"show_members":1,
            "show_maipu":1,"avatar":"","headimg":"","shareimg":"","shareurl":"","level":"1","lat":"0","lng":"0","fulladdress":"",
            "map_address":"","price":"0","price2":"0","typename":"Tea"}}"""
        backend.answers["/news/group_unread"] = """{"code":0,"msg":"","data":{"auditnum":0,"cornernum":0,"soldnum":0}}"""
        backend.answers["/group/messages"] = """{"code":0,"msg":"","data":{"has_more":false,"list":[]}}"""
        backend.answers["/user/profile"] = """{"code":0,"msg":"","data":{"user_id":7,"username":"Host","avatar":"","group_id":2,"is_realauth":2,"isintro":1}}"""
        // push_url is the value later handed to the push screen.
        backend.answers["/lives/lives"] = """{"code":0,"msg":"","data":{"push_url":"rtmp://127.0.0.1/live/s1","pull_url":"rtmp://127.0.0.1/pull/s1"}}"""
        // Bound to a free local port so the cover upload never leaves the machine.
        val oss = MockWebServer().apply { start(InetAddress.getByName("localhost"), 0) }
        val endpoint = OSSUtil.endpoint
        // The old endpoint is kept and restored in finally, so the swap does not leak into other
        // tests.
        OSSUtil.endpoint = "http://localhost:${oss.port}"
        try {
            // 我的 -> 帮助中心 opens the home of the user's group (master of a verified group)
            val main = Screens.build(MainActivity::class.java, Intent().putExtra("type", "5")).setup().visible().get()
            // The profile arrives asynchronously, so the name is polled before ll_help is tapped.
            Backend.until("profile shown") { main.findViewById<TextView>(R.id.tv_name).text.toString() == "Host" }
            main.findViewById<View>(R.id.ll_help).performClick()
            val group = shadowOf(main).nextStartedActivity
            assertEquals(NewGroupDetailActivity::class.java.name, group.component!!.className)
            // group home: "+" -> 直播 opens the create screen for this group
            val home = Screens.build(NewGroupDetailActivity::class.java, group).setup().visible().get()
            // The group name is checked first so the "+" belongs to a loaded group.
            Backend.until("group home") { home.findViewById<TextView>(R.id.tv_group_name).text.toString() == "Tea Club" }
            home.findViewById<View>(R.id.floating_action_btn).performClick()
            // "+" shows a sheet dialog, and its tv_live entry starts the create screen.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_live).performClick()
            val open = shadowOf(home).nextStartedActivity
            assertEquals(CreateLiveActivity::class.java.name, open.component!!.className)
            val screen = Screens.build(CreateLiveActivity::class.java, open).setup().visible().get()
            // The create screen shows the group it was opened from.
            assertEquals("Tea Club", screen.findViewById<TextView>(R.id.tv_group_name).text.toString())
            // the streaming licence check is asked and refused; the form goes on
            assertTrue(ShadowLog.getLogsForTag("CreateLiveActivity").any { it.msg == "auth : UnAuthorized" })

            // title, "not open" and a cover from the album, which goes up to OSS
            screen.findViewById<TextView>(R.id.et_title).text = "Morning talk"
            // The counter shows the title length over 64: "Morning talk" has 12 characters, so
            // 12/64.
            assertEquals("12/64", screen.findViewById<TextView>(R.id.tv_number).text.toString())
            // The toggle makes the live not open, sent later as is_open=0.
            screen.findViewById<View>(R.id.toggle).performClick()
            screen.findViewById<View>(R.id.iv_poster).performClick()
            tapInDialog("相册")
            // The response is queued before the pick so the upload started by the pick finds it.
            oss.enqueue(MockResponse().setHeader("ETag", "\"e1\"").setHeader("x-oss-request-id", "r1"))
            pick(screen, "cover.jpg")
            Backend.until("cover uploaded") { oss.requestCount == 1 }
            val put = oss.takeRequest()
            assertEquals("PUT", put.method)
            // the uploaded url is kept by the form (no view shows it) until "start" sends it
            val url = CreateLiveActivity::class.java.getDeclaredField("imagesUrl").apply { isAccessible = true }
            Backend.until("cover url") { (url.get(screen) as String).isNotEmpty() }

            screen.findViewById<View>(R.id.iv_start).performClick()
            val sent = form(backend.await("/lives/lives"))
            // The form carries name, poster, is_open and group_id in that order. The poster ends
            // with the last path segment of the PUT, the uploaded object's name.
            assertTrue(sent, sent.startsWith("name=Morning talk&poster=http://") && sent.endsWith(put.path!!.substringAfterLast('/') + "&is_open=0&group_id=2"))

            // The progress bar is hidden once the answer has been handled.
            Backend.until("live created") { screen.findViewById<View>(R.id.progress_bar).visibility == View.GONE }
            // the live notice; "开始直播" hands the push url to the push screen and closes the form
            val notice = ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog
            notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // The main looper is idled so work posted by the button's click runs before the
            // started screen is read.
            shadowOf(Looper.getMainLooper()).idle()
            val push = shadowOf(screen).nextStartedActivity
            assertEquals(AVStreamingActivity::class.java.name, push.component!!.className)
            assertEquals("rtmp://127.0.0.1/live/s1", push.getStringExtra("push"))
            // The group master's name from the group info is passed as the streamer's name.
            assertEquals("Host", push.getStringExtra("name"))
            // The form closes once the push screen starts.
            assertTrue(screen.isFinishing)
        } finally {
            OSSUtil.endpoint = endpoint
            oss.shutdown()
        }
    }

    /** One request at a time: taps while it runs are ignored; a refusal is shown and the form can be sent again. */
    @Test
    fun createLiveSendsOnceAndShowsARefusal() {
        // Code 3 is a refusal whose msg the screen must show.
        backend.answers["/lives/lives"] = """{"code":3,"msg":"直播标题不能为空"}"""
        val screen = createFromLiveTab()
        val start = screen.findViewById<View>(R.id.iv_start)
        // the form's taps show their words; the progress bar waits for "start"
        for (id in listOf(R.id.iv_finish, R.id.iv_poster, R.id.iv_start, R.id.rl_group)) assertTrue(words(screen.findViewById(id)).isNotBlank())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.progress_bar).visibility)
        // Two quick taps; only one request may come of them.
        start.performClick(); start.performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.progress_bar).visibility)
        // Untouched form: empty name and poster, is_open 1 by default, and group_id 0 since no
        // group was chosen from the tab.
        assertEquals("name=&poster=&is_open=1&group_id=0", form(nth("/lives/lives", 1)))
        Backend.until("refusal") { screen.findViewById<View>(R.id.progress_bar).visibility == View.GONE }
        assertEquals("直播标题不能为空", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.progress_bar).visibility)
        // Exactly one request despite the double tap.
        assertEquals(1, backend.requests.count { it.path == "/lives/lives" })
        start.performClick()
        // After the refusal the same button sends a second request.
        nth("/lives/lives", 2)
        // A refused create leaves the form open.
        assertTrue(!screen.isFinishing)
    }

    /** From the 直播间 tab's "+": the group row opens the group list, and the group chosen there is sent with the live. */
    @Test
    fun createLiveInAChosenGroup() {
        // Three levels: group 2 holds 3, which holds 4.
        backend.answers["/user/groups"] = """{"code":0,"msg":"","data":[{"group_id":2,"groupname":"Tea Club","poster":"","membercount":3,
            "secondlist":[{"group_id":3,"groupname":"Tea North","poster":"","membercount":2,
                "thirdlist":[{"group_id":4,"groupname":"Tea Hall","poster":"","membercount":1}]}]}]}"""
        val screen = createFromLiveTab()

        screen.findViewById<View>(R.id.rl_group).performClick()
        val choose = shadowOf(screen).nextStartedActivity
        assertEquals(ChooseCommunityActivity::class.java.name, choose.component!!.className)
        val groups = Screens.build(ChooseCommunityActivity::class.java, choose).setup().visible().get()
        // The picker asks for the user's groups with type=3 and third_show=1.
        assertEquals("/user/groups?type=3&third_show=1", backend.await("/user/groups").path)
        val list = groups.findViewById<RecyclerView>(R.id.recyclerView)
        // open the group and its sub-group, then tap the third-level group's row
        for (position in 0..2) {
            // Each tap expands one level, so the next row only appears after the tap before it;
            // until waits for it to bind.
            Backend.until("row $position") { rows(list).findViewHolderForAdapterPosition(position) != null }
            rows(list).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        }
        assertTrue(groups.isFinishing)
        // Tapping the third-level row closes the picker and shows Tea Hall on the form.
        assertEquals("Tea Hall", screen.findViewById<TextView>(R.id.tv_group_name).text.toString())

        screen.findViewById<View>(R.id.iv_start).performClick()
        // The chosen group 4, not the starting 0, is sent as group_id.
        assertTrue(form(nth("/lives/lives", 1)).endsWith("&group_id=4"))
    }

    @Test
    fun liveAlbumListsDeletesAndAddsPhotos() {
        // GET lists the album, POST adds to it: one answer serves both
        backend.answers["/live/albums"] = """{"code":0,"msg":"上传成功","data":{"has_more":false,"list":[
            {"glid":51,"img":"https://img.example/1.jpg"},{"glid":52,"img":"https://img.example/2.jpg"}]}}"""
        // The upload answer returns two urls, one per picked file.
        backend.answers["/api/common/upload_images"] = """{"code":0,"msg":"","data":{"url":["https://img.example/a.jpg","https://img.example/b.jpg"]}}"""
        val screen = Screens.build(LiveClassActivity::class.java, Intent().putExtra("roomID", "4").putExtra("isAnchor", 1)).setup().visible().get()
        // The first load asks for page 1 of room 4's album with width=500.
        assertEquals("/live/albums?room_id=4&width=500&page=1", nth("/live/albums", 1).path)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // The album loads asynchronously, so the row count is polled.
        Backend.until("album") { list.adapter!!.itemCount == 2 }
        // Laid out here so the row holders used below exist.
        rows(list)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.iv_tishi).visibility)

        // the bin on the first photo deletes it on the server and drops the row
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_del).performClick()
        // The delete sends only the photo's glid.
        assertEquals("glid=51", form(nth("/live/delete_live_image", 1)))
        // The row is dropped only after the server's answer, so this waits.
        Backend.until("row dropped") { list.adapter!!.itemCount == 1 }

        // add two photos: uploaded, then their urls are added to the room's album, which reloads
        screen.findViewById<View>(R.id.bt_add).performClick()
        tapInDialog("相册")
        pick(screen, "p1.jpg", "p2.jpg")
        val upload = nth("/api/common/upload_images", 1)
        // The upload is checked for a token header of t-1.
        assertEquals("t-1", upload.getHeader("token"))
        // The multipart body includes p2.jpg, the second file picked.
        assertTrue(upload.body.readUtf8().contains("filename=\"p2.jpg\""))
        assertEquals("POST", nth("/live/albums", 2).method)
        // The album POST joins the returned urls with a comma and a space.
        assertEquals("room_id=4&images=https://img.example/a.jpg, https://img.example/b.jpg", form(nth("/live/albums", 2)))
        // After the add, the album is read again with a GET.
        assertEquals("GET", nth("/live/albums", 3).method)
        Backend.until("album reloaded") { list.adapter!!.itemCount == 2 }
        // The toast shows the add's msg, which the shared answer sets to 上传成功.
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast())
    }

    /** A photo upload the server refuses shows its message and lets go of the wait dialog. */
    @Test
    fun aRefusedPhotoUploadClosesTheWaitDialog() {
        backend.answers["/live/albums"] = """{"code":0,"msg":"","data":{"has_more":false,"list":[]}}"""
        // Code 2 refuses the upload with this message.
        backend.answers["/api/common/upload_images"] = """{"code":2,"msg":"图片过大"}"""
        val screen = Screens.build(LiveClassActivity::class.java, Intent().putExtra("roomID", "4").putExtra("isAnchor", 1)).setup().visible().get()
        nth("/live/albums", 1)
        screen.findViewById<View>(R.id.bt_add).performClick()
        tapInDialog("相册")
        pick(screen, "p1.jpg")
        Backend.until("refusal shown") { ShadowToast.getTextOfLatestToast() == "图片过大" }
        // No progress dialog may stay showing after the refusal.
        assertFalse(ShadowDialog.getShownDialogs().any { it is ProgressDialog && it.isShowing })
    }

    /** The member's album view: only the anchor (isAnchor 1) gets the add button. */
    @Test
    fun onlyTheAnchorMayAddPhotos() {
        // isAnchor 0 must hide the add button and 1 must show it.
        for ((anchor, shown) in listOf(0 to View.GONE, 1 to View.VISIBLE)) {
            val screen = Screens.build(LiveClassMemberActivity::class.java,
                Intent().putExtra("roomID", "4").putExtra("isAnchor", anchor)).setup().visible().get()
            assertEquals(shown, screen.findViewById<View>(R.id.bt_add).visibility)
        }
    }

    @Test
    fun liveGoodsListOpensTheGoods() {
        backend.answers["/maipu/goods"] = """{"code":0,"msg":"","data":{"has_more":false,"list":[
            {"gmid":61,"message_id":62,"title":"Green tea","vip_price":"8","price":"10","remarks":"fresh","images":[{"url":"https://img.example/t.jpg"}]}]}}"""
        // A plain FragmentActivity hosts the dialog, so only the dialog's own code runs.
        val host = Screens.build(FragmentActivity::class.java).setup().visible().get()
        // The group id passed to newInstance reaches the request as group_id=2.
        LiveGoodsListDialog.newInstance(2).show(host.supportFragmentManager, "goods")
        // The first page asks with fixed order, sort and an empty condition.
        assertEquals("/maipu/goods?group_id=2&page=1&order=1&sort=1&condition=", nth("/maipu/goods", 1).path)
        val dialog = host.supportFragmentManager.findFragmentByTag("goods") as LiveGoodsListDialog
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The goods arrive asynchronously; rows(list) relays the list on each poll so row 0 can
        // bind.
        Backend.until("goods") { rows(list).findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_title)?.text?.toString() == "Green tea" }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The row shows vip_price 8 with a ¥ prefix rather than price.
        assertEquals("¥8", row.findViewById<TextView>(R.id.tv_vip_price).text.toString())
        row.performClick()
        val goods = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(GoodsDetailsActivity::class.java.name, goods.component!!.className)
        // The row's gmid 61, not message_id, goes to the goods screen.
        assertEquals(61, goods.getIntExtra("gmid", 0))
    }

    /** The goods list shown again after its screen is recreated (a rotation) still lists its group's goods. */
    @Test
    fun liveGoodsListKeepsItsGroupWhenRecreated() {
        // The controller is kept so the activity can be recreated.
        val screen = Screens.build(FragmentActivity::class.java).setup().visible()
        LiveGoodsListDialog.newInstance(2).show(screen.get().supportFragmentManager, "goods")
        nth("/maipu/goods", 1)
        // Recreation rebuilds the activity, and the fragment manager restores the dialog, which
        // loads again.
        screen.recreate()
        // The second load still asks for group 2 after recreation.
        assertEquals("/maipu/goods?group_id=2&page=1&order=1&sort=1&condition=", nth("/maipu/goods", 2).path)
    }

    /** The goods list closed while its goods are still on the way: their late answer breaks nothing. */
    @Test
    fun liveGoodsListClosedBeforeItsAnswer() {
        // The backend's dispatcher is wrapped so answers can be held back.
        val answer = backend.server.dispatcher
        val gate = CountDownLatch(1)
        backend.server.dispatcher = object : Dispatcher() {
            // Each request waits on the latch for up to 10 seconds before the original dispatcher
            // answers.
            override fun dispatch(request: RecordedRequest): MockResponse = gate.await(10, TimeUnit.SECONDS).let { answer.dispatch(request) }
        }
        val errors = CopyOnWriteArrayList<Throwable>()
        // RxJava errors are collected in a list so the assert below can see them.
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        try {
            val host = Screens.build(FragmentActivity::class.java).setup().visible().get()
            LiveGoodsListDialog.newInstance(2).show(host.supportFragmentManager, "goods")
            // Idling lets the dialog show and send its request, which is then held at the latch.
            shadowOf(Looper.getMainLooper()).idle()
            (host.supportFragmentManager.findFragmentByTag("goods") as LiveGoodsListDialog).dialog!!.onBackPressed()
            shadowOf(Looper.getMainLooper()).idle()
            // The fragment is gone before the answer is let through.
            assertEquals(null, host.supportFragmentManager.findFragmentByTag("goods"))
            // Releasing the latch lets the held answer go out.
            gate.countDown()
            backend.await("/maipu/goods")
            // The late answer must raise no RxJava error.
            assertEquals(emptyList<Throwable>(), errors)
        } finally {
            // The global handler is reset so other tests see no collected handler.
            RxJavaPlugins.setErrorHandler(null)
        }
    }
}
