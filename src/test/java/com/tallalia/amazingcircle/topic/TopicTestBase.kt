/*
 * Gives screen tests one shared fixture whose state lives in global singletons: startServer points
 * Retrofit, OkGo and OSSUtil at one local server, stores a logged-in user, and swaps RxJava's io
 * scheduler; stopServer closes the screens and undoes the Rx and OSS changes. The dispatcher
 * records every request and answers from answers. Tests drive screens with start, click,
 * tapDialog, type and pickPhoto, and check traffic with sent and form. Those helpers turn the main
 * looper by hand, because answers arrive on other threads but reach the screens as tasks queued
 * there.
 */
package com.tallalia.amazingcircle.topic

import com.tallalia.amazingcircle.Screens
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.lzy.okgo.OkGo
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import org.robolectric.shadows.ShadowContentResolver
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.utils.OSSUtil
import com.tallalia.amazingcircle.utils.Preference
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The backend (Retrofit, OkGo's fixed URLs, the OSS endpoint) is one MockWebServer answering by path;
 * the user is logged in. Rx io work runs in place; answers reach the screens through the main looper.
 */
abstract class TopicTestBase {
    val server = MockWebServer()
    /**
     * JSON bodies keyed by request path without the query; fill it before the screen makes the
     * call, since a path with no entry gets the plain {"code":0,"msg":"ok"} body.
     */
    val answers = HashMap<String, String>()
    /**
     * A copy-on-write list, because the dispatcher adds to it on the server's threads while sent
     * and until read it on the test thread.
     */
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    /**
     * Read when the test object is built, which is before startServer changes it, so stopServer
     * can put it back.
     */
    private val savedOss = OSSUtil.endpoint

    /**
     * Delegated to Preference storage, so the assignments in startServer write the stored login
     * that the screens read.
     */
    var token by Preference("token", "")
    var userId by Preference("userId", 0)
    var username by Preference("username", "")

    @Before
    fun startServer() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                // Every PUT is taken as an upload, whatever its path, and gets only an ETag header
                // and no body.
                if (request.method == "PUT") return MockResponse().setHeader("ETag", "\"e1\"") // OSS upload
                // The query is cut off before the lookup: "/a?b=1" is answered from answers["/a"].
                return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                    .setBody(answers[request.path.substringBefore('?')] ?: """{"code":0,"msg":"ok"}""")
            }
        }
        // Port 0 lets the system choose a free port; server.port gives it afterwards.
        server.start(InetAddress.getByName("localhost"), 0)
        RetrofitManager.baseUrl = server.url("/").toString()
        OSSUtil.endpoint = "http://localhost:${server.port}"
        // OkGo calls fixed full URLs, so the interceptor keeps each request's path and query but
        // sends it over http to the server's host and port, whatever scheme and host it had.
        OkGo.getInstance().setOkHttpClient(OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url().newBuilder().scheme("http").host(server.hostName).port(server.port).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build())
        // Cleared first so preferences written by an earlier test do not leak into this one.
        Preference.clearPreference()
        token = "tk-9"; userId = 9; username = "Kim"
        // The handler stays until RxJavaPlugins.reset in stopServer.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun stopServer() {
        Screens.closeAll()
        RxJavaPlugins.reset()
        OSSUtil.endpoint = savedOss
        server.shutdown()
    }

    /** The last request to [path] (without the query), after the screen has taken its answer. */
    fun sent(path: String): RecordedRequest {
        // First waits, up to until's 15 s, for any request on that path to reach the server.
        until("request $path") { requests.any { it.path.substringBefore('?') == path } }
        // an answer taken on another thread reaches the screen through a task on the main looper
        val end = System.currentTimeMillis() + 1000
        // If the main looper has nothing queued yet, waits up to one second for the answer's task
        // to be posted, then idle runs it. When no such task comes, this just costs the full
        // second.
        while (shadowOf(Looper.getMainLooper()).isIdle && System.currentTimeMillis() < end) Thread.sleep(10)
        idle()
        // With repeated calls to one path, the most recent request is returned.
        return requests.last { it.path.substringBefore('?') == path }
    }

    /** A form body (or query) as a map. */
    fun form(r: RecordedRequest): Map<String, String> {
        // A GET is read from its query, giving "" when there is no '?'. Other methods read a clone
        // of the body, so the recorded body is not consumed and form can be called again on the
        // same request.
        val raw = if (r.method == "GET") r.path.substringAfter('?', "") else r.body.clone().readUtf8()
        // Empty pieces are dropped, so an empty body gives an empty map. "a=1&b=x%20y" gives {a=1,
        // b=x y}. A piece with no '=' maps to itself as both key and value, and for a repeated key
        // the last value wins.
        return raw.split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds (answers and uploads come back on other threads). */
    fun until(what: String, done: () -> Boolean) {
        // Each round advances the looper clock by 20 ms, so delayed tasks run. It also sleeps 20
        // real ms so the server and upload threads can progress. The test fails after 15 s without
        // done holding.
        val end = System.currentTimeMillis() + 15000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        // Runs whatever the last round left queued before returning.
        idle()
    }

    /**
     * Idles after the screen is up, so work posted during its start-up has run before the test
     * looks at it.
     */
    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Screens.build(cls, intent).setup().visible().get().also { idle() }

    fun next(from: Activity, cls: Class<*>): Intent {
        // Each call takes the next started intent off Robolectric's queue, so two calls check two
        // successive starts.
        val intent = shadowOf(from).nextStartedActivity
        assertNotNull("nothing started", intent)
        // Only the target class is compared; extras are left to the caller.
        assertEquals(cls.name, intent.component?.className)
        return intent
    }

    /**
     * Null when no toast has been shown.
     */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    /**
     * By default acts on the dialog shown last. It throws if that dialog has no window or no view
     * shows exactly label.
     */
    fun tapDialog(label: String, dialog: Dialog = ShadowDialog.getLatestDialog()) {
        findText(dialog.window!!.decorView, label)!!.performClick()
        idle()
    }

    private fun findText(view: View, label: String): View? {
        if (view is TextView && view.text.toString() == label) return view
        // Searches depth first in child order, so the first matching view in that order is
        // clicked.
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), label)?.let { return it }
        return null
    }

    /** What the editor page reports when the user types [html] (its script bridge). */
    fun type(editor: WebView, html: String) {
        // Finds the object the screen registered under the name "RE". Its onChange is called by
        // reflection, with access forced, on the test thread, as if the page script had reported
        // html.
        val bridge = shadowOf(editor).getJavascriptInterface("RE")
        bridge.javaClass.getDeclaredMethod("onChange", String::class.java).apply { isAccessible = true }.invoke(bridge, html)
        idle()
    }

    /** On the app's image picker that [screen] opened with [picker] (the device holds one photo), picks it; hands its result back. */
    fun pickPhoto(screen: Activity, picker: Intent): File {
        // Only its path, name and three-byte length matter, since these fill the provider's single
        // row.
        val photo = File.createTempFile("photo", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Answers every query on the "media" authority with one row for the photo, whatever the
        // uri, selection or sort. Insert, update and delete change nothing.
        ShadowContentResolver.registerProviderInternal("media", object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
                MatrixCursor(arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE))
                    .apply { addRow(arrayOf<Any>(photo.path, photo.name, photo.length())) }
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        })
        val grid = start(ImageGridActivity::class.java, picker)
        val tiles = grid.findViewById<RecyclerView>(R.id.ip_recycler)
        // Measuring and laying out the list makes it create view holders; without that, the holder
        // at position 0 would be null and the !! below would throw.
        tiles.measure(0, 0); tiles.layout(0, 0, 1080, 1920)
        tiles.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // If tapping the tile already finished the picker, done is not pressed.
        if (!grid.isFinishing) click(grid, R.id.ip_done)
        // Hands the picker's result to screen as the answer to the picker intent it started.
        shadowOf(screen).receiveResult(picker, shadowOf(grid).resultCode, shadowOf(grid).resultIntent)
        idle()
        return photo
    }
}
